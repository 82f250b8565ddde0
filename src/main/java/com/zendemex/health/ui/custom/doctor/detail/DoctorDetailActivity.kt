/*
 * Shows one doctor's profile, fed by a DoctorViewModel and a DoctorDetailLogic keyed by the
 * doctorId extra. initView wires the click handlers, the fading top bar and the width-matching
 * listeners. loadData starts several ViewModel requests, and a pull-to-refresh runs it again.
 * initViewModelAction observes each LiveData result and sends it to a setUp or set method that
 * rebuilds its section. Dialogs are built once through DialogFactory and shown again later;
 * hospital and service taps check login first and may load schedule data before a dialog opens.
 * The description rows are filled by posted Runnables, and the top-level classes set description
 * text or forward service taps to logic.
 */
package com.zendemex.health.ui.custom.doctor.detail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.bean.ResponsePageBean
import app.share.ui.SharePlatformDialog as ShareDialog
import app.util2.DisplayUtils
import com.zendemex.health.R
import com.zendemex.health.account.AccountManager
import com.zendemex.health.adapter.item.doctor.ConsultantEvaluateItem
import com.zendemex.health.adapter.item.doctor.DoctorServiceItem
import com.zendemex.health.adapter.item.doctor.HospitalItem
import com.zendemex.health.base.MusicObserverActivity
import com.zendemex.health.bean.ConsultServiceBean
import com.zendemex.health.bean.ConsultantEvaluateBean
import com.zendemex.health.bean.DoctorDetailBean
import com.zendemex.health.bean.DoctorRegisterCalendarBean
import com.zendemex.health.bean.DoctorReplyBean
import com.zendemex.health.bean.DoctorServiceItemBean
import com.zendemex.health.bean.HospitalBean
import com.zendemex.health.dialog.DoctorDetailDialog
import com.zendemex.health.dialog.DoctorRegisterChoseDialog
import com.zendemex.health.dialog.DoctorReplyDialog
import com.zendemex.health.dialog.DoctorServiceChoseDialog
import com.zendemex.health.dialog.factory.DialogFactory
import com.zendemex.health.health_ui.common.HealthAdapter
import app.course.subject.view.ActivityProvider
import app.health.item.HealthDataItem as ListItem
import com.zendemex.health.route.RouteHelper
import app.util3.ResourceUtils as ColorUtils
import com.zendemex.health.support.util.DrawableUtils
import app.util3.ScreenUtils2 as ScreenUtils
import com.zendemex.health.support.util.TextEllipsisUtils
import com.zendemex.health.ui.custom.vm.DoctorViewModel
import com.zendemex.health.ui.custom.widget.DoctorConsultServiceItemView
import com.zendemex.health.ui.custom.widget.DoctorRegisterCalendarView
import com.zendemex.health.ui.home.consultation.widget.ConsultServicePreItemView
import app.util2.AppContext
import com.zendemex.health.utils.ListUtils
import com.zendemex.health.utils.ClickDebounceListener
import com.zendemex.health.util.ScoreFormatter
import kotlinx.android.synthetic.main.activity_doctor_detail.*
import java.lang.ref.WeakReference
import kotlin.math.abs
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import app.health.consult.doctor.detail.page.logic.DoctorDetailLogic
import kotlin.jvm.internal.Ref

/**
 * 医生详情
 */
class DoctorDetailActivity : MusicObserverActivity(), ActivityProvider {

    /**
     * Assigned in initView; the reply click handlers dereference it with !!, so they rely on
     * initView having run first.
     */
    private var viewModel: DoctorViewModel? = null

    /**
     * Public so the top-level callback classes at the end of the file can reach onServiceClick and
     * onServiceBook through the activity.
     */
    var logic: DoctorDetailLogic? = null

    // 咨询服务 adapter
    private var serviceAdapter: HealthAdapter? = null

    // 门诊医院 adapter
    private var registerHospitalAdapter: HealthAdapter? = null
    // 问诊弹窗
    private var serviceDialog: DoctorServiceChoseDialog? = null

    // 门诊弹窗
    private var registerDialog: DoctorRegisterChoseDialog? = null

    /**
     * Holds the last detail passed to setUpData. It stays null until the first one arrives, so
     * share, the detail dialog and the evaluation taps do nothing before then.
     */
    private var doctorDetailBean: DoctorDetailBean? = null

    /**
     * Two thirds of the banner's height, set by the global layout listener. It is the divisor that
     * turns scroll distance into the top bar's alpha.
     */
    private var bannerHeight = 0F

    /**
     * Built on the first call to showDoctorDetailDialog and shown again on later calls.
     */
    private var doctorDetailDialog: DoctorDetailDialog? = null

    /**
     * Set only when the detail carries a real name. It is passed to the banner, the inquiry route
     * and the service dialog.
     */
    var mDoctorName: String? = null

    /**
     * Built by showReplyDialog on first use; later calls only re-show it.
     */
    private var doctorReplyDialog: DoctorReplyDialog? = null

    // 选择的医院
    private var actionHospitalBean: HospitalBean? = null

    /**
     * Zero until initView parses the extra; every request and route in this class uses it.
     */
    private var doctorId: Long = 0L

    override fun initLayout(): Int {
        return R.layout.activity_doctor_detail
    }

    override fun initView() {
        viewModel = ViewModelProvider(this).get(DoctorViewModel::class.java)
        logic = DoctorDetailLogic(this, this)
        // The extra is read with a default of "0" and converted through toString, so a missing
        // extra gives id 0.
        doctorId = getExtra("doctorId", "0").toString().toLong()
        // Both the description block and its look link open the same dialog, and the debounce
        // drops rapid repeat taps.
        fl_desc.setOnClickListener(ClickDebounceListener({
            showDoctorDetailDialog()
        }))
        tv_look_desc.setOnClickListener(ClickDebounceListener({
            showDoctorDetailDialog()
        }))

        iv_back.setOnClickListener { finish() }
        iv_top_back.setOnClickListener { finish() }

        // 分享
        iv_share.setOnClickListener(ClickDebounceListener({
            share()
        }))

        iv_top_share.setOnClickListener(ClickDebounceListener({
            share()
        }))

        // 回复回复
        ll_service_speed.setOnClickListener(ClickDebounceListener({
            // The first tap with no cached reply only starts a load. The doctorReplyBean observer
            // shows the dialog when the data lands, and later taps reuse the cached value.
            if (viewModel!!.doctorReplyBean.value == null) {
                viewModel?.loadDoctorReply(doctorId)
            } else {
                showReplyDialog(viewModel!!.doctorReplyBean.value!!)
            }
        }))

        ll_service_speed_bottom.setOnClickListener(ClickDebounceListener({

            if (viewModel!!.doctorReplyBean.value == null) {
                viewModel?.loadDoctorReply(doctorId)
            } else {
                showReplyDialog(viewModel!!.doctorReplyBean.value!!)
            }

        }))

        val statusBarHeight = DisplayUtils.getStatusBarHeight(this)

        // Gives v_top the status bar's height so the top bar's content starts below it.
        v_top.layoutParams.height = statusBarHeight

        vb_banner.viewTreeObserver.apply {
            // Fires for any scroll in the window, not only the banner's, and recomputes the top
            // bar's opacity each time.
            addOnScrollChangedListener {
                val location = IntArray(2)
                vb_banner.getLocationInWindow(location) // 获取在当前窗口内的绝对坐标
                // Opacity is the banner top's distance from the status bar divided by
                // bannerHeight. Example: status bar 24, banner top at -176, bannerHeight 400 gives
                // |(-176) - 24| / 400 = 0.5.
                var alpha = abs(location[1] - statusBarHeight) / bannerHeight

                // Clamps the ratio into 0..1, since a banner scrolled well past the top gives
                // values above 1.
                if (alpha <= 0) {
                    alpha = 0f
                }
                if (alpha >= 1) {
                    alpha = 1f
                }
                fl_top.alpha = alpha
                // At zero the bar is made GONE so the invisible bar takes no layout or touches.
                if (alpha == 0f) {
                    fl_top.visibility = View.GONE
                } else {
                    fl_top.visibility = View.VISIBLE
                }
            }
            addOnGlobalLayoutListener {
                // Set only while still zero. If the banner measures zero height at first, the next
                // layout pass tries again.
                if (bannerHeight == 0F) {
                    bannerHeight = 2F * vb_banner.height / 3
                }
            }
        }

        // Only pull-down refresh is used; it reruns loadData, and the refreshFinished observer
        // ends the spinner.
        refresh_layout.setEnableLoadMore(false)

        refresh_layout?.setOnRefreshListener {
            loadData()
        }

        // 点击查看全部评价
        ll_evaluation.setOnClickListener {
            // The full evaluation list opens only once details are loaded and the count is above
            // zero.
            if (doctorDetailBean != null && doctorDetailBean!!.consultEvaluationCount > 0) {
                logic?.showEvaluationList(doctorId)
            }
        }

        ll_evaluation_bottom.setOnClickListener {
            if (doctorDetailBean != null && doctorDetailBean!!.consultEvaluationCount > 0) {
                logic?.showEvaluationList(doctorId)
            }
        }

        // Widest widths seen so far of tv_evaluation_num (left) and ll_star (right). Both
        // listeners share these values and they only grow.
        var leftMaxPadding = 0
        var rightMaxPadding = 0

        tv_evaluation_num.viewTreeObserver.apply {

            addOnGlobalLayoutListener {

                tv_evaluation_num?.let {
                    if (it.measuredWidth > leftMaxPadding) {
                        leftMaxPadding = it.measuredWidth

                    }
                }
                // Acts only after the star row has been measured and is no wider than the count
                // text. Example: left 120, right 80 gives ll_evaluation 20 px of padding on each
                // side, and the bottom row's padding is cleared.
                if (rightMaxPadding in 1..leftMaxPadding) {

                    ll_evaluation?.setPadding((leftMaxPadding - rightMaxPadding) / 2, 0, (leftMaxPadding - rightMaxPadding) / 2, 0)

                    ll_evaluation_bottom?.setPadding(0, 0, 0, 0)

                }
            }
        }

        ll_star.viewTreeObserver.apply {

            addOnGlobalLayoutListener {

                ll_star?.let {

                    if (it.measuredWidth > rightMaxPadding) {

                        rightMaxPadding = it.measuredWidth
                    }
                }

                // Mirror of the other listener: when the count text is the narrower one,
                // ll_evaluation_bottom is padded by half the difference on each side and
                // ll_evaluation is reset.
                if (leftMaxPadding in 1..rightMaxPadding) {

                    ll_evaluation_bottom?.setPadding((rightMaxPadding - leftMaxPadding) / 2, 0, (rightMaxPadding - leftMaxPadding) / 2,

                            0)
                    ll_evaluation?.setPadding(0, 0, 0, 0)
                }
            }
        }
        // Same matching scheme for the reply row: tv_reply's width goes into pleLeftPadding and
        // tv_service_speed's width into pleRightPadding.
        var pleLeftPadding = 0
        var pleRightPadding = 0

        tv_service_speed.viewTreeObserver.apply {

            addOnGlobalLayoutListener {

                tv_service_speed?.let {

                    if (it.measuredWidth > pleRightPadding) {
                        pleRightPadding = it.measuredWidth
                    }
                }

                // When tv_reply is no wider than tv_service_speed, ll_service_speed_bottom gets
                // half the difference on each side and ll_service_speed is reset.
                if (pleLeftPadding in 1..pleRightPadding) {

                    ll_service_speed_bottom?.setPadding((pleRightPadding - pleLeftPadding) / 2, 0, (pleRightPadding - pleLeftPadding) / 2, 0)

                    ll_service_speed.setPadding(0, 0, 0, 0)
                }
            }
        }
        tv_reply.viewTreeObserver.apply {
            addOnGlobalLayoutListener {
                tv_reply?.let {
                    if (it.measuredWidth > pleLeftPadding) {
                        pleLeftPadding = it.measuredWidth
                    }
                }

                // Opposite case: ll_service_speed is padded and the bottom row's padding is
                // cleared.
                if (pleRightPadding in 1..pleLeftPadding) {
                    ll_service_speed.setPadding((pleLeftPadding - pleRightPadding) / 2, 0, (pleLeftPadding - pleRightPadding) / 2, 0)

                    ll_service_speed_bottom?.setPadding(0, 0, 0, 0)
                }
            }
        }
    }

    /**
     * Only the first call builds the dialog from value. Later calls re-show that dialog if hidden,
     * so it keeps the data it was built with.
     */
    private fun showReplyDialog(value: DoctorReplyBean) {
        if (doctorReplyDialog == null) {
            doctorReplyDialog = DialogFactory.showDoctorReply(this, value)
        } else {
            if (!doctorReplyDialog!!.isShowing) {
                doctorReplyDialog!!.show()
            }
        }
    }

    override fun initViewModelAction() {
        super.initViewModelAction()

        viewModel?.let {
            // Ends the pull-to-refresh and hides the top bar; the next scroll event sets its
            // opacity again.
            it.refreshFinished?.observe(this, Observer {
                refresh_layout.finishRefresh(true)
                fl_top.visibility = View.GONE
            })

            // 数据详情
            it.doctorDetail?.observe(this, Observer { m0 ->
                setUpData(m0)
            })

            // 服务的数据
            it.serviceList?.observe(this, Observer { items ->
                setUpService(items)
            })

            // 医生评价
            it.evaluationPage?.observe(this, Observer { m1 ->
                setUpEvaluation(m1)
            })

            // 医生回复
            it.doctorReplyBean.observe(this, Observer { m2 ->
                m2?.run {
                    // Completes the tap path in initView: a reply loaded on demand opens its
                    // dialog as soon as it arrives.
                    showReplyDialog(this)
                }
            })

            // 刷新咨询服务
            it.consultServiceList.observe(this, Observer { list ->

                setDoctorConsult(list)
            })
            // An empty schedule is ignored; only a non-empty list reaches logic.showCalendar.
            it.consultCalendarList.observe(this, Observer { m3 ->
                if (m3.isNotEmpty())
                    logic?.showCalendar(m3)

            })
            it.uiEvent?.showLoadingEvent?.observe(this, Observer {
                showLoading("")
            })

            it.uiEvent?.dismissLoadingEvent?.observe(this, Observer {
                dismissLoading()
            })

            // 门诊注册
            it.registerCalendarList?.observe(this, Observer { m4 ->
                setDoctorRegisterData(m4)
            })

            // Second half of preShowRegisterDialog: when the requested schedule arrives non-empty,
            // the register dialog opens for the hospital chosen before the request.
            it.doctorCalendarList?.observe(this, Observer { m5 ->
                if (m5 != null && m5.isNotEmpty()) {
                    showRegisterDialog()
                }
            })


        }

    }

    /**
     * 显示门诊数据
     */
    private fun setDoctorRegisterData(list: MutableList<DoctorRegisterCalendarBean>?) {
        // A null or empty list hides the whole outpatient section. Otherwise the section is styled
        // and gets one calendar column per entry.
        if (list.isNullOrEmpty()) {
            ll_register_wrapper?.visibility = View.GONE
        } else {

            ll_register_wrapper?.visibility = View.VISIBLE

            ll_register_calendar_wrapper?.background = DrawableUtils.createRoundDrawable(0, ScreenUtils.dp2px(2f), ColorUtils.getColor(R.color.color_d8), 10f)

            tv_title_date.background = DrawableUtils.createCornerDrawable(ColorUtils.getColor(R.color.color_EDE7FF), 0, 0, ScreenUtils.dp2pxFloat(10f), 0f, 0f, 0f)

            tv_title_night.background = DrawableUtils.createCornerDrawable(ColorUtils.getColor(R.color.color_EDE7FF), 0, 0, 0f, 0f, ScreenUtils.dp2pxFloat(10f), 0f)


            ll_doctor_register_calendar_container?.run {
                // Cleared first so a refresh does not stack a second set of columns. Each column
                // has width 0 and weight 1, so all columns share the width equally.
                removeAllViews()
                list.forEach {
                    addView(DoctorRegisterCalendarView(context).setData(it), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                }
            }
        }
    }


    /**
     * Nothing happens before details load or when shareInfo is null or empty; the doctor id is
     * passed as a string.
     */
    private fun share() {
        doctorDetailBean?.run {
            if (this.shareInfo.isNullOrEmpty()) return
            ShareDialog(this@DoctorDetailActivity, this@DoctorDetailActivity, R.style.DialogBottom, this.shareInfo, "-1", "医生", doctorId.toString(), "")
                    .show()
        }
    }

    //医院
    private fun setUpRegisterHospital(registerHospital: MutableList<HospitalBean>?) {
        // The horizontal list and its adapter are created on the first call only; later calls just
        // replace the items.
        if (registerHospitalAdapter == null) {
            rv_register_hospital?.run {
                layoutManager = LinearLayoutManager(this@DoctorDetailActivity, RecyclerView.HORIZONTAL, false)
                registerHospitalAdapter = HealthAdapter(this@DoctorDetailActivity)
                adapter = registerHospitalAdapter
            }
        }

        // A null hospital list becomes an empty one, which clears the adapter.
        val registerHospitalMutableList = registerHospital.orEmpty().map { HospitalItem(it) }

        registerHospitalMutableList.forEach {
            if (it is HospitalItem) {
                it.setOnHospitalClick { m: HospitalBean ->

                    if (AccountManager.getInstance().isLogin() == true) {
                        actionHospitalBean = m
                        preShowRegisterDialog()
                    } else {
                        RouteHelper.toLogin(this@DoctorDetailActivity)
                    }

                }
            }
        }
        registerHospitalAdapter!!.setItems(registerHospitalMutableList, true, true)
    }

    /**
     * 没有排班数据时先请求，有数据时直接显示门诊弹窗
     */
    private fun preShowRegisterDialog() {
        // When the schedule is already cached the dialog opens at once. Otherwise it opens later
        // from the doctorCalendarList observer, which reads actionHospitalBean set by the hospital
        // tap.
        if (viewModel?.doctorCalendarList?.value.isNullOrEmpty()) {
            viewModel?.loadDoctorCalendar(doctorId)
        } else {
            showRegisterDialog()
        }
    }

    /**
     * 显示门诊弹窗
     */
    private fun showRegisterDialog() {

        // Does nothing until a hospital has been tapped. The first call builds the dialog; later
        // calls feed it the current hospital and schedule unless it is already on screen.
        actionHospitalBean?.run {
            if (registerDialog == null) {
                registerDialog = DialogFactory.showDoctorRegister(this@DoctorDetailActivity,
                        -1, 0, this@run,
                        doctorDetailBean, viewModel?.doctorCalendarList?.value!!)
            } else {
                if (registerDialog!!.isShowing) {
                    return
                }
                registerDialog!!.setData(-1, 0, this@run, doctorDetailBean, viewModel?.doctorCalendarList?.value!!)
                registerDialog!!.show()
            }
        }

    }

    /**
     * 显示医生详情弹窗
     */
    private fun showDoctorDetailDialog() {

        // Needs the loaded detail. The dialog is built from the detail present on the first call,
        // and later calls only re-show it.
        doctorDetailBean?.run {

            if (doctorDetailDialog == null) {
                doctorDetailDialog = DialogFactory.showDoctorDetail(this@DoctorDetailActivity, this)
            } else {
                if (doctorDetailDialog!!.isShowing) {
                    return
                }
                doctorDetailDialog!!.show()
            }
        }
    }

    /**
     * 当前的服务列表
     */
    private fun setUpService(serviceList: MutableList<DoctorServiceItemBean>?) {

        // Adapter and vertical layout manager are attached once; each delivery rebuilds the item
        // list.
        if (serviceAdapter == null) {
            serviceAdapter = HealthAdapter(this)
            rv_service.layoutManager = LinearLayoutManager(this)
            rv_service.adapter = serviceAdapter
        }

        val adapterList = mutableListOf<ListItem<*, *>>()

        serviceList?.run {

            forEachIndexed { index, m ->

                val item = DoctorServiceItem(m)

                // Selection acts like radio buttons. Tapping the selected item does nothing.
                // Example: with A selected, tapping B clears A in adapterList, notifies it, marks
                // B and opens the dialog for B's type.
                item.setOnItemClick {
                    // 选择
                    if (m.selected == true) return@setOnItemClick
                    adapterList.forEach { other ->
                        if (other is DoctorServiceItem) {
                            other.getM().selected = false
                            other.notifyChange()
                        }
                    }
                    m.selected = true
                    showChoseDialog(m.type, m)
                }

                // Every row except the last gets a divider: with three services, indices 0 and 1
                // show one.
                item.setShowDivider(index != serviceList.size - 1)

                adapterList.add(item)
            }
        }
        serviceAdapter?.setItems(adapterList, true, true)

        // With no services the placeholder gap is shown and both the inquiry background and its
        // section are hidden.
        val listEmpty = serviceList.isNullOrEmpty()
        // 空隙
        ll_empty.visibility = if (listEmpty) View.VISIBLE else View.GONE
        // 背景
        ll_inquiry_service_background.visibility = if (listEmpty) View.GONE else View.VISIBLE

        ll_inquiry_service.visibility = if (listEmpty) View.GONE else View.VISIBLE

    }

    @SuppressLint("SetTextI18n")
    private fun setUpData(m: DoctorDetailBean?) {
        // A null detail is ignored, keeping the previous screen and bean. Text fields below are
        // written only when non-empty and not the literal "null", so missing values keep the
        // layout's text.
        if (m == null) return
        doctorDetailBean = m

        val label = m.label
        if (!label.isNullOrEmpty() && label != "null") tv_label.text = label

        val name = m.name
        if (!name.isNullOrEmpty() && name != "null") {
            tv_name.text = name
            mDoctorName = name
        }

        val quanyiDes = m.quanyiDes
        if (!quanyiDes.isNullOrEmpty() && quanyiDes != "null") tv_protect.text = quanyiDes

        val medicalOrganization = m.medicalOrganization
        if (!medicalOrganization.isNullOrEmpty() && medicalOrganization != "null") {

            tv_organization.text = medicalOrganization
            tv_organization.visibility = View.VISIBLE
        }

        // When the organization is missing, the whole row is hidden if the hospital tag is also
        // null or empty; otherwise only the organization text is hidden.
        if (medicalOrganization.isNullOrEmpty() || medicalOrganization == "null") {
            if (m.hospitalTag.isNullOrEmpty()) {
                ll_organization.visibility = View.GONE
            }else{
                tv_organization.visibility = View.GONE
            }
        }

        val hospitalTag = m.hospitalTag
        if (!hospitalTag.isNullOrEmpty() && hospitalTag != "null") {
            tv_hospital_tag.text = hospitalTag
            tv_hospital_tag.visibility = View.VISIBLE
        }

        // Same rule from the tag's side: a missing tag hides the row when the organization is null
        // or empty, else only the tag view.
        if (hospitalTag.isNullOrEmpty() || hospitalTag == "null") {
            if (m.medicalOrganization.isNullOrEmpty()) {
                ll_organization.visibility = View.GONE
            }else{
                tv_hospital_tag.visibility = View.GONE
            }
        }

        val areasMessage = m.areasMessage

        if (!areasMessage.isNullOrEmpty() && areasMessage != "null") {

            // The first description line may span the screen width minus 36 dp; getLineEndIndex
            // measures against tv_desc_first. A negative index leaves both description rows
            // unchanged.
            val maxWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(36f)

            val lastIndex = TextEllipsisUtils.getLineEndIndex(tv_desc_first, areasMessage, maxWidth)

            if (lastIndex >= 0) {

                // An end index at the last character means the whole text fits, so it goes on the
                // second row alone. Example: length 50 and index 49 gives one row; index 20 gives
                // a split.
                if (lastIndex >= areasMessage.length - 1) {

                    // 全部显示在第二行中
                    ll_desc_second.visibility = View.VISIBLE
                    tv_desc_first.visibility = View.GONE
                    val margin = (ll_desc_second.layoutParams)
                    margin?.run {
                        (this as ViewGroup.MarginLayoutParams).topMargin = 0
                    }
                    // 显示在一行
                    tv_desc_second.post(DescSecondRunnable(areasMessage, this))
                } else {
                    // 需要显示两行
                    tv_desc_first.visibility = View.VISIBLE
                    // Both rows are filled in posted Runnables that size the views from their
                    // paint. With index 20, the first row shows characters 0..18 plus "...", and
                    // the second row starts at character 19.
                    tv_desc_first.post(DescFirstRunnable(areasMessage, lastIndex, this))
                    tv_desc_second.post(DescSecondOffsetRunnable(areasMessage, lastIndex, this))

                    val margin = (ll_desc_second.layoutParams)
                    margin?.run {
                        (this as ViewGroup.MarginLayoutParams).topMargin = ScreenUtils.dp2px(2f)
                    }
                }

            }

        }

        // No description: the second row alone is shown, empty and without top margin.
        if (areasMessage.isNullOrEmpty() || areasMessage == "null") {
            ll_desc_second.visibility = View.VISIBLE
            tv_desc_first.visibility = View.GONE
            val margin = (ll_desc_second.layoutParams)
            margin?.run {
                (this as ViewGroup.MarginLayoutParams).topMargin = 0
            }
            tv_desc_second.text = ""
        }

        val deptStr = m.deptStr

        // Only the first department name is shown.
        if (!deptStr.isNullOrEmpty()) tv_dept.text = deptStr[0]

        tv_score.text = ScoreFormatter.format(m.soreAva, true)
        // Shows the evaluation count with the label suffix, e.g. 12 gives "12人评价".
        tv_evaluation_num.text = "${m.consultEvaluationCount}人评价"

        // Working years get a plus sign, e.g. 8 becomes "8+".
        tv_service_year.text = "${m.workingYears}+"

        val admissionRate = m.admissionRate
        if (!admissionRate.isNullOrEmpty() && admissionRate != "null") tv_service_num.text = admissionRate

        val reply = m.reply
        if (!reply.isNullOrEmpty() && reply != "null") tv_service_speed.text = reply

        val videos = m.videos
        val images = m.images
        // banner 层
        if (videos == null && (images.isNullOrEmpty())) {

            vb_banner.visibility = View.GONE
        } else {

            vb_banner.visibility = View.VISIBLE

            vb_banner.setConsultant(mDoctorName, doctorId.toString())

            vb_banner.setData(videos, images.orEmpty(), REQUEST_CODE_VIDEO, 1)
        }

        // Missing hospitals hide the outpatient hospital row; otherwise the horizontal list is
        // rebuilt.
        if (m.hospitals.isNullOrEmpty()) {
            ll_register_hospital?.visibility = View.GONE
        } else {
            ll_register_hospital?.visibility = View.VISIBLE
            setUpRegisterHospital(m.hospitals)
        }


    }

    private fun setUpEvaluation(m1: ResponsePageBean<ConsultantEvaluateBean>?) {

        // A null page or empty list shows the empty state and hides the list and the more button.
        if (m1 == null || m1.list.isNullOrEmpty()) {

            ll_evaluation_empty.visibility = View.VISIBLE

            rv_evaluation.visibility = View.GONE

            btn_evaluation_more.visibility = View.GONE

        } else {
            ll_evaluation_empty.visibility = View.GONE

            rv_evaluation.visibility = View.VISIBLE

            btn_evaluation_more.visibility = View.VISIBLE

            // Each delivery makes a new adapter and layout manager and replaces the whole list, so
            // evaluation items are never appended.
            val evaluationAdapter = HealthAdapter(this)
            val itemList = mutableListOf<ListItem<*, *>>()

            m1.list.forEachIndexed { index, m ->

                val evaluationItem = ConsultantEvaluateItem(m)
                evaluationItem.setShowDivider(index != m1.list.size - 1)
                itemList.add(evaluationItem)

            }

            val layoutManager = LinearLayoutManager(this)

            rv_evaluation.layoutManager = layoutManager
            rv_evaluation.adapter = evaluationAdapter

            evaluationAdapter.replaceItems(itemList, true)

            // 查看更多评价
            btn_evaluation_more.setOnClickListener {
                logic?.showEvaluationList(doctorId)
            }
        }
    }

    /**
     * 获取排班
     */
    fun getServiceCalendar(doctorId: String?, serviceId: Long?) {

        // A null or empty id shows a toast and requests nothing; a null serviceId also requests
        // nothing.
        if (doctorId.isNullOrEmpty()) {
            UIToast.show(AppContext.getContext(), "咨询师id为空")
            return
        }

        serviceId?.run {
            viewModel?.loadServiceCalendar(doctorId, this)
        }


    }

    // 其他咨询服务
    private fun setDoctorConsult(list: MutableList<ConsultServiceBean>?) {
        // A null or empty list hides the title, divider, look-all link and container.
        if (list == null || list.isEmpty()) {
            v_divider_consult.visibility = View.GONE
            ll_consult_title.visibility = View.GONE
            fl_look_all.visibility = View.GONE
            ll_consult_service.visibility = View.GONE
        } else {
            v_divider_consult.visibility = View.VISIBLE
            ll_consult_title.visibility = View.VISIBLE
            ll_consult_service.visibility = View.VISIBLE
            // The container is cleared before rebuilding so a refresh does not duplicate rows.
            ll_consult_service.removeAllViews()
            val consultList: MutableList<ConsultServiceBean> = mutableListOf()
            consultList.addAll(list)
            list.forEach {
                if (it.type != 0) {
                    consultList.add(it)
                }
            }
            list.forEach {
                if (it.type != 0) {
                    consultList.add(it)
                }
            }
            list.forEach {
                if (it.type != 0) {
                    consultList.add(it)
                }
            }
            // With more than two services, only the first two are shown. The rest are added as
            // GONE and kept in viewList for the look-all toggle.
            if (list.size > 2) {
                val viewList = mutableListOf<View>()
                val paddingTag = 11
                // Top padding is 11 dp, or 19 dp when the first service is not type 0.
                var paddingTagA = paddingTag
                list.forEachIndexed { index, consultServiceBean ->
                    if (index == 0 && consultServiceBean.type != 0) {
                        paddingTagA = 19
                    }
                    val view = if (consultServiceBean.type == 0) {
                        ConsultServicePreItemView(this)
                                .setData(consultServiceBean)
                                .addItemAction { logic?.onServiceClick(consultServiceBean) }

                    } else {
                        DoctorConsultServiceItemView(this)
                                .setData(
                                        consultServiceBean,
                                        { logic?.onServiceClick(consultServiceBean) },
                                        { logic?.onServiceBook(consultServiceBean) }
                                )
                    }
                    if (index < 2) {
                        // Width matches the parent; type 0 rows get a fixed 116 dp height and
                        // other types wrap their content.
                        val layoutParams = LinearLayout.LayoutParams(
                                -1,
                                if (consultServiceBean.type == 0) {
                                    ScreenUtils.dp2px(116f)
                                } else {
                                    -2
                                }
                        )
                        // A row under a ConsultServicePreItemView moves up 6 dp; rows after other
                        // kinds get 16 dp. Example: types [0, 1] give the second row -6 dp.
                        if (index != 0) {
                            if (ll_consult_service.getChildAt(index - 1) is ConsultServicePreItemView) {
                                layoutParams.topMargin = -ScreenUtils.dp2px(6f)
                            } else {
                                layoutParams.topMargin = ScreenUtils.dp2px(16f)
                            }
                        }
                        ll_consult_service.addView(view, layoutParams)
                    } else {
                        view.visibility = View.GONE
                        viewList.add(view)
                        val layoutParams = LinearLayout.LayoutParams(
                                -1,
                                if (consultServiceBean.type == 0) {
                                    ScreenUtils.dp2px(116f)
                                } else {
                                    -2
                                }
                        )
                        // Hidden overflow rows always get a 16 dp top margin, whatever row
                        // precedes them.
                        layoutParams.topMargin = ScreenUtils.dp2px(16f)
                        ll_consult_service.addView(view, layoutParams)
                    }
                }
                ll_consult_service.setPadding(0, ScreenUtils.dp2px(paddingTagA.toFloat()), 0, 0)
                fl_look_all.visibility = View.VISIBLE
                // State captured by this delivery's listener. Each debounced tap flips it, shows
                // or hides every overflow row and swaps the arrow icon.
                var isExpand = false
                fl_look_all.setOnClickListener(ClickDebounceListener({
                    isExpand = !isExpand
                    viewList.forEach {
                        if (isExpand) {
                            it.visibility = View.VISIBLE
                            tv_look_all.setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    null,
                                    ColorUtils.getDrawable(R.drawable.app_icon_arrow_top),
                                    null
                            )
                        } else {
                            it.visibility = View.GONE
                            tv_look_all.setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    null,
                                    ColorUtils.getDrawable(R.drawable.app_icon_arrow_bottom),
                                    null
                            )
                        }
                    }
                }, 500))
            } else {
                // Two or fewer services: every row is shown, and the container also gets 16 dp of
                // bottom padding.
                val paddingTag = 11
                var paddingTagA = paddingTag
                list.forEachIndexed { index, consultServiceBean ->
                    if (index == 0 && consultServiceBean.type != 0) {
                        paddingTagA = 19
                    }
                    val view = if (consultServiceBean.type == 0) {
                        ConsultServicePreItemView(this)
                                .setData(consultServiceBean)
                                .addItemAction { logic?.onServiceClick(consultServiceBean) }
                    } else {
                        DoctorConsultServiceItemView(this)
                                .setData(
                                        consultServiceBean,
                                        { logic?.onServiceClick(consultServiceBean) },
                                        { logic?.onServiceBook(consultServiceBean) }
                                )
                    }
                    val layoutParams = LinearLayout.LayoutParams(
                            -1,
                            if (consultServiceBean.type == 0) {
                                ScreenUtils.dp2px(116f)
                            } else {
                                -2
                            }
                    )
                    // The first row keeps a top margin of 0 in this branch; later rows use the
                    // same -6 dp or 16 dp rule as above.
                    if (index == 0) {
                        if (view is ConsultServicePreItemView) {
                            layoutParams.topMargin = 0
                        } else {
                            ScreenUtils.dp2px(6f)
                        }
                    } else {
                        if (ll_consult_service.getChildAt(index - 1) is ConsultServicePreItemView) {
                            layoutParams.topMargin = -ScreenUtils.dp2px(6f)
                        } else {
                            layoutParams.topMargin = ScreenUtils.dp2px(16f)
                        }
                    }
                    ll_consult_service.addView(view, layoutParams)
                }
                ll_consult_service.setPadding(0, ScreenUtils.dp2px(paddingTagA.toFloat()), 0, ScreenUtils.dp2px(16f))
            }
        }
    }

    /**
     * 显示匹配类型的 dialog
     * @param type Int
     */
    fun showChoseDialog(type: Int, doctorServiceItemBean: DoctorServiceItemBean) {

        // Login is checked before any type; logged-out users are sent to login.
        if (!AccountManager.getInstance().isLogin()) {
            RouteHelper.toLogin(this)
            return
        }

        // Type 0 routes to the inquiry submit page. Its price and fee id come from the first
        // listFee entry when one exists, else from the item's price with fee id 0.
        if (type == 0) {
            // 跳转到问诊提交页面
            RouteHelper.route(this, "zdhealth://inquiry/submit?doctorId=$doctorId&doctorName=$mDoctorName&businessId=1000003&originPrice=${if (doctorServiceItemBean.listFee == null || doctorServiceItemBean.listFee!!.isEmpty()) doctorServiceItemBean.price else doctorServiceItemBean.listFee!![0].price}&feeId=${if (doctorServiceItemBean.listFee == null || doctorServiceItemBean.listFee!!.isEmpty()) 0 else doctorServiceItemBean.listFee!![0].feeId}&serviceType=0")

        } else {

            // Other types open a dialog only when both the service list and the service schedule
            // are cached; otherwise the tap does nothing.
            if (viewModel?.serviceList?.value == null || viewModel?.serviceCalendarList?.value == null) return
            if (serviceDialog == null) {
                serviceDialog = DialogFactory.showDoctorService(
                        this, type, doctorId, mDoctorName,
                        viewModel?.serviceList?.value!!, viewModel?.serviceCalendarList?.value!!
                )
            } else {
                // A dialog already on screen is left as it is; a hidden one gets the new type and
                // data before showing.
                if (serviceDialog!!.isShowing) {
                    return
                }
                serviceDialog!!.setData(type, doctorId, mDoctorName, viewModel?.serviceList?.value!!, viewModel?.serviceCalendarList?.value!!)
                serviceDialog!!.show()
            }
        }

    }

    /**
     * Starts the detail, hospital, fee, other-service and evaluation requests together. Each
     * result reaches the screen through its own observer in initViewModelAction.
     */
    override fun loadData() {
        super.loadData()
        // 医生详情
        viewModel?.loadDoctorDetail(doctorId)
        // 获取门诊医院
        viewModel?.loadRegisterHospital(doctorId)
        // 收费项目
        viewModel?.loadServiceFee(doctorId)
        // 其他服务推荐
        viewModel?.loadOtherService(doctorId)

        viewModel?.loadEvaluation("60705", doctorId.toString())


    }

    override fun stopWhatYouWant() {
        super.stopWhatYouWant()
        // Pauses banner playback and marks it paused.
        vb_banner?.pause()
        vb_banner.setPaused(true)
    }

    /**
     * Same pause when the activity leaves the screen.
     */
    override fun onStop() {
        super.onStop()
        vb_banner?.pause()
        vb_banner?.setPaused(true)
    }

    /**
     * Dismisses the service, detail and reply dialogs and releases the banner player before the
     * base teardown.
     */
    override fun onDestroy() {
        serviceDialog?.dismiss()
        serviceDialog = null

        doctorDetailDialog?.dismiss()
        doctorDetailDialog = null

        doctorReplyDialog?.dismiss()
        doctorReplyDialog = null

        vb_banner?.release()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result from the video request is handled. A video_seek extra of -1 or
        // missing is ignored; any other value seeks the banner there and resumes it.
        if (resultCode != Activity.RESULT_OK) return

        if (requestCode == REQUEST_CODE_VIDEO) {
            data?.run {
                val videoSeek = this.getIntExtra("video_seek", -1)
                if (videoSeek == -1) return
                vb_banner?.seekTo(videoSeek)
                vb_banner.setPaused(false)
            }
        }
    }

    /**
     * Writes the truncated first description line. The activity is held weakly so a queued post
     * does not keep a closed screen alive.
     */
    private class DescFirstRunnable(private val areasMessage: String, private val lastIndex: Int, m: DoctorDetailActivity) : Runnable {

        private val mWeakReference = WeakReference(m)

        override fun run() {

            mWeakReference.get()?.run {

                tv_desc_first?.run {
                    text = "${areasMessage.substring(0, lastIndex - 1)}..."
                    val screenWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(34f)
                    // Width is the measured text plus 2 dp, capped at the screen width minus 34
                    // dp. Example: at density 3, 300 px of text gives 306 px.
                    layoutParams = LinearLayout.LayoutParams(paint.measureText(text.toString()).toInt() + ScreenUtils.dp2px(2F), -2)
                    if (layoutParams.width > screenWidth) {
                        layoutParams = LinearLayout.LayoutParams(screenWidth, -2)
                    }
                }
            }
        }

    }

    /**
     * Shows the whole description on the second row, sized to its measured width plus 2 dp, with
     * no cap.
     */
    private class DescSecondRunnable(private val areasMessage: String, m: DoctorDetailActivity) : Runnable {

        private val mWeakReference = WeakReference(m)

        override fun run() {

            mWeakReference.get()?.run {
                tv_desc_second?.run {
                    text = areasMessage
                    layoutParams = LinearLayout.LayoutParams(paint.measureText(text.toString()).toInt() + ScreenUtils.dp2px(2F), -2)
                }
            }
        }

    }

    /**
     * Shows the description from lastIndex - 1 to the end, the part the first row left off before
     * its "...".
     */
    private class DescSecondOffsetRunnable(private val areasMessage: String, private val lastIndex: Int, m: DoctorDetailActivity) : Runnable {

        private val mWeakReference = WeakReference(m)

        override fun run() {

            mWeakReference.get()?.run {
                tv_desc_second?.run {
                    text = areasMessage.substring(lastIndex - 1, areasMessage.length)
                    layoutParams = LinearLayout.LayoutParams(paint.measureText(text.toString()).toInt() + ScreenUtils.dp2px(2F), -2)
                }
            }
        }

    }

    companion object {
        /**
         * Request code the banner gets for its video player; onActivityResult matches on it to
         * restore the seek position.
         */
        const val REQUEST_CODE_VIDEO = 1014
    }

}

/**
 * Sets the second description row by looking up its view by id on each run. Unlike the nested
 * Runnables, it holds the activity strongly.
 */
class SetSecondDescRunnable(val text: String, val activity: DoctorDetailActivity) : Runnable {
    override fun run() {
        activity.findViewById<AppCompatTextView>(R.id.tv_desc_second)!!.text = text
    }
}

/**
 * Sets the first row to the characters before endIndex. Example: "abcdef" with endIndex 3 gives
 * "abc".
 */
class SetFirstDescPrefixRunnable(val text: String, val endIndex: Int, val activity: DoctorDetailActivity) :
    Runnable {
    override fun run() {
        activity.findViewById<AppCompatTextView>(R.id.tv_desc_first)!!.text = text.substring(0, endIndex)
    }
}

/**
 * Example: "abcdef" with startIndex 2 shows "cde".
 */
class SetSecondDescSuffixRunnable(val text: String, val startIndex: Int, val activity: DoctorDetailActivity) :
    Runnable {
    override fun run() {
        // Shows the text from startIndex, leaving out its last character
        activity.findViewById<AppCompatTextView>(R.id.tv_desc_second)!!.text = text.subSequence(startIndex, text.length - 1)
    }
}

/**
 * Click callback that opens the chosen-service dialog using the clicked item's type with the bean
 * it was built with.
 */
class ServiceItemListener(val bean: DoctorServiceItemBean, val activity: DoctorDetailActivity, val list: List<DoctorServiceItemBean>, val resultList: ArrayList<ConsultServiceBean>) :
    Function1<DoctorServiceItemBean, Unit> {
    override fun invoke(itemBean: DoctorServiceItemBean) {
        activity.showChoseDialog(itemBean.type, bean)
    }

}

/**
 * Zero-argument callback that forwards a tap to logic.onServiceClick for its bean; it does nothing
 * while logic is null.
 */
class ConsultServiceAFourth(val bean: ConsultServiceBean, val activity: DoctorDetailActivity,
                            val topPadding: Ref.IntRef) : Function0<Unit> {
    override fun invoke() {
        invokeLogic()
    }

    fun invokeLogic() {
        activity.logic?.onServiceClick(bean)
    }
}

/**
 * Booking counterpart: forwards to logic.onServiceBook for its bean.
 */
class ConsultServiceBFourth(val bean: ConsultServiceBean, val activity: DoctorDetailActivity,
                            val topPadding: Ref.IntRef) : Function0<Unit> {
    override fun invoke() {
        invokeLogic()
    }

    fun invokeLogic() {
        activity.logic?.onServiceBook(bean)
    }
}

/**
 * Forwards to logic.onServiceClick, like the other A variants.
 */
class ConsultServiceAThird(val bean: ConsultServiceBean, val activity: DoctorDetailActivity,
                           val topPadding: Ref.IntRef) : Function0<Unit> {
    override fun invoke() {
        invokeLogic()
    }

    fun invokeLogic() {
        activity.logic?.onServiceClick(bean)
    }
}

/**
 * Forwards to logic.onServiceBook, like the other B variants.
 */
class ConsultServiceBThird(val bean: ConsultServiceBean, val activity: DoctorDetailActivity,
                           val topPadding: Ref.IntRef) : Function0<Unit> {
    override fun invoke() {
        invokeLogic()
    }

    fun invokeLogic() {
        activity.logic?.onServiceBook(bean)
    }
}

/**
 * Forwards to logic.onServiceClick; invoke reads only bean and activity.
 */
class ConsultServiceASecond(val bean: ConsultServiceBean, val activity: DoctorDetailActivity,
                            val topPadding: Ref.IntRef, val leftView: ArrayList<*>) :
    Function0<Unit> {
    override fun invoke() {
        invokeLogic()
    }

    fun invokeLogic() {
        activity.logic?.onServiceClick(bean)
    }
}

/**
 * Forwards to logic.onServiceBook; invoke reads only bean and activity.
 */
class ConsultServiceBSecond(val bean: ConsultServiceBean, val activity: DoctorDetailActivity,
                            val topPadding: Ref.IntRef, val leftView: ArrayList<*>) :
    Function0<Unit> {
    override fun invoke() {
        invokeLogic()
    }

    fun invokeLogic() {
        activity.logic?.onServiceBook(bean)
    }
}

/**
 * Forwards to logic.onServiceClick for its bean.
 */
class ConsultServiceAFirst(val bean: ConsultServiceBean, val activity: DoctorDetailActivity,
                           val topPadding: Ref.IntRef, val leftView: ArrayList<ImageView>) :
    Function0<Unit> {
    override fun invoke() {
        invokeLogic()
    }

    fun invokeLogic() {
        activity.logic?.onServiceClick(bean)
    }

}

/**
 * Forwards to logic.onServiceBook for its bean.
 */
class ConsultServiceBFirst(val bean: ConsultServiceBean, val activity: DoctorDetailActivity,
                           val topPadding: Ref.IntRef, val leftView: ArrayList<ImageView>) :
    Function0<Unit> {
    override fun invoke() {
        invokeLogic()
    }

    fun invokeLogic() {
        activity.logic?.onServiceBook(bean)
    }

}
