package com.zendemex.health.ui.custom.inquiry

import android.Manifest
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.ixrorel.basic.recycler.GridLayoutManager
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.common.constant.ArgKeys
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagAdapter
import com.zendemex.base.view.flowlayout.TagFlowLayout
import com.zendemex.health.R
import com.zendemex.health.account.AccountManager
import com.zendemex.health.bean.AppraisalImageBean
import com.zendemex.health.bean.InquiryDetailBean
import app.shared.core.support.context.AppHolder
import app.util3.ResourceUtils as ColorUtils
import app.util3.ScreenUtils2 as ScreenUtils
import com.zendemex.health.common.helper.SpanHelper
import com.zendemex.health.framework.ui.IFragment
import com.zendemex.health.health_ui.common.HealthAdapter
import app.health.item.HealthDataItem
import com.zendemex.health.list.adapter.item.PicItem
import app.consult.route.ConsultRouter
import com.zendemex.health.ui.custom.vm.InquiryViewModel
import com.zendemex.health.utils.ClickDebounceListener
import app.util2.FrescoImageUtils
import com.zendemex.health.video.activity.MediaDetailsActivity
import com.zendemex.health.widget.HighEnoughRecyclerView
import java.util.ArrayList

class MyInquiryDetailFragment : IFragment<InquiryViewModel>() {

    private lateinit var mDataSets: ArrayList<HealthDataItem<*, *>>
    private var mAdapter: HealthAdapter? = null
    private var mInquiryDetailBean: InquiryDetailBean? = null
    private var mStartCountDownTimer: CountDownTimer? = null
    private var mInquiryId = ""
    private var orderId: Long = 0


    companion object {
        fun newInstance(originUrl: String): MyInquiryDetailFragment {
            val args = Bundle()
            args.putString(ArgKeys.ORIGIN_URL, originUrl)
            val fragment = MyInquiryDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    init {
        mDataSets = ArrayList()
    }

    private val mInquiryLauncher = this.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { isMap ->
        // 权限请求完成
        var isAllGranted = true
        for (entry in isMap.entries) {
            if (!entry.value) {
                isAllGranted = false
            }
        }
        if (isAllGranted) {
            ConsultRouter.openUrl(requireActivity(), mInquiryDetailBean?.inRoomSchemeP)
        } else {
            // 申请权限失败
            ToastUtils.show(AppHolder.getApplication()!!, "")
        }
    }

    private fun requestPermissions() {
        mInquiryDetailBean?.let {
            if (it.serviceType == 2) {
                mInquiryLauncher.launch(
                    arrayOf(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                )
            } else {
                mInquiryLauncher.launch(
                    arrayOf(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                )
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_fragment_my_inquiry_detail
    }


    override fun getSelfArguments() {
        super.getSelfArguments()
        mInquiryId = getArgumentValue("inquiryId", "").toString()
        orderId = getArgumentValue("orderId", 0L).toString().toLong()
    }

    override fun initUi() {
        super.initUi()
        initRecyclerView()
        setOrderListener()
    }

    private fun initRecyclerView() {
        view?.findViewById<HighEnoughRecyclerView>(R.id.rv_pic)?.let {
            it.layoutManager = GridLayoutManager(requireContext(), 3)
            mAdapter = HealthAdapter(requireContext())
            it.adapter = mAdapter
            mAdapter?.setItems(mDataSets, true)
        }
    }

    private fun setOrderListener(){
        view?.findViewById<AppCompatTextView>(R.id.tv_order)?.setOnClickListener(
            ClickDebounceListener(
                {
                    ConsultRouter.openUrl(requireActivity(), mInquiryDetailBean?.orderDetailScheme)
                }
            )
        )

    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        viewModel.getInquiryDetail().observe(this, androidx.lifecycle.Observer {
            setData(it)
        })
    }

    override fun loadData() {
        viewModel.loadInquiryDetail(mInquiryId, orderId)
    }

    private fun setData(inquiryDetailBean: InquiryDetailBean?) {
        mInquiryDetailBean = inquiryDetailBean
        if (inquiryDetailBean == null) return
        // 状态
        if (inquiryDetailBean.interrogationStatus != 1 && inquiryDetailBean.interrogationStatus != 2) { // 已完成
            requireView().findViewById<AppCompatTextView>(R.id.tv_time).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tv_order).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tv_doctor).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tv_action).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tv_action).text = ""
            requireView().findViewById<LinearLayout>(R.id.ll_result).visibility = View.VISIBLE
            if(inquiryDetailBean.serviceType == 1) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_result).text = "医师接诊记录：极速/图片问诊已完成"
                requireView().findViewById<AppCompatTextView>(R.id.tv_duration).visibility = View.GONE
            }else {
                val s = when (inquiryDetailBean.serviceType) {
                    2 -> ""
                    else -> ""
                }
                requireView().findViewById<AppCompatTextView>(R.id.tv_result).text =
                    "医师接诊记录：已在双方约定时间${inquiryDetailBean.startTimeFormat}${s}问诊服务，服务已完成。"
                requireView().findViewById<AppCompatTextView>(R.id.tv_duration).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_duration).text = "${s}${inquiryDetailBean.duration}"
            }

            // 处方
            if(inquiryDetailBean.prescriptionSchemes.isNullOrEmpty()){
                requireView().findViewById<TagFlowLayout>(R.id.tag_chu).visibility  = View.GONE
            }else{
                requireView().findViewById<TagFlowLayout>(R.id.tag_chu).visibility  = View.VISIBLE
                val strings = arrayListOf<String>()
                strings.add("")
                strings.addAll(inquiryDetailBean.prescriptionSchemes!!)
                var inflater= LayoutInflater.from(requireContext())
                requireView().findViewById<TagFlowLayout>(R.id.tag_chu).let {
                    it.adapter = object: TagAdapter<String>(strings){
                        override fun getView(
                            parent: FlowLayout?,
                            position: Int,
                            t: String?
                        ): View {
                            val v = inflater.inflate(R.layout.layout_chu_text, null)
                            val tv = v.findViewById<AppCompatTextView>(R.id.tv_title)
                            if(t == ""){
                                tv.text = t
                                tv.setTextColor(ColorUtils.getColor(R.color.color_666666))
                                tv.setOnClickListener { }
                                tv.setPadding(0, ScreenUtils.dpToPx(4F), 0, ScreenUtils.dpToPx(4F))
                                tv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                            }else{
                                tv.text = ""
                                tv.setTextColor(ColorUtils.getColor(R.color.color_654EA3))
                                tv.setOnClickListener(ClickDebounceListener(
                                    {
                                        ConsultRouter.openUrl(requireActivity(),t)
                                    }
                                ))
                                tv.setPadding(ScreenUtils.dpToPx(4F), ScreenUtils.dpToPx(4F), ScreenUtils.dpToPx(4F), ScreenUtils.dpToPx(4F))
                                tv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                            }
                            return v
                        }
                    }
                }
            }

            requireView().findViewById<AppCompatTextView>(R.id.tv_action).setOnClickListener(
                ClickDebounceListener(
                    {
                        ConsultRouter.openUrl(requireActivity(), inquiryDetailBean.toDoctorScheme)
                    }
                )
            )
        } else { // 未完成
            val time = StringBuilder()
            if(inquiryDetailBean.serviceType == 1) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_time).visibility = View.GONE
            }else {
                requireView().findViewById<AppCompatTextView>(R.id.tv_time).visibility = View.VISIBLE
                    if(inquiryDetailBean.serviceType == 2){
                        time.append("语音问诊时间：")
                    }else {
                        time.append("视频问诊时间：")
                    }
                    val startTimeFormat = inquiryDetailBean.startTimeFormat
                    if (!startTimeFormat.isNullOrEmpty() && startTimeFormat != "null") {
                        time.append(startTimeFormat)
                    }
                requireView().findViewById<AppCompatTextView>(R.id.tv_time).text = time.toString()
            }

            requireView().findViewById<AppCompatTextView>(R.id.tv_order).visibility = View.VISIBLE

            if(inquiryDetailBean.serviceType == 1) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_doctor).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tv_action).text = ""
                requireView().findViewById<AppCompatTextView>(R.id.tv_action).setOnClickListener(
                    ClickDebounceListener(
                        {
                            ConsultRouter.openUrl(requireActivity(), inquiryDetailBean.toDoctorScheme)
                        }
                    )
                )
            }else {
                requireView().findViewById<AppCompatTextView>(R.id.tv_doctor).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_action).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_action).text = ""
                if (inquiryDetailBean.orderStatus == 4) {
                    startRoomCount()
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.tv_action).isEnabled = false
                }
                requireView().findViewById<AppCompatTextView>(R.id.tv_action).setOnClickListener(
                    ClickDebounceListener(
                        {
                            inRoom()
                        }
                    )
                )
                requireView().findViewById<AppCompatTextView>(R.id.tv_doctor).setOnClickListener(
                    ClickDebounceListener(
                        {
                            ConsultRouter.openUrl(requireActivity(), inquiryDetailBean.toDoctorScheme)
                        }
                    )
                )
            }

        }


        // 医生信息
        val sdvHeader = requireView().findViewById<SimpleDraweeView>(R.id.sdv_header)
        FrescoImageUtils.setImage(sdvHeader, inquiryDetailBean.avatar, R.color.default_image)

        val doctorName = inquiryDetailBean.doctorName
        if (!doctorName.isNullOrEmpty() && doctorName != "null") {
            requireView().findViewById<AppCompatTextView>(R.id.tv_doctor_name).text = doctorName
        }

        val doctorDept = inquiryDetailBean.doctorDepts
        if (!doctorDept.isNullOrEmpty() && doctorDept != "null") {
            val doctorDepts = doctorDept.split(",")
            val sb = StringBuilder()
            sb.append("")
            for (s in doctorDepts) {
                sb.append("$s ")
            }
            requireView().findViewById<AppCompatTextView>(R.id.tv_doctor_dept).text = sb.toString()
        }

        val label = inquiryDetailBean.professionalGrade
        if (!label.isNullOrEmpty() && label != "null") {
            requireView().findViewById<AppCompatTextView>(R.id.tv_doctor_label).text = label
        }

        val good = inquiryDetailBean.areasDescription
        if (!good.isNullOrEmpty() && good != "null") {
            requireView().findViewById<AppCompatTextView>(R.id.tv_doctor_good).text = good
        }

        // 就诊人信息
        val name = inquiryDetailBean.patientName
        if (!name.isNullOrEmpty() && name != "null") {
            requireView().findViewById<AppCompatTextView>(R.id.tv_patient_name).text =
                SpanHelper.highlight("$name", 4, 4 + name.length, ColorUtils.getColor(R.color.color_333333))
        }

        val gender = inquiryDetailBean.sex
        if (!gender.isNullOrEmpty() && gender != "null") {
            requireView().findViewById<AppCompatTextView>(R.id.tv_patient_gender).text =
                SpanHelper.highlight("$gender", 3, 3 + gender.length, ColorUtils.getColor(R.color.color_333333))
        }

        val age = inquiryDetailBean.age
        requireView().findViewById<AppCompatTextView>(R.id.tv_patient_age).text =
            SpanHelper.highlight("$age", 3, 3 + age.toString().length + 1, ColorUtils.getColor(R.color.color_333333))

        val phone = inquiryDetailBean.mobile
        if (!phone.isNullOrEmpty() && phone != "null") {
            requireView().findViewById<AppCompatTextView>(R.id.tv_patient_mobile).text =
                SpanHelper.highlight("$phone", 4, 4 + phone.length, ColorUtils.getColor(R.color.color_333333))
        }

        // 诊断描述
        val desc = inquiryDetailBean.chiefComplaint
        if (!desc.isNullOrEmpty() && desc != "null") {
            requireView().findViewById<AppCompatTextView>(R.id.tv_patient_desc).text = desc
        }

        // 诊断图片
        val imgUrls = inquiryDetailBean.images
        if (!imgUrls.isNullOrEmpty() && imgUrls != "null") {
            val split = imgUrls.split(",")
            val size = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(82f)) / 3


            mDataSets.clear()
            for (data in split) {
                val picItem = PicItem(data)

                picItem.setSize(size)
                picItem.setCorner(6f)

                picItem.setOnClick {
                    val imageBeans = arrayListOf<AppraisalImageBean>()
                    for (imgUrlsBean in split) {
                        val bean = AppraisalImageBean()
                        bean.source = imgUrlsBean
                        imageBeans.add(bean)
                    }
                    if (imageBeans.isNotEmpty()) {
                        val intent = Intent(requireActivity(), MediaDetailsActivity::class.java)
                        intent.putExtra("images", imageBeans)
                        intent.putExtra("position", it)
                        startActivity(intent)
                    }
                }
                mDataSets.add(picItem)
            }

            mAdapter?.updateItems(mDataSets, true, true)
        }

        if (imgUrls.isNullOrEmpty() || imgUrls == "null") {
            requireView().findViewById<HighEnoughRecyclerView>(R.id.rv_pic).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tv_title_pic).visibility = View.GONE
        }
    }

    private fun startRoomCount() {
        val data = mInquiryDetailBean ?: return
        // 立即开始
        if (data.startTime <= System.currentTimeMillis()) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_action).isEnabled = true
            return
        }

        if ((data.startTime - System.currentTimeMillis()) <= 5 * 60 * 1000) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_action).isEnabled = true
            return
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_action).isEnabled = false

        if (mStartCountDownTimer != null) {
            mStartCountDownTimer = null
        }

        mStartCountDownTimer = object : CountDownTimer(data.startTime - System.currentTimeMillis(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // 剩余时分秒
                if ((millisUntilFinished / 1000 / 60) <= 5) {
                    view?.findViewById<AppCompatTextView>(R.id.tv_action)?.isEnabled = true
                    mStartCountDownTimer?.cancel()
                    return
                }

            }

            override fun onFinish() {
                view?.findViewById<AppCompatTextView>(R.id.tv_action)?.isEnabled = true
            }
        }
        mStartCountDownTimer!!.start()
    }

    override fun isLogin(isShowLogin: Boolean): Boolean {
        return AccountManager.getInstance().isLogin()
    }

    private fun inRoom() {
        if (mInquiryDetailBean != null) {
            val info = mInquiryDetailBean ?: return

            // 判断订单状态
            if (info.orderStatus == 4) {
                // 判断问诊状态
                if (info.interrogationStatus != 3) {
                    // 判断问诊类型
                    if (info.serviceType == 2 || info.serviceType == 3) {
                        // 判断是否到达时间
                        if (info.startTime <= System.currentTimeMillis()) {
                            requestPermissions()
                        } else {
                            // 判断是否在可进入范围内
                            if ((info.startTime - System.currentTimeMillis()) <= 5 * 60 * 1000) {
                                requestPermissions()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
