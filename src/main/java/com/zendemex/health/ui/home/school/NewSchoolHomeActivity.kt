/*
 * Shows one course album, chosen by the "albumId" extra, and fills in its price, catalog,
 * teachers, services, coupons, gift pack, reviews and media. onRequestData starts four separate
 * requests, and each callback updates only its own part of the page. The detail response goes
 * through setContentToView, which sets the pay fields (isPay, payType, currentFree, originPrice).
 * The buy button, the catalog built by SchoolDetailPresenter and the audio layout all read those
 * fields. A scroll listener records where the section headers sit, then drives the sticky tab
 * indicator and loads more reviews at the bottom. Event-bus handlers reload the detail after a
 * payment event or a login change.
 */
package com.zendemex.health.ui.home.school

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.bean.ResponseDataBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.utils.DeviceUtil
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zendemex.health.R
import com.zendemex.health.adapter.ClassIndicatorAdapter
import com.zendemex.health.adapter.EvaluationConsultantAdapter
import com.zendemex.health.adapter.SchoolHomeServiceAdapter
import com.zendemex.health.adapter.SchoolHomeTeacherAdapter
import com.zendemex.health.bean.ConsultantEvaluateBean
import com.zendemex.health.bean.CouponBean
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.GiftPackParser
import com.zendemex.health.bean.SchoolDetailBean
import com.zendemex.health.bean.ServiceRightsBean
import com.zendemex.health.bean.event.LoginStateEvent
import com.zendemex.health.ui.course.BaseMediaCourseActivity
import com.zendemex.health.ui.home.pay.PayActivity
import com.zendemex.health.widget.ItemDecoration4
import com.zendemex.health.widget.SubjectFirstView
import app.dialog.CouponDialog
import com.zendemex.health.dialog.SchoolServiceDialog
import app.course.subject.SchoolDetailPresenter
import app.course.subject.view.ActivityProvider
import app.push.config.PushConstants
import app.request.CouponListTask
import app.consult.route.ConsultRouter
import app.util2.ClickProxy
import app.util2.FrescoImageUtils
import app.util2.UrlTracker
import app.util2.init
import com.zendemex.health.utils.setListVisibility
import app.util2.setTextStyle
import app.util2.toPrice1
import app.util2.toStringPrice
import com.zendemex.base.statistics.Constant
import app.http.task.ParsedTask
import app.share.ui.SharePlatformDialog
import app.health.util.HealthLog
import app.health.util.StringUtils
import kotlinx.android.synthetic.main.activity_newschool_home.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import java.util.ArrayList
import java.util.HashMap

class NewSchoolHomeActivity : BaseMediaCourseActivity(), ActivityProvider {


    /**
     * Read from the intent in initView and sent as the id in every request. Before the payment
     * page opens, it is also checked against the literal text "null".
     */
    private var albumId: String? = null
    /**
     * Stays -1 until a detail has loaded. A value of 0 hides the pay bar in setContentToView and
     * makes the buy-click tracking report a price of 0.
     */
    private var payType = -1
    //是否限时免费
    private var currentFree = false
    /**
     * The next review page to request. It is reset to 1 for first-page loads and goes up by one
     * only when the response reports more pages.
     */
    private var page = 1
    //是否购买了课程单元，节目
    private var isPay = false
    //是否还有更多评价
    private var hasMore = false
    /**
     * Stops the bottom-of-scroll handler from starting a second review request while one is
     * running. onWillComplete clears it.
     */
    private var isLoadingEvaluate = false
    /**
     * The last tab index sent to the indicator. The scroll listener compares it with newPosition
     * so the indicator is redrawn only when the section changes.
     */
    private var oldPosition = 0
    /**
     * These three hold the top offsets of the course, catalog and review headers. A value of 0
     * means not measured yet; each is filled the first time its header is seen during a scroll and
     * then kept.
     */
    private var schoolHeight = 0
    private var subjectHeight = 0
    private var evaluationHeight = 0
    /**
     * Sets where the go-top button appears. On a 1920 px screen, it shows once scrollY reaches
     * 3840.
     */
    private var screenHeight = 0
    private var schoolServiceDialog: SchoolServiceDialog? = null
    private var serviceList: List<ServiceRightsBean>? = null

    /**
     * Assigned only from a non-empty coupon response. A copy is handed to the coupon dialog on
     * click.
     */
    private var couponList:List<CouponBean>? = null
    /**
     * Holds the scheme of the first gift pack returned. The gift-pack row opens it through
     * ConsultRouter.
     */
    private var giftPackScheme: String? = null
    /**
     * Set only for an unpaid album that is neither discounted nor limited-time free. Tracking
     * reports 0 in place of null at browse time, but the buy-click event sends it as it is.
     */
    private var originPrice: Double? = null
    /**
     * Sent as "from_page" in the browse tracking event.
     */
    private var simpleName: String? = null
    /**
     * Counts playback retries. onPlayError retries once through playEmptyUrl and shows an error
     * toast on every later failure, because the count is not reset here.
     */
    private var errorCount = 0


    /**
     * Created lazily, so the dialog is only built on the first tap of the coupon row.
     */
    private val couponDialog: CouponDialog by lazy {
        CouponDialog(this)
    }

    /**
     * The value 2 selects the audio layout in setContentToView. The value is also passed to the
     * catalog builder.
     */
    private var albumType: Int = 1
    /**
     * Set from the publicity audio in showAudioCourse. playEmptyUrl plays it again after a
     * playback error.
     */
    private var audioUrl: String? = null

    /**
     * The review list. Its footer is switched between refreshFooter codes 18, 19 and 20 by the
     * scroll listener and the review request.
     */
    private val evaluationAdapter: EvaluationConsultantAdapter by lazy {
        EvaluationConsultantAdapter(this, 1, true)
    }
    /**
     * Holds the three tab titles. Their indices 0, 1 and 2 match the section states used by the
     * tab-click and scroll code.
     */
    private val indicatorAdapter: ClassIndicatorAdapter by lazy {
        ClassIndicatorAdapter(
            ContextCompat.getColor(this, R.color.color_333333),
            ContextCompat.getColor(this, R.color.color_black_40),
            16f,
            16f
        )
    }
    private val serviceListAdapter: SchoolHomeServiceAdapter by lazy {
        SchoolHomeServiceAdapter(this, 0)
    }
    private val teacherListAdapter: SchoolHomeTeacherAdapter by lazy {
        SchoolHomeTeacherAdapter(this)
    }

    /**
     * Created in doSomethingAfterOnCreate. setContentToView uses it for covers and the catalog, so
     * reading it before creation throws UninitializedPropertyAccessException.
     */
    private lateinit var schoolLogic: SchoolDetailPresenter

    override fun initLayout(): Int {
        return R.layout.activity_newschool_home
    }

    /**
     * When needResult is set, the result is marked RESULT_OK before the method returns true.
     */
    override fun doSelfOperate(): Boolean {
        if (needResult) {
            setResult(Activity.RESULT_OK)
        }
        return true
    }

    override fun doSomethingAfterOnCreate() {
        schoolLogic = SchoolDetailPresenter(this, this)
    }

    override fun initView() {

        // Set to true here and back to false in onDestroy, so other code can check whether this
        // page is alive.
        PushConstants.schoolHomeAlive = true

        albumId = intent.getStringExtra("albumId")
        simpleName = intent.getStringExtra("simpleName")
        // Adds the album id to the inherited mParams map under "content_id".
        mParams["content_id"] = albumId

        screenHeight = DeviceUtil.getScreenSize(this).heightPixels

        // Adds strike-through to the original price shown next to the discounted one, keeping any
        // flags already set.
        tv_discount_price.paintFlags = tv_discount_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        //服务权益列表
        recycler_service_list.apply {
            layoutManager = LinearLayoutManager(
                this@NewSchoolHomeActivity,
                RecyclerView.HORIZONTAL,
                false
            )
            addItemDecoration(
                ItemDecoration4(
                    UIUtils.dp2px(
                        this@NewSchoolHomeActivity,
                        28
                    ), 0, 0, 0
                )
            )
            // This list and the teacher list below do not pass nested scroll events to the
            // enclosing NestedScrollView, so only the outer scroll view moves the page.
            isNestedScrollingEnabled = false
            adapter = serviceListAdapter
        }

        //讲师列表
        recycler_teacher.apply {
            layoutManager = LinearLayoutManager(
                this@NewSchoolHomeActivity,
                RecyclerView.HORIZONTAL,
                false
            )
            addItemDecoration(
                ItemDecoration4(
                    UIUtils.dp2px(
                        this@NewSchoolHomeActivity,
                        12
                    ), 0, 0, 0
                )
            )
            isNestedScrollingEnabled = false
            adapter = teacherListAdapter
        }

        recy_evaluation.init(this, evaluationAdapter)

        //讲师卡片点击事件
        teacherListAdapter.setOnItemClickListener(object : OnItemClickListener {
            // Opens the teacher page with the userId of the tapped card.
            override fun onItemClick(itemId: Int, view: View, pos: Int) {
                TeacherHomeActivity.start(
                    this@NewSchoolHomeActivity,
                    teacherListAdapter.getItem(pos).userId
                )
            }
        })

        val navigator = CommonNavigator(this@NewSchoolHomeActivity)
        navigator.adapter = indicatorAdapter
        indicatorAdapter.padding = 36
        indicatorAdapter.lineWidthDp = 12
        navigator.setAdjustMode(true)
        magic_indicator.navigator = navigator

        // Clears the titles before adding them, so the tabs always sit at indices 0, 1 and 2 in
        // the order the scroll states expect.
        indicatorAdapter.clearTitles()
        indicatorAdapter.addTitles(listOf("课程", "目录", "评价"))
        indicatorAdapter.notifyDataChanged()
        indicatorAdapter.setListener(object : ClassIndicatorAdapter.OnTitleClickListener {
            override fun onItemClick(index: Int) {
                when (index) {
                    // Subtracts the indicator height so the header lands just below the sticky
                    // indicator. Tabs 1 and 2 also subtract 20dp: with tv_subject.top at 1500, an
                    // indicator of 120 and 20dp equal to 60, the view scrolls to 1320.
                    0 -> nested_scrollView.scrollTo(0, tv_school.top - magic_indicator.height)
                    1 -> nested_scrollView.scrollTo(
                        0,
                        tv_subject.top - magic_indicator.height - UIUtils.dp2px(
                            this@NewSchoolHomeActivity,
                            20
                        )
                    )
                    2 -> nested_scrollView.scrollTo(
                        0, tv_evaluation.top - magic_indicator.height - UIUtils.dp2px(
                            this@NewSchoolHomeActivity,
                            20
                        )
                    )
                }
                // Marks the tapped tab right away instead of waiting for the scroll listener to
                // work it out.
                magic_indicator.onPageSelected(index)
                indicatorAdapter.notifyDataChanged()
            }
        })

        widget_comment_info.setGoneTextView(true)
        widget_comment_info.setType(0)


        // On every scroll, this measures the headers, sets indicator and go-top visibility, picks
        // the current tab, and loads the next review page at the bottom.
        nested_scrollView.setOnScrollChangeListener { v: NestedScrollView, _, scrollY: Int, _, _ ->


            if (schoolHeight == 0) {
                // getLocalVisibleRect refills rect and returns whether tv_school is on screen. A
                // header whose top is exactly 0 stays unmeasured and is tried again on the next
                // scroll.
                val rect = Rect()
                nested_scrollView.getHitRect(rect)
                if (tv_school.getLocalVisibleRect(rect)) {
                    schoolHeight = tv_school.top
                }
            }

            if (subjectHeight == 0) {
                val rect = Rect()
                nested_scrollView.getHitRect(rect)
                if (tv_subject.getLocalVisibleRect(rect)) {
                    subjectHeight = tv_subject.top
                }
            }

            if (evaluationHeight == 0) {
                val rect = Rect()
                nested_scrollView.getHitRect(rect)
                if (tv_evaluation.getLocalVisibleRect(rect)) {
                    evaluationHeight = tv_evaluation.top
                }
            }

            // The indicator stays hidden until the course header is measured. After that it shows
            // once scrollY reaches the header top minus the indicator height: with a header at 900
            // and an indicator of 120, it shows from 780.
            if (schoolHeight == 0) {
                magic_indicator.visibility = View.GONE
            } else {
                if (scrollY >= schoolHeight - magic_indicator.height) {
                    magic_indicator.visibility = View.VISIBLE
                } else {
                    magic_indicator.visibility = View.GONE
                }
            }

            if (scrollY >= screenHeight * 2) {
                iv_go_top.visibility = View.VISIBLE
            } else {
                iv_go_top.visibility = View.GONE
            }

            // Picks the deepest section whose threshold has been reached, checking reviews first.
            // The threshold is the header top minus the indicator height minus 20dp, and
            // unmeasured headers are skipped. With catalog at 1500, reviews at 3000, an indicator
            // of 120 and 20dp equal to 60, scrollY 2000 is below 2820 but at least 1320, so the
            // state is 1.
            val state: Int
            if (scrollY >= evaluationHeight - magic_indicator.height - UIUtils.dp2px(
                    this@NewSchoolHomeActivity,
                    20
                ) && evaluationHeight != 0
            ) {
                state = 2
            } else if (scrollY >= subjectHeight - magic_indicator.height - UIUtils.dp2px(
                    this@NewSchoolHomeActivity,
                    20
                ) && subjectHeight != 0
            ) {
                state = 1
            } else {
                state = 0
            }
            // newPosition is a field declared lower in the class.
            newPosition = state
            if (newPosition != oldPosition) {
                magic_indicator.onPageSelected(newPosition)
                indicatorAdapter.notifyDataChanged()
                oldPosition = newPosition
            }
            // While the indicator is hidden, the selection is forced back to 0 on every scroll
            // event, whatever state was chosen above.
            if (magic_indicator.visibility == View.GONE) {
                newPosition = 0
                magic_indicator.onPageSelected(newPosition)
                indicatorAdapter.notifyDataChanged()
                oldPosition = newPosition
            }

            // scrollY equals the child height minus the viewport height only when the page is
            // scrolled fully down. At that point the footer shows 20 if there are no more pages;
            // otherwise, if nothing is loading, it shows 18 and the next page is requested.
            val view = v.getChildAt(0)
            if (scrollY == view.measuredHeight - v.measuredHeight) {
                if (!hasMore) {
                    evaluationAdapter.refreshFooter(20)
                } else if (!isLoadingEvaluate) {
                    evaluationAdapter.refreshFooter(18)
                    getEvaluateData(false)
                }
            }
        }

        // Sets the footer to 18 before the first review response arrives.
        evaluationAdapter.refreshFooter(18)
        iv_go_top.setOnClickListener {
            nested_scrollView.scrollTo(0, 0)
        }
        // The dialog is built on the first click from the list present at that moment; later
        // clicks reuse the same instance until the detail is loaded again.
        iv_service.setOnClickListener {
            if (null == schoolServiceDialog) {
                schoolServiceDialog = SchoolServiceDialog(this, serviceList)
                schoolServiceDialog!!.show()
            } else {
                schoolServiceDialog!!.show()
            }
        }
        btn_goto_pay.setOnClickListener {
            // Tracking and the payment page only run when isUserLogin(0) returns true.
            if (isUserLogin(0)) {
                val map = HashMap<String, Any?>()
                map["course_id"] = albumId
                map["course_name"] = tv_title.text.toString()
                // A price of 0 is tracked for payType 0 or a limited-time free album. Otherwise
                // originPrice is used, which is still null when the discounted price is shown.
                if (payType == 0 || currentFree) {
                    map["price"] = 0
                } else {
                    map["price"] = originPrice
                }
                UrlTracker.trackEvent("CourseBuyNowClick", map)
                // Skips the payment page when the id is empty or is the literal text "null".
                if (!albumId.isNullOrEmpty() && albumId != "null")
                    PayActivity.start(this, albumId!!, Constant.TYPE_SCHOOL)
            }
        }
        //优惠券
        rl_get_coupon.setOnClickListener {
            // The dialog gets a new mutable copy of the coupons, or null if no coupons have
            // loaded.
            couponDialog.setData(couponList?.toMutableList(), null)
            couponDialog.show()
        }
        //礼包
        rl_gift_pack.setOnClickListener {
            ConsultRouter.openUrl(this, giftPackScheme)
        }

    }


    /**
     * A first-page call resets paging and the caller's list. Each request asks for 10 reviews on
     * the current page.
     */
    private fun getEvaluateData(isFirstPage: Boolean) {
        if (isFirstPage) {
            page = 1
        }
        isLoadingEvaluate = true

        ParsedTask<ResponseDataBean<ConsultantEvaluateBean>>(
            "/interaction/score/getScoreCommentReceiverList",
            object : TypeToken<ResponseBean<ResponseDataBean<ConsultantEvaluateBean>>>() {}.type
        ).also {
            it.addParams("parentId", "0")
            it.addParams("contentId", albumId)
            it.addParams("businessId", "60704")
            it.addParams("page", "$page")
            it.addParams("limit", "10")
            disposables.add(
                HttpTool.start(
                    it,
                    object : Response<ResponseDataBean<ConsultantEvaluateBean>> {
                        // Clears the loading flag, so a later bottom scroll can request the next
                        // page.
                        override fun onWillComplete(step: Int) {
                            isLoadingEvaluate = false
                            evaluationAdapter.refreshFooter(19)
                        }

                        override fun onSuccess(data: ResponseDataBean<ConsultantEvaluateBean>?) {
                            // The empty-state widget is only switched on the first page. Later
                            // pages never hide the list.
                            if (isFirstPage) {
                                if (StringUtils.isNotEmpty(data?.list)) {
                                    recy_evaluation.visibility = View.VISIBLE
                                    widget_comment_info.visibility = View.GONE
                                } else {
                                    recy_evaluation.visibility = View.GONE
                                    widget_comment_info.visibility = View.VISIBLE
                                }
                            }
                            data?.apply {
                                // The page number advances only when the server reports more. For
                                // example, page 1 with haveMore true moves to 2, ready for the
                                // next bottom scroll.
                                this@NewSchoolHomeActivity.hasMore = haveMore()
                                if (this@NewSchoolHomeActivity.hasMore) {
                                    page += 1
                                }
                                // A first-page result replaces the items; later pages are
                                // appended.
                                evaluationAdapter.setOrAppendItems(isFirstPage, list)
                            }
                        }

                        override fun onFailure(code: Int, error: String?) {
                            // Only a 404 switches to the empty-state widget. Other failures leave
                            // the review views as they were.
                            if (code == 404) {
                                recy_evaluation.visibility = View.GONE
                                widget_comment_info.visibility = View.VISIBLE
                            }
                        }
                    })
            )
        }
    }

    /**
     * Shows the loading dialog and dismisses it on success or failure. A successful result, even a
     * null one, goes to setContentToView, which ignores null.
     */
    private fun getSchoolDetail() {
        showLoadingDialog()
        ParsedTask<SchoolDetailBean>(
            "/cms/album/getAlbumIntroduce",
            object : TypeToken<ResponseBean<SchoolDetailBean>>() {}.type
        ).also {
            it.addParams("albumId", albumId)
            disposables.add(HttpTool.start(it, object : Response<SchoolDetailBean> {
                override fun onSuccess(data: SchoolDetailBean?) {
                    dismissDialog()
                    setContentToView(data)
                }

                override fun onFailure(code: Int, error: String?) {
                    dismissDialog()
                }
            }))
        }
    }

    /**
     * Creates a free order for the album. A true result hides the pay bar and marks the album as
     * bought; false and failures change nothing.
     */
    private fun gotoAddSchool() {
        ParsedTask<Boolean>(
            "/cms/order/createFreeOrder",
            object : TypeToken<ResponseBean<Boolean>>() {}.type
        ).also {
            it.addParams("albumId", albumId)
            disposables.add(HttpTool.start(it, object : Response<Boolean> {
                override fun onSuccess(data: Boolean) {
                    if (data) {
                        UIToast.show(this@NewSchoolHomeActivity, "成功加入")
                        ll_pay.visibility = View.GONE
                        isPay = true
                    }
                }

                override fun onFailure(code: Int, error: String?) {
                }
            }))
        }
    }

    /**
     * Holds the catalog views built by schoolLogic. The payment event updates their pay state in
     * place, before the detail reloads.
     */
    private val subjectViewList = ArrayList<SubjectFirstView>()

    @SuppressLint("SetTextI18n")
    private fun showAudioCourse(b: SchoolDetailBean) {
        cl_voice_root.visibility = View.VISIBLE
        ll_course_video_title.visibility = View.GONE
        vb_banner.visibility = View.GONE

        tv_subject_num.visibility = View.GONE
        tv_course_price_now.visibility = View.VISIBLE
        tv_course_price_discount.visibility = View.VISIBLE

        tv_course_study_num.visibility = View.VISIBLE
        tv_course_free_listen.visibility = View.VISIBLE

        tv_course_price_discount.paintFlags = tv_course_price_discount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        if (!isPay) {
            when (b.discountStatus) {
                1 -> {
                    tv_course_price_now.visibility = View.VISIBLE
                    tv_course_price_discount.visibility = View.VISIBLE
                    tv_course_price_now.setTextStyle(this)
                    tv_course_price_discount.setTextStyle(this)
                    tv_course_price_now.toPrice1(b.discountPrice)
                    tv_course_price_discount.toPrice1(b.price)
                }
                2 -> {
                    tv_course_price_now.visibility = View.VISIBLE
                    tv_course_price_discount.visibility = View.VISIBLE
                    tv_course_price_now.setTextStyle(this, false)
                    tv_course_price_now.text = "限时免费"
                    tv_course_price_discount.setTextStyle(this)
                    tv_course_price_discount.toPrice1(b.price)
                }
                else -> {
                    tv_course_price_now.visibility = View.VISIBLE
                    tv_course_price_discount.visibility = View.GONE
                    // Shows the price only if it is above zero and payType is not 0. For example,
                    // 99.0 with payType 1 shows the price, while 0.0 shows "免费".
                    if (!(b.price <= 0.0) && b.payType != 0) {
                        tv_course_price_now.setTextStyle(this)
                        tv_course_price_now.toPrice1(b.price)
                    } else {
                        tv_course_price_now.setTextStyle(this, false)
                        tv_course_price_now.text = "免费"
                    }
                }
            }
        }

        b.studentsNums.apply {
            tv_course_study_num.text = "已报名${this}人"
        }

        b.title.apply {
            // A title that is empty or the literal text "null" leaves the previous text in place.
            if (!this.isNullOrEmpty() && this != "null")
                tv_course_title.text = b.title
        }



        schoolLogic.loadCovers(b.covers)
        b.publicityContent?.apply {
            // The string used is audio.audio inside publicityContent. initService runs before the
            // url is stored. The duration is in milliseconds and is divided by 1000, so "45000"
            // gives 45. A non-numeric duration makes parseInt throw NumberFormatException.
            audio?.apply {
                audio?.apply {
                    if (!isNullOrEmpty() && this != "null") {
                        initService()
                        audioUrl = this
                        duration?.apply {
                            if (!isNullOrEmpty() && this != "null")
                                initSeekBar(Integer.parseInt(this) / 1000)
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the banner when there is no video and the image list is null or empty. Otherwise it
     * passes the video and a copied image list, along with the request code that onActivityResult
     * checks.
     */
    private fun setUpTopBanner(bean: SchoolDetailBean?) {
        bean?.apply {
            publicityContent?.apply {
                if (video == null && (image.isNullOrEmpty())) {
                    vb_banner.visibility = View.GONE
                } else {
                    vb_banner.visibility = View.VISIBLE
                    val videoBean = video
                    val imageTemp = ArrayList<String>()
                    image?.forEach {
                        imageTemp.add(it)
                    }
                    vb_banner.setData(videoBean, imageTemp, REQUEST_CODE_VIDEO)
                }
            }
        }
    }

    /**
     * A null bean changes nothing. The pay bar is hidden for payType 0, for a paid album, and for
     * status 2, which also sets currentFree. Status 1 shows the discounted price on the button;
     * other statuses show the full price and store it in originPrice.
     */
    private fun setContentToView(b: SchoolDetailBean?) {
        if (b != null) {
            //设置标题
            toolbar.setTitle(b.title)

            isPay = b.isPay
            payType = b.payType
            if (payType == 0) {
                ll_pay.visibility = View.GONE
            } else {
                if (isPay) {
                    ll_pay.visibility = View.GONE
                } else {
                    if (b.discountStatus == 2) {
                        ll_pay.visibility = View.GONE
                        currentFree = true
                    } else if (b.discountStatus == 1) {
                        ll_pay.visibility = View.VISIBLE
                        btn_goto_pay.text =
                            "¥ " + b.discountPrice.toStringPrice() + " 立即购买"
                    } else {
                        ll_pay.visibility = View.VISIBLE
                        btn_goto_pay.text = "¥ " + b.price.toStringPrice() + " 立即购买"
                        originPrice = b.price
                    }
                }
            }

            albumType = b.type
            // Type 2 uses the audio layout. Other types fill the banner, title, summary, price and
            // enrolment views.
            if (albumType == 2) {
                showAudioCourse(b)
            } else {

                setUpTopBanner(b)

                //设置课程名称

                tv_title.text = b.title

                tv_subject_num.text = b.summary
                //设置课程折扣价

                when (b.discountStatus) {
                    1 -> {
                        tv_school_price.visibility = View.VISIBLE
                        tv_discount_price.visibility = View.VISIBLE
                        tv_school_price.setTextStyle(this@NewSchoolHomeActivity)
                        tv_discount_price.setTextStyle(this@NewSchoolHomeActivity)
                        tv_school_price.toPrice1(b.discountPrice)
                        tv_discount_price.toPrice1(b.price)
                    }
                    2 -> {
                        tv_school_price.visibility = View.VISIBLE
                        tv_discount_price.visibility = View.VISIBLE
                        tv_school_price.setTextStyle(this@NewSchoolHomeActivity, false)
                        tv_school_price.text = "限时免费"
                        tv_discount_price.setTextStyle(this@NewSchoolHomeActivity)
                        tv_discount_price.toPrice1(b.price)
                    }
                    else -> {
                        tv_school_price.visibility = View.VISIBLE
                        tv_discount_price.visibility = View.GONE
                        if (!(b.price <= 0.0) && b.payType != 0) {
                            tv_school_price.setTextStyle(this@NewSchoolHomeActivity)
                            tv_school_price.toPrice1(b.price)
                        } else {
                            tv_school_price.setTextStyle(this@NewSchoolHomeActivity, false)
                            tv_school_price.text = "免费"
                        }
                    }
                }
                //学习人数
                tv_school_number.text = "已报名${b.studentsNums}人"
            }


            //设置服务权益列表
            serviceList = b.serviceRights
            // Dropping the cached dialog makes the next service tap build a new one from this
            // list.
            schoolServiceDialog = null
            // Only the first three services appear inline; the dialog gets the full list.
            serviceListAdapter.setOrAppendItems(true, serviceList?.take(3))

            //讲师
            recycler_teacher.setListVisibility(b.cmsAuthorVoList)
            tv_teacher.setListVisibility(b.cmsAuthorVoList)
            teacher_line.setListVisibility(b.cmsAuthorVoList)
            teacherListAdapter.setOrAppendItems(true, b.cmsAuthorVoList)

            //课程详情图片
            ll_img_detail.removeAllViews()
            if (!b.content.isNullOrEmpty()) {
                Log.d("mylog", "content is " + Gson().toJson(b.content))
                for (s in b.content) {
                    val draweeView = SimpleDraweeView(this@NewSchoolHomeActivity)
                    // A newly created view has no layout params yet, so the else branch normally
                    // supplies full-width, wrap-height LinearLayout params.
                    var layout = draweeView.layoutParams
                    if (layout != null) {
                        layout.width = ViewGroup.LayoutParams.MATCH_PARENT
                        layout.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    } else {
                        layout = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                    draweeView.layoutParams = layout
                    FrescoImageUtils.setImageView(
                        this@NewSchoolHomeActivity,
                        draweeView,
                        s
                    )
                    ll_img_detail.addView(draweeView)
                }
            }

            // The catalog views are rebuilt into ll_subject from the current pay fields. Both item
            // and child clicks open NewSchoolSubjectActivity, with isFree equal to 1 becoming
            // true.
            subjectViewList.clear()
            subjectViewList.addAll(
                schoolLogic.buildCatalog(
                    albumType,
                    isPay,
                    currentFree,
                    payType,
                    null,
                    ll_subject,
                    b.cmsContentVoList,
                    { actionBean ->
                        NewSchoolSubjectActivity.start(
                            this@NewSchoolHomeActivity,
                            actionBean.albumId,
                            actionBean.contentId,
                            actionBean.isFree == 1
                        )
                    },
                    { childActionBean ->
                        NewSchoolSubjectActivity.start(
                            this@NewSchoolHomeActivity,
                            childActionBean.albumId,
                            childActionBean.contentId,
                            childActionBean.isFree == 1
                        )

                    })
            )

            //设置分享按钮
            iv_share.setListVisibility(b.shareInfo)
            // The click uses the shareInfo of the bean loaded here and the title text at the
            // moment of the tap.
            iv_share.setOnClickListener {
                val shareInfo = b.shareInfo
                val id = albumId
                val title = tv_title.text.toString()
                SharePlatformDialog(
                    this@NewSchoolHomeActivity,
                    this@NewSchoolHomeActivity,
                    R.style.DialogBottom,
                    shareInfo,
                    "2", "课程", id, title
                ).show()

            }

            //课程埋点
            val map = HashMap<String, Any?>()
            // This browse event is sent on every detail load, including reloads after payment and
            // login events.
            map["from_page"] = simpleName
            map["course_id"] = albumId
            map["course_name"] = tv_title.text.toString()
            map["price"] = originPrice ?: 0
            map["applicants_number"] = b.studentsNums
            map["class_number"] = b.classesNum
            UrlTracker.trackEvent("CourseDetailsBrowse", map)

            // The listen button shows only for a scheme that is not empty and not the literal text
            // "null", and its click goes through ClickProxy. The second check hides the button in
            // every other case.
            val scheme = b.scheme
            if (!scheme.isNullOrEmpty() && scheme != "null") {
                ll_listen.visibility = View.VISIBLE
                btn_goto_listen.setOnClickListener(
                    ClickProxy(View.OnClickListener {
                        ConsultRouter.openUrl(this@NewSchoolHomeActivity, scheme)
                    })
                )
            }
            if (scheme.isNullOrEmpty() || scheme == "null") {
                ll_listen.visibility = View.GONE
            }
        }
    }

    /**
     * Starts four requests one after another without waiting. Each updates its own views when it
     * returns.
     */
    override fun onRequestData() {
        getCouponDetail()
        getSchoolDetail()
        getEvaluateData(true)
        getGiftPack()

    }

    @SuppressLint("SetTextI18n")
    private fun getCouponDetail(){
        // The coupon row and its divider are shown only when the list is not empty. The label
        // comes from the first coupon: type 1 gives "满…减…" from requirement (asserted non-null)
        // and discount; otherwise discount times 10 gives the rate, so 0.85 becomes 8.5 before
        // formatting and "折券" is added.
        showLoadingDialog()
        CouponListTask("20014",albumId).also {
            disposables.add(HttpTool.start(it,object : Response<List<CouponBean>> {

                override fun onSuccess(data: List<CouponBean>?) {
                    if (data == null || data.isEmpty()){
                        rl_get_coupon.visibility = View.GONE
                        line_coupon_bottom.visibility = View.GONE
                    }else{
                        rl_get_coupon.visibility = View.VISIBLE
                        line_coupon_bottom.visibility = View.VISIBLE
                    }
                    if (data != null && data.isNotEmpty()){
                        couponList = data
                        if (data[0].type == 1){
                            tv_discount.text = "满${data[0].requirement!!.toStringPrice()}减${data[0].discount.toStringPrice()}"
                        }else{
                            tv_discount.text = "${(data[0].discount * 10).toStringPrice()}折券"
                        }
                    }

                }

                override fun onFailure(code: Int, error: String?) {
                    rl_get_coupon.visibility = View.GONE
                    line_coupon_bottom.visibility = View.GONE
                }
            }))

        }
    }

    /**
     * The gift-pack row shows only when a pack is returned, and it stores the first pack's scheme
     * for the click. A failure hides the row.
     */
    private fun getGiftPack() {
        showLoadingDialog()
        ParsedTask<List<GiftPackParser>>(
            "/activity/order/getPacksByContentId",
            object : TypeToken<ResponseBean<List<GiftPackParser>>>() {}.type
        ).also {
            it.addParams("contentId", albumId)
            it.addParams("type", "0")
            disposables.add(HttpTool.start(it, object : Response<List<GiftPackParser>> {

                override fun onSuccess(data: List<GiftPackParser>?) {
                    if (data == null || data.isEmpty()){
                        rl_gift_pack.visibility = View.GONE
                        line_gift_pack_bottom.visibility = View.GONE
                    }else{
                        rl_gift_pack.visibility = View.VISIBLE
                        line_gift_pack_bottom.visibility = View.VISIBLE
                        giftPackScheme = data[0].scheme
                    }

                }

                override fun onFailure(code: Int, error: String?) {
                    rl_gift_pack.visibility = View.GONE
                    line_gift_pack_bottom.visibility = View.GONE
                }
            }))

        }
    }

    /**
     * Calls the inherited closeMusic each time the page comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        closeMusic()
    }

    /**
     * Pauses the banner and the audio when the page is no longer visible.
     */
    override fun onStop() {
        super.onStop()
        vb_banner?.pause()
        vb_banner?.setPaused(true)
        pauseMedia()
    }

    /**
     * The tab index worked out by the scroll listener, kept from one scroll event to the next.
     */
    private var newPosition = 0


    override fun stopWhatYouWant() {
        super.stopWhatYouWant()
        vb_banner?.pause()
        vb_banner.setPaused(true)
    }

    /**
     * The banner's video screen returns the playback position as "video_seek", where -1 means
     * none. A valid position seeks the banner and resumes it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_VIDEO) {
            data?.let {
                val index = it.getIntExtra("video_seek", -1)
                if (index != -1) {
                    vb_banner?.seekTo(index)
                    vb_banner.setPaused(false)
                }
            }
        }
    }

    /**
     * Clears the alive flag and releases the banner and audio before the base class tears down.
     */
    override fun onDestroy() {
        PushConstants.schoolHomeAlive = false
        vb_banner?.release()
        pauseMedia()
        super.onDestroy()
    }

    /**
     * The first error adds one to the count and retries. From the second error on, a toast appears
     * and the dialog is dismissed, which allows one retry for the page's lifetime.
     */
    override fun onPlayError() {
        stopMedia()
        HealthLog.error("CourseService", "mErrorCount-----$errorCount")
        if (errorCount >= 1) {
            UIToast.show(applicationContext, "播放发生未知错误")
            dismissDialog()
        } else {
            errorCount++
            playEmptyUrl()
        }
    }

    /**
     * Shows a non-cancelable loading message and replays audioUrl with no extra argument.
     */
    override fun playEmptyUrl() {
        super.playEmptyUrl()
        Log.d("CourseService", "playEmptyUrl-----$errorCount")
        showMessageDialog("加载中...", false)
        playMedia(audioUrl, null)
    }


    /**
     * When type 10010 arrives with an object whose text is "1", the album is marked paid, the
     * current catalog views are updated, and the detail is fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(eventBusBean: EventBusBean) {
        if (eventBusBean.type == 10010 && eventBusBean.`object`.toString() == "1") {
            isPay = true
            subjectViewList.forEach {
                it.setIsPay(isPay)
                it.setPayType(payType)
                it.setCurrentFree(currentFree)
            }

            //刷新专辑详情
            getSchoolDetail()
        }
    }

    /**
     * A login change reloads the detail and the coupons; reviews and gift packs stay as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSate(eventBusBean: LoginStateEvent) {
        //刷新专辑详情
        getSchoolDetail()
        getCouponDetail()
    }


    companion object {
        /**
         * Shared by setUpTopBanner and onActivityResult to tell the banner's result apart from
         * others.
         */
        const val REQUEST_CODE_VIDEO = 1013

        /**
         * Passes only albumId, so simpleName and the "from_page" value tracked later are null for
         * pages opened here.
         */
        fun start(context: Context, albumId: String) {

            val intent = Intent(context, NewSchoolHomeActivity::class.java)
            intent.putExtra("albumId", albumId)
            context.startActivity(intent)

        }
    }

}
