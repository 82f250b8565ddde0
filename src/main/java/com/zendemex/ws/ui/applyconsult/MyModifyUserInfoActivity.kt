/*
 * Edits a user's profile (phone, email, region, address, ID card number and photos, intro video,
 * work start month and self-introduction), backed by ApplyViewModel. Loading is chained:
 * onRequestData asks for the province list, its observer requests the resume, and the resume
 * observer fills every field and seeds the ViewModel's commitParams map. Region and work-start
 * choices are saved at once through commitUserInfo with only those keys. Save checks the form
 * field by field, writes into that same commitParams map and commits it whole. A successful commit
 * posts update_my_resume on EventBus and finishes the screen.
 */
package com.zendemex.ws.ui.applyconsult

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.ixrorel.basic.view.UIToast
import app.health.util.DeviceUtils
import com.zendemex.base.view.Button
import com.zendemex.base.view.ImageButton
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.EventBusTypes
import dialog.helper.DialogHelper
import com.zendemex.health.dialog.time.PickerViewDialog
import com.zendemex.health.ui.applyconsult.ApplyViewModel
import com.zendemex.health.ui.applyconsult.ModifyUserInfoActivity
import com.zendemex.health.ui.applyconsult.UpLoadIdCardActivity
import com.zendemex.health.ui.applyconsult.UpLoadVCRActivity
import app.util2.TimeUtil
import app.util2.checkBlank
import com.zendemex.ws.bean.ProvinceCityDistrictParse
import com.zyyoona7.picker.OptionsPickerView
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description 修改用户信息
 */
class MyModifyUserInfoActivity : IActivity() {

    /**
     * Assigned first in initView; every click handler, observer and helper below reads it.
     */
    private lateinit var mViewModel: ApplyViewModel

    /**
     * Region ids. Null and 0 both mean "not chosen", and Save rejects the form when the province
     * id is either. setProvinceView resets the deeper levels to 0 when a shallower selection is
     * made.
     */
    private var mProvinceId: Int? = null
    private var mCityId: Int? = null
    private var mDistrictId: Int? = null
    /**
     * Current chosen chain, ordered province, city, district (levels 1 to 3). It is handed to the
     * province dialog as its starting selection and replaced by setProvinceView.
     */
    private var mSelectList: MutableList<ProvinceCityDistrictParse> = ArrayList()
    /**
     * This holds the picker value until OK is pressed. 0 means the wheel has not been moved; the
     * wheel keeps its position while the dialog is hidden.
     */
    private var mTempTime = 0L
    /**
     * Confirmed work start time from TimeUtil.parseDate. 0 means unset, which makes Save stop with
     * a toast. It is filled from the resume or from the picker's OK button.
     */
    private var mStartTime = 0L

    /**
     * Built on first open and reused, so its year and month lists keep the values from that first
     * build.
     */
    private var mPickerViewStartDialog: PickerViewDialog? = null

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, MyModifyUserInfoActivity::class.java))
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_my_modify_userinfo
    }

    override fun initView() {
        mViewModel = ViewModelProvider(this).get(ApplyViewModel::class.java)

        // 修改手机号
        findViewById<AppCompatTextView>(R.id.tv_change_phone).setOnClickListener {
            val view = findViewById<AppCompatTextView>(R.id.tv_phone_number)
            ModifyUserInfoActivity.start(this,"手机号", view.text.toString())
        }

        findViewById<RelativeLayout>(R.id.rl_province).setOnClickListener {
            // The dialog opens only once the province list has loaded; taps before that do
            // nothing.
            val areList = mViewModel.provinceList.value
            if (areList != null) {
                DialogHelper.showProvinceDialog(mActivity, areList, mSelectList) {
                    // true makes setProvinceView commit the new region right away.
                    setProvinceView(it, true)
                }
            }
        }
        // 跳转上传身份证认证
        findViewById<RelativeLayout>(R.id.rl_id_card_upload).setOnClickListener {
            val dataBean = mViewModel.resumeInfo.value
            val ongPath = dataBean?.identityCardPortrait
            val backPath = dataBean?.identityCardNationalEmblem
            // Existing photos are passed on only when the front image path is present. The back
            // path may still be null.
            if (!ongPath.isNullOrEmpty()) {
                UpLoadIdCardActivity.start(this, ongPath, backPath)
            } else {
                UpLoadIdCardActivity.start(this)
            }
        }
        // 跳转上传vcr
        findViewById<RelativeLayout>(R.id.rl_vcr_upload).setOnClickListener {
            val dataBean = mViewModel.resumeInfo.value
            val videoPath = dataBean?.introductionVideo
            val coverPath = dataBean?.introductionImage
            // Same rule as the ID card: the video path decides, and the cover path may be null.
            if (!videoPath.isNullOrEmpty()) {
                UpLoadVCRActivity.start(this, videoPath, coverPath)
            } else {
                UpLoadVCRActivity.start(this)
            }

        }
        // 开始日期
        findViewById<RelativeLayout>(R.id.rl_work_start_time).setOnClickListener {
            showStartDialog()
        }

        val editText = findViewById<AppCompatEditText>(R.id.ed_desc_myself)
        val textView = findViewById<AppCompatTextView>(R.id.tv_txt_number)
        // Shows a "n/1000字" counter that changes color at the limit. The watcher does not cut the
        // text.
        editText.addTextChangedListener(MyTextWatcher(textView, 1000))

        // 保存
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            // The map is the ViewModel's live value and is changed in place. It is empty until the
            // resume observer has seeded it. Each check shows one message and returns, so only the
            // first failing field is reported.
            val map = mViewModel.commitParams.value
            if (map.isNullOrEmpty()) {
                UIToast.show(this, "请填写信息")
                return@setOnClickListener
            }

            val phone = map["mobile"]
            if (phone.isNullOrEmpty()) {
                UIToast.show(this, "请输入手机号")
                return@setOnClickListener
            }

            val email = findViewById<AppCompatEditText>(R.id.ed_email)
            val eMail = email.checkBlank(this, "请输入邮箱地址") ?: return@setOnClickListener
            if (!DeviceUtils.isValidEmail(eMail)) {
                UIToast.show(this, "请输入正确的邮箱地址")
                return@setOnClickListener
            }
            map["mail"] = eMail

            // Only the province id is required. A city or district id of 0 is still sent as "0".
            if (mProvinceId != null && mProvinceId != 0) {
                mProvinceId?.let {
                    map["provinceId"] = it.toString()
                }
                mCityId?.let {
                    map["cityId"] = it.toString()
                }
                mDistrictId?.let {
                    map["districtId"] = it.toString()
                }
            } else {
                UIToast.show(this, "请选择省、市、区")
                return@setOnClickListener
            }

            val edAddress = findViewById<AppCompatEditText>(R.id.ed_adress)
            val address = edAddress.checkBlank(this, "请输入详细地址") ?: return@setOnClickListener
            map["address"] = address

            val idCard = findViewById<AppCompatEditText>(R.id.ed_id_card_num)
            val idCardNum = idCard.checkBlank(this, "请输入身份证号码") ?: return@setOnClickListener

            if (!DeviceUtils.isValidIdCard(idCardNum)) {
                UIToast.show(this, "请输入正确的身份证号码")
                return@setOnClickListener
            }
            map["identityCard"] = idCardNum

            // The photo paths come only from the values seeded from the resume; nothing on this
            // screen writes them into the map.
            if (map["identityCardPortrait"].isNullOrEmpty() || map["identityCardNationalEmblem"].isNullOrEmpty()) {
                UIToast.show(this, "请上传身份证照片")
                return@setOnClickListener
            }

            // workingYears carries the raw time value as a string, not a year count.
            if (mStartTime == 0L) {
                UIToast.show(this, "请添加从业开始时间")
                return@setOnClickListener
            } else {
                map["workingYears"] = mStartTime.toString()
            }

            val myself = findViewById<AppCompatEditText>(R.id.ed_desc_myself)
            val myselfTxt = myself.checkBlank(this, "请输入自我介绍") ?: return@setOnClickListener
            map["content"] = myselfTxt

            // The map is the same instance the ViewModel already holds, so the commit below sends
            // the edits made above.
            mViewModel.commitParams.postValue(map)
            mViewModel.commitUserInfo(mViewModel.commitParams.value!!)
        }
    }

    /**
     * When an update_my_resume event arrives, the resume is fetched again and the resume observer
     * refills the form.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        if (eventBusBean.type == EventBusTypes.update_my_resume) {
            mViewModel.requestResumeInfo()
        }
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        mViewModel.isLoading.observe(this, {
            if (it) {
                showLoadingDialog()
            } else {
                dismissDialog()
            }
        })

        // 省市区
        mViewModel.provinceList.observe(this, {
            mViewModel.requestResumeInfo()
        })

        // On success, listeners are told the resume changed, and this screen closes.
        mViewModel.commitSuccess.observe(this, {
            if (it) {
                EventBus.getDefault().post(EventBusBean(EventBusTypes.update_my_resume))
                finish()
            }
        })

        // Overwrites every field and the region ids with server data, including a reload after the
        // success event.
        mViewModel.resumeInfo.observe(this, { resumeParser ->
            findViewById<AppCompatTextView>(R.id.tv_phone_number).text = resumeParser.mobile
            findViewById<AppCompatEditText>(R.id.ed_email).setText(resumeParser.mail)
            mProvinceId = resumeParser.provinceId
            mCityId = resumeParser.cityId
            mDistrictId = resumeParser.districtId
            // Must run after the three id assignments above, since it reads them to rebuild the
            // region label.
            selectProvince()
            findViewById<AppCompatEditText>(R.id.ed_adress).setText(resumeParser.address)
            findViewById<AppCompatEditText>(R.id.ed_id_card_num).setText(resumeParser.identityCard)
            if (!resumeParser.identityCardPortrait.isNullOrEmpty() && !resumeParser.identityCardNationalEmblem.isNullOrEmpty()) {
                findViewById<AppCompatTextView>(R.id.tv_id_card_upload).text = "已上传"
            }
            if (!resumeParser.introductionVideo.isNullOrEmpty() && !resumeParser.introductionImage.isNullOrEmpty()) {
                findViewById<AppCompatTextView>(R.id.tv_vcr_upload).text = "已上传"
            }
            findViewById<AppCompatEditText>(R.id.ed_desc_myself).setText(resumeParser.content)
            mStartTime = resumeParser.workingYears
            if (mStartTime != 0L) {
                findViewById<AppCompatTextView>(R.id.tv_work_start_time)
                    .text = TimeUtil.formatTime(mStartTime, 11).toString()
                findViewById<AppCompatTextView>(R.id.tv_work_start_time).setTextColor(ContextCompat.getColor(this, com.zendemex.base.R.color.color_666666))
            }
            // Builds a fresh commitParams map. Null strings become "" and null region ids become
            // "0", which replaces any edits written to the earlier map.
            val map = hashMapOf<String, String>()
            map["mobile"] = resumeParser.mobile
            map["mail"] = resumeParser.mail ?: ""
            map["address"] = resumeParser.address ?: ""
            map["provinceId"] = (resumeParser.provinceId ?: 0).toString()
            map["cityId"] = (resumeParser.cityId ?: 0).toString()
            map["districtId"] = (resumeParser.districtId ?: 0).toString()
            map["identityCard"] = resumeParser.identityCard ?: ""
            map["content"] = resumeParser.content ?: ""
            map["identityCardPortrait"] = resumeParser.identityCardPortrait ?: ""
            map["identityCardNationalEmblem"] = resumeParser.identityCardNationalEmblem ?: ""
            map["introductionVideo"] = resumeParser.introductionVideo ?: ""
            map["introductionImage"] = resumeParser.introductionImage ?: ""
            mViewModel.commitParams.postValue(map)
        })
    }

    override fun onRequestData() {
        mViewModel.requestProvinceList()
    }

    /**
     * Rebuilds the region chain from the current ids by walking the loaded province tree. It shows
     * the result without committing it (isNewSelect false).
     */
    private fun selectProvince() {
        val selectList = mutableListOf<ProvinceCityDistrictParse>()
        // No province means an empty chain, which shows the grey placeholder.
        if (mProvinceId == null || mProvinceId == 0) {
            setProvinceView(selectList, false)
            return
        }
        // Requires the province list to be loaded; see the chaining in initViewModelAction.
        mViewModel.provinceList.value!!.forEach {
            if (mProvinceId != null && mProvinceId == it.provinceId) {
                // The last argument is the level: 1 for province, 2 for city, 3 for district.
                selectList.add(ProvinceCityDistrictParse(it.name, mProvinceId, null, null, 1))
                it.cityList.forEach { city ->
                    if (mCityId == null || mCityId == 0) {
                        setProvinceView(selectList, false)
                        return
                    }
                    if (mCityId != null && mCityId == city.cityId) {
                        selectList.add(ProvinceCityDistrictParse(city.name, mProvinceId, mCityId, null, 2))
                        city.districtList.forEach { district ->
                            if (mDistrictId == null || mDistrictId == 0) {
                                setProvinceView(selectList, false)
                                return
                            }
                            if (mDistrictId != null && mDistrictId == district.districtId) {
                                selectList.add(
                                    ProvinceCityDistrictParse(
                                        district.name,
                                        mProvinceId,
                                        mCityId,
                                        mDistrictId,
                                        3
                                    )
                                )
                                setProvinceView(selectList, false)
                                return
                            }
                        }
                    }
                }
            }
        }
        // Reached when an id matched nothing at some level. The chain then holds only the levels
        // that did match, and it may be empty.
        setProvinceView(selectList, false)
    }

    private fun setProvinceView(
        list: MutableList<ProvinceCityDistrictParse>,
        isNewSelect: Boolean
    ) {
        // Empties the previous list object before the field switches to the new one.
        this.mSelectList.clear()
        this.mSelectList = list
        if (list.isNotEmpty()) {
            findViewById<AppCompatTextView>(R.id.tv_province).setTextColor(
                ContextCompat.getColor(this, com.zendemex.base.R.color.color_666666)
            )
            // The chain size decides the ids. With one entry the city and district become 0; with
            // two entries the district becomes 0; with three or more the first three entries set
            // all ids.
            if (list.size == 1) {
                findViewById<AppCompatTextView>(R.id.tv_province).text = list[0].name
                mProvinceId = list[0].provinceId
                mCityId = 0
                mDistrictId = 0
            } else if (list.size == 2) {
                findViewById<AppCompatTextView>(R.id.tv_province).text =
                    list[0].name + list[1].name
                mProvinceId = list[0].provinceId
                mCityId = list[1].cityId
                mDistrictId = 0
            } else {
                mProvinceId = list[0].provinceId
                mCityId = list[1].cityId
                mDistrictId = list[2].districtId

                // The short form depends on the province and district name lengths only. For
                // example, 4 + 7 = 11 is not under 10, so the text becomes province + "..." +
                // district and the city is dropped.
                if (list[0].name.orEmpty().length + list[2].name.orEmpty().length < 10) {
                    findViewById<AppCompatTextView>(R.id.tv_province).text =
                        list[0].name + list[1].name + list[2].name
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_province).text =
                        list[0].name + "..." + list[2].name
                }
            }

            // Only dialog picks commit. The ids from the resume are not sent back.
            if (isNewSelect) {
                val map = LinkedHashMap<String, String>()
                mProvinceId?.let {
                    map["provinceId"] = it.toString()
                }
                mCityId?.let {
                    map["cityId"] = it.toString()
                }
                mDistrictId?.let {
                    map["districtId"] = it.toString()
                }
                mViewModel.commitUserInfo(map)
            }
        } else {
            findViewById<AppCompatTextView>(R.id.tv_province).setTextColor(
                ContextCompat.getColor(
                    this,
                    com.zendemex.base.R.color.color_C9C9C9
                )
            )
            findViewById<AppCompatTextView>(R.id.tv_province).text = "请选择省、市、区"
        }
    }

    /**
     * Year-month picker for the work start. OK stores the month and saves it at once as
     * workingYears.
     */
    private fun showStartDialog() {
        if (null == mPickerViewStartDialog) {
            mPickerViewStartDialog = PickerViewDialog(this)
            mPickerViewStartDialog!!.setContentView(R.layout.dialog_time_customer_picker_year_month)
            val pickerView = mPickerViewStartDialog?.findViewById<OptionsPickerView<String>>(R.id.optionsPickerView)
            val btnOk = mPickerViewStartDialog?.findViewById<Button>(com.zendemex.health.health_ui.R.id.btn_ok)
            val btnNo = mPickerViewStartDialog?.findViewById<ImageButton>(R.id.ib_close)

            val calendar = Calendar.getInstance()
            val nowYear = calendar[Calendar.YEAR]
            // Calendar.MONTH counts from 0, so the current month's number is nowMonth + 1.
            val nowMonth = calendar[Calendar.MONTH]
            val years = mutableListOf<String>()
            val monthList = mutableListOf<List<String>>()
            val allMonths = mutableListOf<String>()
            val monthsThisYear = mutableListOf<String>()
            for (j in 1..(nowMonth + 1)) {
                monthsThisYear.add(j.toString())
            }
            for (j in 1..12) {
                allMonths.add(j.toString())
            }
            // Years run from 1950 to this year, then are reversed, so index 0 is the current year.
            for (i in 1950..nowYear) {
                years.add(i.toString())
                monthList.add(allMonths)
            }
            years.reverse()
            // The current year offers only months up to now. For example, nowMonth 3 gives "1" to
            // "4". The other years all share one 1 to 12 list.
            monthList[0] = monthsThisYear

            pickerView?.setLinkageData(years, monthList)
            pickerView?.setVisibleItems(5)
            pickerView?.setResetSelectedPosition(true)
            pickerView?.drawSelectedRect = false
            pickerView?.normalItemTextColor = Color.parseColor("#90000000")
            pickerView?.selectedItemTextColor = Color.parseColor("#B582FF")
            pickerView?.lineSpacing = 10F
            pickerView?.setTextSize(22F, true)
            pickerView?.setSoundEffect(false)
            // The month is zero-padded before parsing: "3" becomes "2020-03"-style text and "11"
            // stays as is. The result is held in mTempTime until OK is pressed.
            pickerView?.setOnOptionsSelectedListener { _, year, _, month, _, _ ->
                var result = if (month!!.toInt() < 10) "0$month" else month
                result = "$year-$result"
                mTempTime = TimeUtil.parseDate(result, 6)
            }
            btnOk?.setOnClickListener {
                // With an untouched wheel, OK means January of the current year (years[0]).
                if (mTempTime == 0L) {
                    mTempTime = TimeUtil.parseDate(years[0] + "-01", 6)
                }
                mStartTime = mTempTime
                findViewById<TextView>(R.id.tv_work_start_time).text =
                    TimeUtil.formatTime(mStartTime, 11).toString()
                findViewById<AppCompatTextView>(R.id.tv_work_start_time).setTextColor(ContextCompat.getColor(this, com.zendemex.base.R.color.color_666666))
                mPickerViewStartDialog?.dismiss()

                // Only workingYears is sent; the rest of the form is left for Save.
                val likeMap = LinkedHashMap<String, String>()
                likeMap["workingYears"] = mStartTime.toString()
                mViewModel.commitUserInfo(likeMap)
            }
            // Closing keeps mTempTime and the wheel position, so reopening continues from the last
            // pick.
            btnNo?.setOnClickListener { mPickerViewStartDialog?.dismiss() }
            mPickerViewStartDialog?.show()
        } else {
            mPickerViewStartDialog?.show()
        }
    }

    /**
     * Updates a counter label from the text length after each change. At or above maxLength it
     * switches to the color_ff4444 resource, otherwise to color_999999.
     */
    inner class MyTextWatcher(
        private val tvNum: AppCompatTextView,
        private val maxLength: Int
    ) : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            if (editable.toString().length >= maxLength) {
                tvNum.setTextColor(
                    ContextCompat.getColor(
                        this@MyModifyUserInfoActivity,
                        com.zendemex.base.R.color.color_ff4444
                    )
                )
            } else {
                tvNum.setTextColor(
                    ContextCompat.getColor(
                        this@MyModifyUserInfoActivity,
                        com.zendemex.base.R.color.color_999999
                    )
                )
            }
            // For example, 1000 characters with maxLength 1000 shows "1000/1000字" in the limit
            // color.
            tvNum.text = "${editable.toString().length}/${maxLength}字"
        }
    }
}
