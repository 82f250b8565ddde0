/*
 * Shows a list of delivery addresses that the user can manage or, in select mode, return one of to
 * the calling activity. The view model's address LiveData is turned into AddressDataItem rows held
 * in the shared `list`. `addAddressItemAction` wires each row's click callbacks, and the rows are
 * then pushed to the adapter. Adding and editing go through activity-result launchers: a new
 * address is appended, and an edited one is copied into its existing row. Deleting and changing
 * the default go through the view model, and `editingItem` and `needsRefresh` carry state from the
 * click to the observed result.
 */
package com.zendemex.health.ui.custom.address.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendemex.health.R
import com.zendemex.health.bean.AddressItemBean
import com.zendemex.health.data.bean.EmptyBean
import com.zendemex.health.data.bean.LineBean
import com.zendemex.health.data.item.address.AddressDataItem
import com.zendemex.health.data.item.button.ButtonDataItem
import com.zendemex.health.data.item.common.EmptyItem
import com.zendemex.health.data.item.common.LineItem as LineDataItem
import com.zendemex.health.dialog.PatientDeleteDialog
import com.zendemex.health.dialog.factory.DialogFactory
import com.zendemex.health.health_ui.base.HealthRefreshFragment
import app.health.item.HealthDataItem
import app.util3.ScreenUtils2 as ScreenUtils
import com.zendemex.health.ui.custom.launcher.AddressResultContract
import com.zendemex.health.ui.custom.vm.PatientAddressViewModel
import com.zendemex.health.utils.ClickDebounceListener
import com.zendemex.health.utils.ListUtils

class AddressListFragment : HealthRefreshFragment<PatientAddressViewModel>() {
    private var deleteDialog: PatientDeleteDialog? = null
    /**
     * Read once on first access and defaults to MODE_MANAGE when the key is absent.
     * `requireArguments` throws if no arguments bundle was set; `newInstance` always sets one.
     */
    private val itemClickLazy = lazy {
        requireArguments().getInt(ITEM_CLICK_KEY, MODE_MANAGE)
    }
    private val itemClickValue get() = itemClickLazy.value
    /**
     * Set only by a default toggle in this fragment, so a default result reloads the list only
     * after such a toggle.
     */
    private var needsRefresh = false
    // 用于记录被操作的地址项
    private var editingItem: AddressDataItem? = null

    /**
     * These getters re-read the base class on every access; `button` and `pullLayout` may be null.
     */
    private val button get() = bottomContainer()
    private val list get() = dataList
    private val adapter get() = healthAdapter()
    private val pullLayout get() = refreshLayout()

    /**
     * `removeAllViews` keeps repeated calls from stacking buttons, and the explicit 60dp params
     * stand in for the null inflate parent.
     */
    private fun addAddButton() {
        val buttonView = LayoutInflater.from(requireContext())
            .inflate(R.layout.layout_add_patient_button_container, null)
        button?.removeAllViews()
        button?.addView(
            buttonView,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dip2px(60f)
            )
        )

        val tv = buttonView.findViewById<AppCompatTextView>(R.id.tv_item_content)
        tv.text = "添加收货地址"
        // The launch input is null because the contract was built with mode 1, meaning add.
        buttonView.setOnClickListener(ClickDebounceListener(View.OnClickListener {
            addAddressLauncher.launch(null)
        }))
    }

    /**
     * Replaces every row with one EmptyItem placeholder; the add launcher checks for exactly this
     * shape.
     */
    private fun addEmptyView() {
        list.clear()
        list.add(
            EmptyItem(
                EmptyBean(
                    "您还没有收货地址，去添加吧~",
                    R.drawable.app_icon_empty_box,
                    156,
                    0,
                    0,
                    R.color.color_999999,
                    12,
                    4
                )
            )
        )
        adapter.setData(list, true, true)
    }

    /**
     * Registered as a property initializer, so registration happens during construction, which
     * androidx requires to occur before the fragment is created.
     */
    private val addAddressLauncher = registerForActivityResult(
        AddressResultContract(1) // 1 代表添加地址
    ) {
        // A null result, such as a cancelled screen, leaves the list untouched.
        it?.let { item ->
            // 处理返回的 item
            val newItemList =  listOf(item).map { AddressDataItem(it) }.toMutableList<HealthDataItem<*, *>>()
            // Callbacks are wired before the divider is appended, so only the address row is
            // passed through addAddressItemAction.
            addAddressItemAction(newItemList)
            //添加一条分割线
            newItemList.add(LineDataItem(LineBean(0,0,0,0,9f)))

            // 关键 处理空视图
            var hasEmptyData = false
            // A list holding exactly one EmptyItem means the placeholder is showing; it is
            // removed so the new address does not follow it.
            if (list.size == 1 && list[0] is EmptyItem) {
                list.clear()
                hasEmptyData = true
            }
            list.addAll(newItemList)
            // Example: with list [EmptyItem], the list becomes [address, divider] and true is
            // passed; with existing rows, the two items are appended and false is passed. Only the
            // new items are handed to the adapter.
            adapter.setData(newItemList, true, hasEmptyData)
        }
    }

    /**
     * A single contract instance is shared; the edit callback sets its address id immediately
     * before each launch.
     */
    private val addressResultContract = AddressResultContract(2, -1)
    /**
     * Holds the id of the row whose edit was clicked last, so the result handler can find that
     * row.
     */
    private var addressId = -1
    private val modifyAddressLauncher  = registerForActivityResult(
        addressResultContract
    ) {
        // 处理更新列表的中某一个item
        for (listItem in list) {
            if (listItem is AddressDataItem) {
                if (listItem.data != null && listItem.data!!.addressId == addressId) {
                    copyAddressFields(listItem,it)
                    break
                }
            }
        }
    }

    private fun initRecyclerView() {
        recyclerView?.let {
            it.visibility = View.VISIBLE
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
            // Binds the shared list before any data arrives; later updates mutate this same list.
            adapter.bindData(list, true)
        }
        pullLayout?.apply {
            // Pull-to-refresh and paging are off; data comes only from loadData and the observers.
            setEnableRefresh(false)
            setEnableLoadMore(false)
        }
    }

    override fun onDestroyView() {
        // The dialog is dismissed so it does not outlive the view.
        deleteDialog?.dismiss()
        deleteDialog = null
        super.onDestroyView()
    }


    override fun initViewModelAction() {
        super.initViewModelAction()
        viewModel.getAddressList().observe(this, Observer {
            if (it.isNullOrEmpty()) {
                //展示空视图
                addEmptyView()
            } else {
                // The list is rebuilt from scratch on every emission, which also drops any empty
                // placeholder.
                list.clear()
                val newItemList = it.map { AddressDataItem(it) }.toMutableList<HealthDataItem<*, *>>()
                if (newItemList.isNotEmpty() && newItemList[0] is LineDataItem){
                    (newItemList[0] as LineDataItem).setLineHeight(14f)
                }
                addAddressItemAction(newItemList)
                if(newItemList.isNotEmpty() && newItemList[newItemList.size - 1] is ButtonDataItem) {
                    //添加一条分割线
                    newItemList.add(LineDataItem(LineBean(0,0,0,0,9f)))
                }
                list.addAll(newItemList)

                adapter.setData(list, true,  true)
            }
        })

        viewModel.getDeleteResult().observe(this, Observer {
            // Acts only when a delete started from a row click in this fragment. The row is
            // detached from the adapter, then removed from the list.
            if (it == true && editingItem != null) {
                editingItem!!.detachFromAdapter()
                list.remove(editingItem!!)
                editingItem = null
            }
        })

        // 观察设置默认地址的结果
        viewModel.getDefaultResult().observe(this, Observer {
            // The flag is cleared before reloading so one toggle triggers at most one reload.
            if (it == true && needsRefresh) {
                needsRefresh = false
                viewModel.loadAddressList()
            }
        })
    }

    override fun loadData() {
        viewModel.loadAddressList()
    }

    override fun initData() {}

    /**
     * The parameter shadows the `addressId` field; only the parameter is used here.
     */
    private fun deleteAddress(addressId: Int) {
        // 对话框绑定当前要删除的地址
        deleteDialog?.dismiss()
        // Any open dialog is dismissed first so at most one is referenced.
        deleteDialog = DialogFactory.showConfirmDialog(
            requireActivity(),
            PatientDeleteDialog.Params(
                "确定删除该地址吗？",
                "取消",
                "确定"
            ),
            { deleteDialog?.dismiss() },
            {
                deleteDialog?.dismiss()
                // Only sends the request; the row is removed when getDeleteResult emits true.
                viewModel.deleteAddress(addressId)

            })
    }

    /**
     * The recycler view is set up before the bottom add button.
     */
    override fun createView(view: View) {
        initRecyclerView()
        addAddButton()
    }

    // 将模板B的属性复制到模板A
    private fun copyAddressFields(templateA: AddressDataItem, templateB: AddressItemBean?) {
        // 确保两个对象都已初始化
        if (templateA.data != null && templateB != null) {

            // `addressId` is not copied, so later lookups by id still match this row.
            templateA.data!!.mobile = templateB.mobile
            templateA.data!!.name = templateB.name
            templateA.data!!.province = templateB.province
            templateA.data!!.provinceDesc = templateB.provinceDesc
            templateA.data!!.city = templateB.city
            templateA.data!!.cityDesc = templateB.cityDesc
            templateA.data!!.district = templateB.district
            templateA.data!!.districtDesc = templateB.districtDesc
            templateA.data!!.isDefault = templateB.isDefault
            templateA.data!!.address = templateB.address


            // 重新绑定
            templateA.notifyChanged()

        }
    }

    /**
     * Every item is bound to the adapter, but only AddressDataItem rows get click callbacks.
     */
    private fun addAddressItemAction(dataSets: List<HealthDataItem<*, *>>) {
        for (item in dataSets) {
            item.bindAdapter(adapter)
            if (item is AddressDataItem) {
                // 选择按钮的点击处理
                item.setOnSelectClick { address ->
                    // 选择模式下返回所选地址并关闭页面
                    if (itemClickValue == MODE_SELECT) {
                        val result = Intent()
                        val bundle = Bundle()
                        // The caller reads the chosen address under the key "content_key".
                        bundle.putSerializable("content_key", address)
                        result.putExtras(bundle)
                        requireActivity().setResult(Activity.RESULT_OK, result)
                        requireActivity().finish()
                    }
                }
                // 点击编辑按钮
                item.setOnEditClick { address ->
                    addressId = address.addressId
                    // The launch input is null, so the id must reach the contract through this
                    // setter first.
                    addressResultContract.setAddressId(addressId)
                    modifyAddressLauncher.launch(null)
                }

                // 点击删除按钮
                item.setOnDeleteClick { address ->
                    for (listItem in list) {
                        if (listItem is AddressDataItem) {
                            // Matches by id rather than by identity, and the loop stops at the
                            // first hit.
                            if (listItem.data!!.addressId == address.addressId) {
                                editingItem = listItem
                                deleteAddress(address.addressId)
                                break
                            }
                        }
                    }
                }

                // 设置默认地址
                item.setOnDefaultChange { addressId, isDefault ->
                    needsRefresh = true
                    // 处理默认地址切换
                    if (isDefault) {
                        // The view model receives 1 to set the default and 0 to clear it.
                        viewModel.setDefaultAddress(addressId, 1) // 设置为默认地址
                    } else {
                        viewModel.setDefaultAddress(addressId, 0) // 取消默认地址
                    }
                }
            }
        }
    }

    /**
     * MODE_MANAGE and MODE_SELECT are passed under ITEM_CLICK_KEY and decide whether the select
     * click returns a result.
     */
    companion object {
        const val ITEM_CLICK_KEY = "item_click"
        const val MODE_MANAGE  = 0
        const val MODE_SELECT = 1

        /**
         * Always attaches an arguments bundle, which the lazy mode read depends on.
         */
        fun newInstance(
            itemClick: Int = MODE_MANAGE
        ): AddressListFragment {
            val fragment = AddressListFragment()
            val args = Bundle().apply {
                putInt(ITEM_CLICK_KEY, itemClick)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
