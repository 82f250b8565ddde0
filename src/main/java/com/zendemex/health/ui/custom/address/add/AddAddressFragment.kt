/*
 * Shows a form for adding a new patient address or editing an existing one, chosen by the address
 * id in the fragment arguments. With a positive id, loadData fetches the saved address and the
 * addressDetail observer fills the fields and the stored province, city and district values.
 * Otherwise the submit button starts disabled, and text watchers enable it once every field has
 * text. Province, city and district come from a dialog built from viewModel.cityList. Submitting
 * validates the input and calls viewModel.submitAddress. The saveResult observer then returns the
 * saved bean to the host activity with RESULT_OK and finishes it.
 */
package com.zendemex.health.ui.custom.address.add

import dialog.helper.DialogHelper
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import com.zendemex.health.common.helper.PhoneUtils
import com.zendemex.health.account.AccountManager
import app.util2.ClickProxy as DebounceClickListener
import app.util3.ResourceUtils as ColorUtils
import app.dialog.ProvinceSelectDialog
import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.AddressItemBean
import com.zendemex.health.framework.ui.IFragment
import com.zendemex.health.ui.custom.vm.PatientAddressViewModel
import com.zendemex.health.widget.ContentInputView
import com.zendemex.ws.bean.ProvinceCityDistrictParse
import kotlinx.android.synthetic.main.fragment_add_address.*

class AddAddressFragment : IFragment<PatientAddressViewModel>() {

    // Built on the first tap of tv_address and reused after that. onDestroyView dismisses it and
    // sets it to null, so the next selectCity builds a new one.
    private var provinceDialog : ProvinceSelectDialog? = null
    // Holds the last chosen levels: index 0 is the province, 1 the city and 2 the district. It is
    // also passed to the dialog as the current selection.
    private var selectList: MutableList<ProvinceCityDistrictParse> = mutableListOf()

    // Starts at 0 and is only overwritten from a loaded address. It is passed to submitAddress
    // unchanged.
    private var isDefault = 0
    // The ids stay empty until a selection is made or an address is loaded. Submit is refused
    // while any of the three ids is empty.
    private var provinceId = ""
    private var provinceName = ""
    private var cityId = ""
    private var cityName = ""
    private var districtId = ""
    private var districtName = ""

    // Lazy, so the arguments are read on first use, after the fragment is attached. A missing key
    // gives -1, and any value of 0 or less is treated as a new address.
    private val addressIdLazy = lazy { requireArguments().getInt(ADDRESS_ID_KEY, -1)}
    private val addressId get() = addressIdLazy.value

    companion object {
        const val ADDRESS_ID_KEY = "address_id"

        /**
         * Puts the id in the arguments bundle so that addressIdLazy can read it back.
         */
        fun newInstance(addressId: Int) = AddAddressFragment().apply {
            arguments = Bundle().apply {
                this.putInt(ADDRESS_ID_KEY, addressId)
            }
        }
    }

    // Ignores doIt and returns only the current login state.
    override fun isLogin(doIt: Boolean): Boolean {
        return AccountManager.getInstance().isLogin()
    }

    /**
     * 获取布局文件id
     */
    override fun getLayoutId(): Int = R.layout.fragment_add_address

    // Dismisses the dialog before the view is torn down, so it does not stay open after the view
    // is gone.
    override fun onDestroyView() {
        provinceDialog?.dismiss()
        provinceDialog = null
        super.onDestroyView()
    }

    @SuppressLint("SetTextI18n")
    override fun initUi() {
        super.initUi()
        // In edit mode the button is enabled at once and no watchers are added, because the fields
        // are filled from the loaded address.
        if (addressId > 0) {
            bt_submit.text = "确认"
            bt_submit.isEnabled = true
        } else {
            bt_submit.text = "保存"
            bt_submit.isEnabled = false
            addInputListeners()
        }

        civ_phone.setInputType(InputType.TYPE_CLASS_PHONE)
        tv_address.text = ColorUtils.getString(R.string.consult_custom_order_chose)

        bindClicks()
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        // true calls setLoading(false) on the host, and false calls dismissLoading. Both do so
        // only when the host activity is an IActivity.
        viewModel.isLoading.observe(this) { isLoading ->
            if (isLoading) {
                if (requireActivity() is IActivity) {
                    (requireActivity() as IActivity).setLoading(false)
                }
            } else if (requireActivity() is IActivity) {
                (requireActivity() as IActivity).dismissLoading()
            }
        }

        // A null result is ignored by closeAndSetResult, so the screen stays open.
        viewModel.saveResult.observe(this) { address ->
            closeAndSetResult(address)
        }

        viewModel.addressDetail.observe(this) { address ->
            address?.let {
                // The ids are stored as strings; for example, a province of 110000 becomes
                // "110000". The label joins the three names with spaces.
                provinceId = it.province.toString()
                provinceName = it.provinceDesc.orEmpty()
                cityId = it.city.toString()
                cityName = it.cityDesc.orEmpty()
                districtId = it.district.toString()
                districtName = it.districtDesc.orEmpty()
                isDefault = it.isDefault

                civ_name.setInputContent(it.name)
                civ_phone.setInputContent(it.mobile)
                tv_address.text = "$provinceName $cityName $districtName"
                // Replaces the placeholder colour with the color_333333 resource, the same as a
                // fresh selection does.
                tv_address.setTextColor(ColorUtils.getColor(R.color.color_333333))
                et_detail_address.setText(it.address)
            }
        }
    }

    // The city list is always requested so the picker can open. The address detail is fetched only
    // in edit mode.
    override fun loadData() {
        viewModel.loadCityList()
        if (addressId > 0) {
            viewModel.loadAddressDetail(addressId)
        }
    }

    private fun bindClicks() {
        // The checks run in order, and the first failure returns without submitting. The !! on
        // content assumes content is non-null once checkContent has passed; otherwise it throws.
        bt_submit.setOnClickListener(DebounceClickListener({
            if (!civ_name.checkContent()) {
                return@DebounceClickListener
            }

            if (!civ_phone.checkContent()) {
                return@DebounceClickListener
            }

            if (!PhoneUtils.isMobile(civ_phone.content!!)) {
                ToastUtils.show(requireContext().applicationContext, "请填写正确的手机号码")
                return@DebounceClickListener
            }


            // Checks the stored ids, not the text shown in tv_address.
            if (provinceId.isEmpty() || cityId.isEmpty() || districtId.isEmpty()) {
                ToastUtils.show(requireContext().applicationContext, "请选择正确的省市区")
                return@DebounceClickListener
            }

            if (et_detail_address.text.isNullOrBlank()) {
                ToastUtils.show(requireContext().applicationContext, "请输入详细地址")
                return@DebounceClickListener
            }


            // addressId is passed as is, so a new address sends its non-positive id.
            viewModel.submitAddress(addressId, civ_name.content!!, civ_phone.content!!, et_detail_address.text!!.toString(), provinceId, provinceName, cityId, cityName, districtId, districtName, isDefault)
        }))

        tv_address.setOnClickListener(DebounceClickListener({
            selectCity()
        }))
    }

    private fun addInputListeners() {
        // Each of the four watchers re-evaluates the button only when the new text is non-blank.
        civ_name.addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.isNullOrBlank()) {
                    refreshSubmitButton()
                }
            }
        })

        civ_phone.addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.isNullOrBlank()) {
                    refreshSubmitButton()
                }
            }
        })

        // Fires when setProvinceView or initUi sets the label text.
        tv_address.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.isNullOrBlank()) {
                    refreshSubmitButton()
                }
            }

        })

        et_detail_address.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.isNullOrBlank()) {
                    refreshSubmitButton()
                }
            }

        })
    }

    // Enables the button only when name, phone and detail are non-blank and the area label is
    // non-empty.
    private fun refreshSubmitButton() {
        val name = civ_name.content
        val phone = civ_phone.content
        val address = tv_address.text
        val detailAddress = et_detail_address.text

        bt_submit.isEnabled =
            !(name.isNullOrBlank() || phone.isNullOrBlank() || address.isNullOrEmpty() || detailAddress.isNullOrBlank())
    }

    // The bean is stored as a Serializable extra under "content_key".
    private fun closeAndSetResult(item : AddressItemBean?) {
        item?.let {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putSerializable("content_key", it)
            intent.putExtras(bundle)
            requireActivity().setResult(RESULT_OK, intent)
            requireActivity().finish()
        }
    }

    /**
     * 选择所在的市区
     */
    private fun selectCity() {
        // Does nothing while the city list is null or empty, for example before it has loaded.
        val dataList = viewModel.cityList.value
        if (!dataList.isNullOrEmpty()) {
            if (provinceDialog == null) {
                // The callback receives the chosen levels and hands them to setProvinceView.
                provinceDialog = DialogHelper.showProvinceDistrictDialog(requireActivity(), true, dataList, selectList) { list ->
                    setProvinceView(list)
                }
            } else {
                provinceDialog?.show()
            }
        }
    }

    /**
     * 设置省市区地址
     */
    private fun setProvinceView(list: MutableList<ProvinceCityDistrictParse>) {
        // Cleared and refilled in place rather than replaced, so the reference given to the dialog
        // stays the same object.
        selectList.clear()
        selectList.addAll(list)
        // An empty result leaves the earlier ids, names and label unchanged.
        if (selectList.isNotEmpty()) {
            val builder = StringBuilder()
            // Three items give a label like "P C D". With only two items, the district values from
            // before are kept. Any items past index 2 are ignored.
            selectList.forEachIndexed { index, bean ->
                when (index) {
                    0 -> {
                        provinceId = bean.provinceId.toString()
                        provinceName = bean.name ?: ""
                        builder.append(provinceName)
                    }
                    1 -> {
                        cityId = bean.cityId.toString()
                        cityName = bean.name ?: ""
                        builder.append(" $cityName")
                    }
                    2 -> {
                        districtId = bean.districtId.toString()
                        districtName = bean.name ?: ""
                        builder.append(" $districtName")
                    }
                }
            }

            tv_address.text = builder.toString()
            tv_address.setTextColor(ColorUtils.getColor(R.color.color_333333))
        }
    }
}
