/*
 * Edits and submits an application profile covering name, intro, avatar, phone, email, region,
 * address, ID card, video, work start date, self-introduction and certificates. On load it asks
 * the view model for the province list, and only when that arrives does it fetch the profile. Each
 * profile arrival repaints the views and rebuilds the parameter map held in commitParams. Single
 * edits such as region, start date, avatar or certificate deletion are sent at once through
 * updateResumeInfo, and any updateResult emission triggers a fresh profile fetch. The submit
 * button checks the fields in a fixed order against that map, then calls commitApply, and a true
 * commitResult posts an event and closes the screen.
 */
package com.zendemex.health.ui.applyconsult

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import app.health.util.DeviceUtils
import com.zendemex.base.view.Button
import com.zendemex.base.view.ImageButton
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagFlowLayout
import com.zendemex.base.view.flowlayout.TagAdapter
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.CoversBean
import com.zendemex.health.bean.EventBusBean
import app.util3.ResourceUtils
import com.zendemex.health.dialog.MusicDeleteDialog
import dialog.helper.DialogHelper
import com.zendemex.health.dialog.time.PickerViewDialog
import com.zendemex.health.ui.me.BigPicActivity
import app.util2.FrescoImageUtils
import app.util2.TimeUtil
import app.util2.checkBlank
import com.zendemex.ws.bean.CertificatesParser
import com.zendemex.ws.bean.ProvinceCityDistrictParse
import com.zendemex.ws.bean.ProvinceParser
import com.zendemex.ws.ui.applyconsult.AddCaseTrainingServiceCertificateActivity
import com.zyyoona7.picker.OptionsPickerView
import com.zyyoona7.picker.listener.OnOptionsSelectedListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar

class MyResumeActivity : IActivity() {
    private lateinit var mViewModel: ApplyViewModel
    /**
     * Y offset of rl_content, measured after layout. The top toolbar shows once the scroll reaches
     * it. It stays 0 until the posted measurement runs, so until then any scroll position shows
     * the toolbar.
     */
    private var mScrollHeight = 0
    /**
     * Region ids, where null and 0 both mean not chosen. They are copied from profile data, then
     * normalized by setProvinceView, which sets the lower levels to 0 when the selected path is
     * shorter.
     */
    private var mProvinceId: Int? = null
    private var mCityId: Int? = null
    private var mDistrictId: Int? = null
    /**
     * Current region path in order: province, then optionally city, then district. It is handed to
     * the province dialog as the preselection, and setProvinceView replaces it with the list it
     * receives.
     */
    private var mSelectList: MutableList<ProvinceCityDistrictParse> = mutableListOf()
    /**
     * Pending picker value. 0 means the wheel has not been moved; the wheel keeps its position
     * while the dialog is hidden.
     */
    private var mTempTime = 0L
    /**
     * Created on the first delete tap and reused for every later one.
     */
    private var mDeleteDialog: MusicDeleteDialog? = null
    /**
     * Built once on first open. Later opens only show it again, so the wheel position and
     * mTempTime carry over between openings.
     */
    private var mPickerViewStartDialog: PickerViewDialog? = null

    /**
     * Work start time as produced by TimeUtil.parseDate. 0 means not set: submit rejects it, and
     * the profile observer then leaves the label untouched.
     */
    private var mStartTime: Long = 0

    companion object {
        /**
         * Rows shown by the year/month wheel.
         */
        const val VISIBLE_ITEM_COUNT = 5

        fun start(context: Activity) {
            context.startActivity(Intent(context, MyResumeActivity::class.java))
        }
    }

    /**
     * Only wires listeners and the view model here. All displayed content is filled in later by
     * the resumeInfo observer.
     */
    override fun initView() {
        mViewModel = ViewModelProvider(this).get(ApplyViewModel::class.java)
        findViewById<TopNavigationWidgets>(R.id.top_toolbar2).backButton.setOnClickListener {
            finish()
        }
        // The toolbar is hidden while scrollY is below mScrollHeight. For example, with
        // mScrollHeight 300, a scroll of 299 hides it and 300 shows it.
        findViewById<NestedScrollView>(R.id.neste_scrollView).setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY >= mScrollHeight) {
                findViewById<TopNavigationWidgets>(R.id.top_toolbar2).visibility = View.VISIBLE
            } else {
                findViewById<TopNavigationWidgets>(R.id.top_toolbar2).visibility = View.GONE
            }
        }
        // post defers the read until after layout, when the view's y position is known; reading it
        // during initView would give 0.
        findViewById<RelativeLayout>(R.id.rl_content).post {
            mScrollHeight = findViewById<RelativeLayout>(R.id.rl_content).y.toInt()
        }
        //个人信息
        //头像
        findViewById<SimpleDraweeView>(R.id.iv_avatar).setOnClickListener {
            // Only the first cover entry is treated as the avatar.
            val headUrl = mViewModel.resumeInfo.value?.covers
            var headImage: String? = null
            if (null != headUrl && headUrl.isNotEmpty()) {
                headImage = mViewModel.resumeInfo.value?.covers!![0].image
            }
            // Empty text and the literal text "null" are both skipped, so the viewer opens only
            // with a real image reference.
            if (null != headImage && headImage.isNotEmpty() && headImage != "null") {
                BigPicActivity.LAUNCHER.start2(mActivity, headImage, true)
            }
        }
        //昵称
        findViewById<AppCompatTextView>(R.id.tv_name).setOnClickListener {
            val nickName = findViewById<AppCompatTextView>(R.id.tv_name).text.toString()
            // Each editor receives a field label plus the value currently shown, so it opens
            // prefilled.
            ModifyUserInfoActivity.start(this, "姓名", nickName)
        }
        //简介
        findViewById<ImageView>(R.id.iv_desc).setOnClickListener {
            val briefIntroduction = findViewById<AppCompatTextView>(R.id.tv_desc).text.toString()
            ModifyUserInfoActivity.start(this, "简介", briefIntroduction)
        }
        findViewById<AppCompatTextView>(R.id.tv_desc).setOnClickListener {
            val briefIntroduction = findViewById<AppCompatTextView>(R.id.tv_desc).text.toString()
            ModifyUserInfoActivity.start(this, "简介", briefIntroduction)
        }
        //手机号码
        findViewById<AppCompatTextView>(R.id.tv_change_phone).setOnClickListener {
            val phoneNumber = findViewById<AppCompatTextView>(R.id.tv_phone_number).text.toString()
            ModifyUserInfoActivity.start(this, "手机号", phoneNumber)
        }
        //选择省市区
        findViewById<RelativeLayout>(R.id.rl_province).setOnClickListener {
            // Does nothing until the province list has loaded.
            val provinces: List<ProvinceParser> = mViewModel.provinceList.value ?: return@setOnClickListener
            DialogHelper.showProvinceDialog(
                mActivity,
                provinces,
                mSelectList
            ) { list: MutableList<ProvinceCityDistrictParse> ->
                setProvinceView(list, true)
            }
        }
        //身份证上传
        findViewById<RelativeLayout>(R.id.rl_id_card_upload).setOnClickListener {
            val identityCardPortrait = mViewModel.resumeInfo.value?.identityCardPortrait
            val identityCardNationalEmblem = mViewModel.resumeInfo.value?.identityCardNationalEmblem
            // Only the portrait decides which overload is used. Once it exists, the emblem is
            // passed as well, even when it is null.
            if (null == identityCardPortrait || identityCardPortrait.isEmpty()) {
                //没有没上传任何一张
                UpLoadIdCardActivity.start(this)
            } else {
                //两张都上传了或一张上传了
                UpLoadIdCardActivity.start(this, identityCardPortrait, identityCardNationalEmblem)
            }
        }
        //视频上传
        findViewById<RelativeLayout>(R.id.rl_vcr_upload).setOnClickListener {
            val introductionVideo = mViewModel.resumeInfo.value?.introductionVideo
            val introductionImage = mViewModel.resumeInfo.value?.introductionImage
            // Same rule as the ID card: the video alone decides, and introductionImage may be
            // passed as null.
            if (null == introductionVideo || introductionVideo.isEmpty()) {
                //没有没上传任何一个
                UpLoadVCRActivity.start(this)
            } else {
                //两个都上传了或一个上传了
                UpLoadVCRActivity.start(this, introductionVideo, introductionImage)
            }
        }
        //选择日期
        findViewById<RelativeLayout>(R.id.rl_work_start_time).setOnClickListener {
            showStartDialog()
        }
        //跳转证书添加
        findViewById<AppCompatTextView>(R.id.tv_not_data_certificate).setOnClickListener {
            // Both the empty-state text and the certificate title open the same add screen with
            // the same arguments. setCertificatesView makes the title non-clickable while the list
            // is empty.
            AddCaseTrainingServiceCertificateActivity.LAUNCHER.launch(this, "添加资质证书", -1)
        }
        findViewById<AppCompatTextView>(R.id.tv_title_certificate).setOnClickListener {
            AddCaseTrainingServiceCertificateActivity.LAUNCHER.launch(this, "添加资质证书", -1)
        }
        //输入框
        findViewById<AppCompatEditText>(R.id.ed_desc_myself).addTextChangedListener(
            MyTextWatcher(
                findViewById<AppCompatTextView>(
                    R.id.tv_txt_number
                ), 1000
            )
        )
        //提交
        findViewById<LinearLayout>(R.id.ll_apply_now).setOnClickListener {
            // Checks run in a fixed order, and each failure shows one toast and returns. The user
            // therefore sees only the first problem. The map is the one rebuilt by the profile
            // observer, and values read from the edit texts are written into it as they pass.
            val applyInfoMap = mViewModel.commitParams.value
            if (null == applyInfoMap || applyInfoMap.isEmpty()) {
                UIToast.show(this@MyResumeActivity, "请填写信息")
                return@setOnClickListener
            }
            // realName, briefIntroduction and mobile are read from the map, which holds the server
            // values, not from the text views.
            if (applyInfoMap["realName"].isNullOrEmpty()) {
                UIToast.show(this@MyResumeActivity, "请输入真实姓名")
                return@setOnClickListener
            }
            if (applyInfoMap["briefIntroduction"].isNullOrEmpty()) {
                UIToast.show(this@MyResumeActivity, "请输入个人寄语")
                return@setOnClickListener
            }
            val covers = mViewModel.resumeInfo.value?.covers
            var image: String? = null
            if (null != covers && covers.isNotEmpty()) {
                image = covers[0].image
            }
            // covers is rewritten as a one-element JSON list holding the first cover's image, or
            // null when there is none. This write happens before the avatar check below.
            val coverBean = CoversBean()
            coverBean.image = image
            val coverList = listOf(coverBean)
            val json = Gson().toJson(coverList)
            applyInfoMap["covers"] = json
            if (image.isNullOrEmpty()) {
                UIToast.show(this@MyResumeActivity, "请上传头像")
                return@setOnClickListener
            }
            if (applyInfoMap["mobile"].isNullOrEmpty()) {
                UIToast.show(this@MyResumeActivity, "请输入手机号")
                return@setOnClickListener
            }


            // checkBlank returns the field text, or null when the field is blank, in which case
            // the handler stops; the prompt text is handed over for that case.
            val mail = findViewById<AppCompatEditText>(R.id.ed_email).checkBlank(
                this@MyResumeActivity,
                "请输入邮箱地址"
            )

            if (mail == null) {
                return@setOnClickListener
            }
            if (!DeviceUtils.isValidEmail(mail)) {
                UIToast.show(this@MyResumeActivity, "请输入正确的邮箱地址")
                return@setOnClickListener
            }
            applyInfoMap["mail"] = mail

            // A province is required. City and district ids are written only when non-null;
            // otherwise the map keeps what the observer put there, which is "0" when the server
            // had none.
            if (mProvinceId == null || mProvinceId == 0) {
                UIToast.show(this@MyResumeActivity, "请选择省、市、区")
                return@setOnClickListener
            }
            applyInfoMap["provinceId"] = mProvinceId.toString()
            mCityId?.let { applyInfoMap["cityId"] = it.toString() }
            mDistrictId?.let { applyInfoMap["districtId"] = it.toString() }

            val address = findViewById<AppCompatEditText>(R.id.ed_adress).checkBlank(
                this@MyResumeActivity,
                "请输入详细地址"
            )
            if (address == null) {
                return@setOnClickListener
            }
            applyInfoMap["address"] = address

            val checkBlank =
                findViewById<AppCompatEditText>(R.id.ed_id_card_num).checkBlank(
                    this@MyResumeActivity,
                    "请输入身份证号码"
                )
            if (checkBlank == null) {
                return@setOnClickListener
            }
            if (!DeviceUtils.isValidIdCard(checkBlank)) {
                UIToast.show(this@MyResumeActivity, "请输入正确的身份证号码")
                return@setOnClickListener
            }
            applyInfoMap["identityCard"] = checkBlank

            // Both ID photo keys must be non-empty. Only the profile observer fills them, from
            // server data.
            if (applyInfoMap["identityCardPortrait"].isNullOrEmpty() || applyInfoMap["identityCardNationalEmblem"].isNullOrEmpty()) {
                UIToast.show(this@MyResumeActivity, "请上传身份证照片")
                return@setOnClickListener
            }
            // mStartTime comes from the profile or from the picker's OK button. The raw stored
            // number is sent as workingYears.
            if (mStartTime == 0L) {
                UIToast.show(this@MyResumeActivity, "请添加从业开始时间")
                return@setOnClickListener
            }
            applyInfoMap["workingYears"] = mStartTime.toString()

            val content = findViewById<AppCompatEditText>(R.id.ed_desc_myself).checkBlank(
                this@MyResumeActivity,
                "请输入自我介绍"
            )
            if (content == null) {
                return@setOnClickListener
            }
            applyInfoMap["content"] = content
            // This key exists only when the server returned at least one certificate, because the
            // observer omits it for an empty list.
            if (applyInfoMap["certificates"].isNullOrEmpty()) {
                UIToast.show(this@MyResumeActivity, "请添加资格证书")
                return@setOnClickListener
            }
            applyInfoMap["applyStep"] = "1"
            mViewModel.commitParams.postValue(applyInfoMap)
            // postValue is asynchronous, so the map just posted is passed on directly.
            mViewModel.commitApply(applyInfoMap)
        }
    }

    /**
     * Only the pairing of request code 1 with result code 2 is handled. The returned linkUrl is
     * saved as the single cover and drawn immediately, without waiting for the reload. The blur
     * radius here is 15, while setImage uses 25.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == 2) {
            val headImage = data?.getStringExtra("linkUrl")
            val map = mutableMapOf<String, String>()
            val coverBean = CoversBean()
            coverBean.image = headImage
            val coverList = listOf(coverBean)
            val json = Gson().toJson(coverList)
            map["covers"] = json
            // The update is sent even when headImage is null. Only the local redraw below is
            // guarded.
            mViewModel.updateResumeInfo(map)
            if (null != headImage && headImage.isNotEmpty() && headImage != "null") {
                FrescoImageUtils.showBlurImage(
                    findViewById(R.id.iv_bg_cover),
                    headImage,
                    15,
                    this@MyResumeActivity
                )
                val createController = FrescoImageUtils.createController(
                    this@MyResumeActivity,
                    headImage,
                    72,
                    72,
                    false
                )
                findViewById<SimpleDraweeView>(R.id.iv_avatar).controller = createController
            }

        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_my_resume
    }

    override fun onRequestData() {
        // Only provinces are requested here. The profile request follows from the provinceList
        // observer, so selectProvince always finds the list loaded on that path.
        mViewModel.requestProvinceList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        // Only EventBusBean type 10026 is handled, and it reloads the profile on the main thread.
        // All other types are ignored.
        if (eventBusBean.type == 10026) {
            mViewModel.requestResumeInfo()
        }
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        mViewModel.loadingState.observe(this, {
            if (it) {
                showLoadingDialog()
            } else {
                dismissDialog()
            }
        })
        mViewModel.updateResult.observe(this, {
            // Every updateResult emission reloads the profile, whatever its value. This is how
            // single-field saves come back to the screen.
            mViewModel.requestResumeInfo()
        })
        mViewModel.provinceList.observe(this, {
            mViewModel.requestResumeInfo()
        })
        //获取到职业的信息进行赋值
        mViewModel.resumeInfo.observe(this, { info ->
            findViewById<AppCompatTextView>(R.id.tv_name).text = info.realName
            if (info.briefIntroduction.isNullOrBlank()) {
                findViewById<AppCompatTextView>(R.id.tv_desc).text = "个人寄语"
                findViewById<AppCompatTextView>(R.id.tv_desc).setTextColor(
                    ResourceUtils.instance.getColor(
                        R.color.color_white_50
                    )
                )
            } else {
                findViewById<AppCompatTextView>(R.id.tv_desc).text = info.briefIntroduction
                findViewById<AppCompatTextView>(R.id.tv_desc).setTextColor(
                    ResourceUtils.instance.getColor(
                        R.color.color_white
                    )
                )
            }
            setImage(info.covers)
            findViewById<AppCompatTextView>(R.id.tv_phone_number).text = info.mobile
            if (findViewById<AppCompatEditText>(R.id.ed_email).text.toString().trim()
                    .isBlank() && !info.mail.isNullOrEmpty()
            ) {
                findViewById<AppCompatEditText>(R.id.ed_email).setText(info.mail)
            }
            // The ids must be copied before selectProvince, which reads them to rebuild the region
            // path.
            mProvinceId = info.provinceId
            mCityId = info.cityId
            mDistrictId = info.districtId
            selectProvince()
            if (findViewById<AppCompatEditText>(R.id.ed_adress).text.toString().trim()
                    .isBlank() && !info.address.isNullOrEmpty()
            ) {
                findViewById<AppCompatEditText>(R.id.ed_adress).setText(info.address)
            }
            if (findViewById<AppCompatEditText>(R.id.ed_id_card_num).text.toString().trim()
                    .isBlank() && !info.identityCard.isNullOrEmpty()
            ) {
                findViewById<AppCompatEditText>(R.id.ed_id_card_num).setText(info.identityCard)
            }
            //如果两个都上传过
            if (!info.identityCardPortrait.isNullOrEmpty() && !info.identityCardNationalEmblem.isNullOrEmpty()) {
                findViewById<AppCompatTextView>(R.id.tv_id_card_upload).text = "已上传"
            }
            if (!info.introductionVideo.isNullOrEmpty() && !info.introductionImage.isNullOrEmpty()) {
                findViewById<AppCompatTextView>(R.id.tv_vcr_upload).text = "已上传"
            }
            if (findViewById<AppCompatEditText>(R.id.ed_desc_myself).text.toString().trim()
                    .isBlank() && !info.content.isNullOrEmpty()
            ) {
                findViewById<AppCompatEditText>(R.id.ed_desc_myself).setText(info.content)
            }

            // The server value always replaces the local one, including 0. The label is updated
            // only for a non-zero time.
            mStartTime = info.workingYears
            if (mStartTime != 0L) {
                findViewById<AppCompatTextView>(R.id.tv_work_start_time).text = TimeUtil.formatTime(
                    mStartTime,
                    11
                ).toString()
                findViewById<AppCompatTextView>(R.id.tv_work_start_time).setTextColor(
                    ContextCompat.getColor(
                        this@MyResumeActivity,
                        R.color.color_666666
                    )
                )
            }
            setCertificatesView(info.certificates)
            // The map is rebuilt from scratch on each load. Null strings become "", null ids
            // become "0", agreement is always "1", and certificates is omitted when there are
            // none. Submit reads this map and adds to it.
            val map = HashMap<String, String>()
            map["promise"] = info.promise ?: ""
            map["agreement"] = "1"
            map["intention"] = info.intention ?: ""
            map["realName"] = info.realName
            map["briefIntroduction"] = info.briefIntroduction ?: ""
            map["mobile"] = info.mobile
            map["mail"] = info.mail ?: ""
            map["address"] = info.address ?: ""
            map["provinceId"] = (info.provinceId ?: 0).toString()
            map["cityId"] = (info.cityId ?: 0).toString()
            map["districtId"] = (info.districtId ?: 0).toString()
            map["identityCard"] = info.identityCard ?: ""
            map["content"] = info.content ?: ""
            map["identityCardPortrait"] = info.identityCardPortrait ?: ""
            map["identityCardNationalEmblem"] = info.identityCardNationalEmblem ?: ""
            map["introductionVideo"] = info.introductionVideo ?: ""
            map["introductionImage"] = info.introductionImage ?: ""
            if (!info.certificates.isNullOrEmpty()) {
                map["certificates"] =
                    Gson().toJson(info.certificates)
            }
            // postValue applies on the main thread later, so commitParams.value does not change
            // within this callback.
            mViewModel.commitParams.postValue(map)
        })
        mViewModel.commitResult.observe(this@MyResumeActivity, {
            // Only true closes the screen, after posting event type 10027. false leaves the form
            // open.
            if (it) {
                val postBean = EventBusBean(10027)
                EventBus.getDefault().post(postBean)
                finish()
            }
        })
    }


    /**
     * Toggles between the empty state and a tag list of certificate names. It also wires the
     * delete confirmation, which sends the tapped index to the server.
     */
    private fun setCertificatesView(certificates: List<CertificatesParser>?) {
        if (certificates.isNullOrEmpty()) {
            findViewById<AppCompatTextView>(R.id.tv_not_data_certificate).visibility = View.VISIBLE
            findViewById<TagFlowLayout>(R.id.flow_certificate).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_title_certificate).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
            // While the list is empty, the title loses its add icon and its clickability, leaving
            // the empty-state text as the only way to add.
            findViewById<AppCompatTextView>(R.id.tv_title_certificate).isClickable = false

        } else {
            findViewById<AppCompatTextView>(R.id.tv_not_data_certificate).visibility = View.GONE
            findViewById<TagFlowLayout>(R.id.flow_certificate).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_title_certificate).isClickable = true
            findViewById<AppCompatTextView>(R.id.tv_title_certificate).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ResourcesCompat.getDrawable(resources, R.drawable.add_333333_icon, null),
                null
            )
            // One tag per certificate, in list order, so a tag's position equals its index in
            // certificates.
            val dataList: MutableList<String> = ArrayList()
            for (element in certificates) {
                dataList.add(element.name)
            }
            if (dataList.isNotEmpty()) {
                findViewById<TagFlowLayout>(R.id.flow_certificate).adapter =
                    object : TagAdapter<String>(dataList) {
                        override fun getView(
                            parent: FlowLayout,
                            position: Int,
                            string: String
                        ): View {
                            val contentView = LayoutInflater.from(this@MyResumeActivity)
                                .inflate(R.layout.item_tag_text_certificate, null, false)
                            contentView.findViewById<AppCompatTextView>(R.id.tv_text).text = string
                            return contentView
                        }
                    }
                findViewById<TagFlowLayout>(R.id.flow_certificate).setOnTagClickDeleteListener(
                    object : TagFlowLayout.OnTagClickDeleteListener {
                        override fun onClickDelete(position: Int) {
                            // The dialog is shared across taps and only created once.
                            if (null == mDeleteDialog) {
                                mDeleteDialog = MusicDeleteDialog(
                                    this@MyResumeActivity,
                                    "确认删除此认证资质？",
                                    16f
                                )
                            }
                            mDeleteDialog?.show()
                            // 每次点击都重新设置回调，保证删除的是当前点击的位置
                            mDeleteDialog?.setOnConfirmListener {
                                // Sends the whole list captured at this render together with the
                                // tapped index, so the index refers to that same list. The view is
                                // not changed locally; the following reload redraws it.
                                val certificatesMap = LinkedHashMap<String, String>()
                                certificatesMap["certificates"] =
                                    Gson().toJson(certificates)
                                certificatesMap["index"] = position.toString()
                                certificatesMap["changeType"] = "0"
                                mViewModel.updateResumeInfo(certificatesMap)
                            }
                        }
                    })
            }
        }
    }

    //头像
    fun setImage(covers: List<CoversBean>?) {
        // When there is no cover, or the first image is empty or the text "null", nothing is
        // redrawn and the previous images stay.
        if (null != covers && covers.isNotEmpty()) {
            val headImage = covers[0].image
            if (null != headImage && headImage.isNotEmpty() && headImage != "null") {
                FrescoImageUtils.showBlurImage(
                    findViewById(R.id.iv_bg_cover),
                    headImage,
                    25,
                    context
                )
                val createController = FrescoImageUtils.createController(
                    context,
                    headImage,
                    72,
                    72,
                    false
                )
                findViewById<SimpleDraweeView>(R.id.iv_avatar).controller = createController
            }
        }
    }

    /**
     * Rebuilds the region path from the stored ids by walking provinceList, then renders it
     * without saving. An unknown or zero province gives an empty list and shows the placeholder.
     * For example, a matching province with cityId 0 yields a single entry.
     */
    private fun selectProvince() {
        val province: MutableList<ProvinceCityDistrictParse> = ArrayList()
        if (mProvinceId != null && mProvinceId != 0) {
            // Relies on provinceList already being loaded. The load order set up in onRequestData
            // and the provinceList observer ensures that on the normal path.
            val value = mViewModel.provinceList.value!!
            for (provinceParse in value) {
                if (mProvinceId == provinceParse.provinceId) {
                    val provinceDatum = ProvinceCityDistrictParse(
                        provinceParse.name,
                        mProvinceId,
                        null,
                        null,
                        1)
                    province.add(provinceDatum)
                    for (city in provinceParse.cityList) {
                        // A null or 0 city id stops at the first city, so only the province is
                        // added. A set id with no matching city leaves the loop with only the
                        // province, and setProvinceView then sets mCityId to 0.
                        if (mCityId != null && mCityId != 0) {
                            if (mCityId == city.cityId) {
                                val oneCity = ProvinceCityDistrictParse(
                                    city.name,
                                    mProvinceId,
                                    mCityId,
                                    null,
                                    2
                                )
                                province.add(oneCity)
                                for (district in city.districtList) {
                                    if (mDistrictId != null && mDistrictId != 0) {
                                        if (mDistrictId == district.districtId) {
                                            val districtCity =
                                                ProvinceCityDistrictParse(
                                                    district.name,
                                                    mProvinceId,
                                                    mCityId,
                                                    mDistrictId,
                                                    3
                                                )
                                            province.add(districtCity)
                                            break
                                        }
                                    } else {
                                        break
                                    }
                                }
                            }
                        } else {
                            break
                        }
                    }
                    // Stops after the matching province. If no province matches, the list stays
                    // empty.
                    break
                }
            }
            setProvinceView(province, false)
        } else {
            setProvinceView(province, false)
        }
    }

    //设置省市区的内容
    private fun setProvinceView(
        list: MutableList<ProvinceCityDistrictParse>,
        isNewSelect: Boolean
    ) {
        // Replaces the tracked path with the given list, which becomes the preselection the next
        // time the dialog opens.
        mSelectList.clear()
        mSelectList = list
        if (list.isNotEmpty()) {
            findViewById<AppCompatTextView>(R.id.tv_province).setTextColor(
                ContextCompat.getColor(
                    this@MyResumeActivity,
                    R.color.color_333333
                )
            )
            // The path length decides which ids are kept. For example, a one-entry path keeps the
            // province id and sets city and district to 0. Three or more entries use the first
            // three.
            when {
                list.size == 1 -> {
                    findViewById<AppCompatTextView>(R.id.tv_province).text =
                        list[0].name.toString()
                    mProvinceId = list[0].provinceId
                    mCityId = 0
                    mDistrictId = 0
                }
                list.size == 2 -> {
                    mProvinceId = list[0].provinceId
                    mCityId = list[1].cityId
                    mDistrictId = 0
                    findViewById<AppCompatTextView>(R.id.tv_province).text =
                        list[0].name + list[1].name
                }
                else -> {
                    mProvinceId = list[0].provinceId
                    mCityId = list[1].cityId
                    mDistrictId = list[2].districtId
                    //处理名称
                    if ((list[0].name?.length ?: 0) + (list[2].name?.length ?: 0) >= 10) {
                        findViewById<AppCompatTextView>(R.id.tv_province).text =
                            (list[0].name + "..."
                                    + list[2].name)
                    } else {
                        findViewById<AppCompatTextView>(R.id.tv_province).text =
                            list[0].name + list[1].name +
                                    list[2].name
                    }
                }
            }
            // Only picks made by the user are saved. Rendering profile data passes false;
            // otherwise each reload would send an update, whose result triggers another reload.
            if (isNewSelect) {
                val provinceHashMap = LinkedHashMap<String, String>()
                mProvinceId?.let { provinceHashMap["provinceId"] = it.toString() }
                mCityId?.let { provinceHashMap["cityId"] = it.toString() }
                mDistrictId?.let { provinceHashMap["districtId"] = it.toString() }
                mViewModel.updateResumeInfo(provinceHashMap)
            }
        } else {
            // An empty path shows the grey placeholder and leaves the stored ids as they were.
            findViewById<AppCompatTextView>(R.id.tv_province).setTextColor(
                ContextCompat.getColor(
                    this@MyResumeActivity,
                    R.color.color_C9C9C9
                )
            )
            findViewById<AppCompatTextView>(R.id.tv_province).text = "请选择省、市、区"
        }
    }

    //开始日期
    private fun showStartDialog() {
        // The wheel is built only on the first call. Later calls reuse the dialog along with its
        // wheel position and mTempTime.
        if (null == mPickerViewStartDialog) {
            mPickerViewStartDialog = PickerViewDialog(this)
            mPickerViewStartDialog?.setContentView(R.layout.dialog_time_customer_picker_year_month)
            val pickerView =
                mPickerViewStartDialog?.findViewById<OptionsPickerView<String>>(R.id.optionsPickerView)
            val btnOk: Button? = mPickerViewStartDialog?.findViewById(R.id.btn_ok)
            val btnCancel: ImageButton? = mPickerViewStartDialog?.findViewById(R.id.btn_cancel)
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, so 1..month+1 lists the months up to the current one.
            // For example, in May month is 4 and the list is "1" to "5".
            val month = calendar.get(Calendar.MONTH)
            val optionsItemsYear = ArrayList<String?>()
            val optionsItemsMonth = ArrayList<MutableList<String>>()
            val monthList = ArrayList<String>()
            val yearList = ArrayList<String>()
            for (i in 1..month + 1) {
                yearList.add(i.toString() + "")
            }
            for (i in 1..12) {
                monthList.add(i.toString() + "")
            }
            // Years run from 1950 to the current year. Each year shares the same full twelve-month
            // list.
            for (i in 1950..year) {
                optionsItemsYear.add(i.toString() + "")
                optionsItemsMonth.add(monthList)
            }
            //倒序，年月日由大变小。
            optionsItemsYear.reverse()
            // After the reverse, index 0 is the current year, so it alone is limited to the months
            // that have already started.
            optionsItemsMonth[0] = yearList
            pickerView?.setLinkageData(optionsItemsYear, optionsItemsMonth)
            pickerView?.visibleItems = VISIBLE_ITEM_COUNT//设置显示行数
            pickerView?.setResetSelectedPosition(true)
            pickerView?.setDrawSelectedRect(false)
            pickerView?.normalItemTextColor = Color.parseColor("#90000000")
            pickerView?.selectedItemTextColor = Color.parseColor("#B582FF")
            pickerView?.lineSpacing = 10f
            pickerView?.setTextSize(22f, true)
            pickerView?.soundEffect = false
            pickerView?.setOnOptionsSelectedListener(object : OnOptionsSelectedListener<String> {
                override fun onOptionsSelected(
                    year: Int,
                    yearValue: String?,
                    month: Int,
                    monthValue: String?,
                    thirdly: Int,
                    thirdlyValue: String?
                ) {
                    var monthValue = monthValue
                    // Single-digit months are zero-padded, so month 3 becomes "03" and the parsed
                    // string reads "<year>-03".
                    if (monthValue!!.toInt() < 10) {
                        monthValue = "0$monthValue"
                    }
                    val time = yearValue + "-" + monthValue
                    mTempTime = TimeUtil.parseDate(time, 6)
                }
            })
            btnOk?.setOnClickListener(View.OnClickListener {
                // If the wheel was never moved, the first item is taken as the choice: the current
                // year with month "01".
                if (mTempTime == 0L) {
                    val time = optionsItemsYear[0] + "-01"
                    mTempTime = TimeUtil.parseDate(time, 6)
                }
                mStartTime = mTempTime
                findViewById<AppCompatTextView>(R.id.tv_work_start_time).setTextColor(
                    ContextCompat.getColor(
                        this@MyResumeActivity,
                        R.color.color_666666
                    )
                )
                findViewById<AppCompatTextView>(R.id.tv_work_start_time).text =
                    TimeUtil.formatTime(mStartTime, 11).toString()
                mPickerViewStartDialog?.dismiss()
                // The chosen start time is saved to the server immediately, and the updateResult
                // reload then re-renders the label.
                val startTimeMap = LinkedHashMap<String, String>()
                startTimeMap["workingYears"] = mStartTime.toString()
                mViewModel.updateResumeInfo(startTimeMap)
            })
            btnCancel?.setOnClickListener(View.OnClickListener {
                mPickerViewStartDialog?.dismiss()
            })
            mPickerViewStartDialog?.show()
        } else {
            mPickerViewStartDialog?.show()
        }
    }

    /**
     * Shows "length/max" under an input and turns it red once the length reaches maxLength. It
     * never trims the text.
     */
    inner class MyTextWatcher(
        private val tvNum: AppCompatTextView,
        private val maxLength: Int
    ) :
        TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(editable: Editable?) {
            // The check is "at or above", so with a limit of 1000, exactly 1000 characters shows
            // "1000/1000" in red, and 999 keeps the grey color.
            if (editable.toString().length >= maxLength) {
                tvNum.setTextColor(ContextCompat.getColor(this@MyResumeActivity,
                    R.color.color_ff4444))
            } else {
                tvNum.setTextColor(ContextCompat.getColor(this@MyResumeActivity,
                    R.color.color_999999))
            }
            tvNum.text = "${editable.toString().length}/${maxLength}字"
        }
    }
}
