/*
 * Shows one lesson of a course album and plays it either as video in an embedded player fragment
 * or as audio through the inherited media methods. Each lesson detail is fetched by
 * loadSubjectDetail, cached by content ID and routed through handleSubjectDetail. The first load
 * builds the catalog, pay bar and playback in setContentToView; later loads only switch playback.
 * Payment state (hasPaid, payType, discountStatus and each lesson's isFree) decides whether a
 * lesson plays fully, plays as a trial or stays locked. While media plays, a five-second timer
 * reports progress for logged-in buyers, and likes, comments, recommendations and orientation
 * layout are handled alongside.
 */
package com.zendemex.health.ui.home.school

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Build
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.aliyun.player.alivcplayerexpand.bean.AnthologyBean
import com.aliyun.player.alivcplayerexpand.view.tipsview.ErrorView
import com.aliyun.player.alivcplayerexpand.view.tipsview.OnTipsViewBackClickListener
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.bean.ErrorInfo
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.utils.DeviceUtil
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.base.statistics.Constant
import com.zendemex.base.dao.CurrentData
import app.http.task.ParsedTask
import app.health.util.HealthLog
import com.zendemex.base.net.NetworkUtil2
import app.share.ui.SharePlatformDialog
import com.zendemex.base.view.CustomPopWindow
import com.zendemex.health.R
import com.zendemex.health.adapter.BannerAdapter
import com.zendemex.health.bean.CmsContentVoBean
import com.zendemex.health.bean.CourseAudioBean
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.SubjectDetailBean
import com.zendemex.health.bean.TestStatusBean
import com.zendemex.health.bean.event.LoginStateEvent
import app.health.card.Card148Item
import com.zendemex.health.common.PageState
import com.zendemex.health.data.bean.Card148Bean
import app.dialog.ScoreEditDialog as SchoolEvaluateDialog
import dialog.helper.DialogHelper
import com.zendemex.health.health_ui.common.HealthAdapter
import app.course.subject.SchoolSubjectActivityLogic
import app.course.subject.view.ActivityProvider
import app.request.AlbumReportTask
import app.request.AudioPlayUrlRequest
import app.request.CreateCommentTask
import app.request.DigRequest2
import app.request.TestStatusRequest
import app.request.UnDigRequest2
import com.zendemex.health.ui.course.BaseMediaCourseActivity
import com.zendemex.health.ui.home.pay.PayActivity
import app.util2.CardDataFactory
import app.util2.ClickProxy
import app.util2.UrlRouter
import app.util2.UrlTracker
import app.util2.init
import com.zendemex.health.utils.setBannerData
import com.zendemex.health.utils.setListVisibility
import com.zendemex.health.utils.setShareVisibility
import app.util2.toStringPrice
import com.zendemex.health.video.activity.VideoPlayFragment
import com.zendemex.health.widget.SubjectFirstView
import kotlinx.android.synthetic.main.activity_newschool_subject.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.ixrorel.basic.bean.ResponseBean

/**
 * Also serves as the ActivityProvider passed, together with the activity itself, to
 * SchoolSubjectActivityLogic.
 */
class NewSchoolSubjectActivity : BaseMediaCourseActivity(), ActivityProvider {

    /**
     * Adapter for the recommendation list. setDataToAdapter fills it, and getTestStatus redraws it
     * after a scale report returns.
     */
    private val mAdapter by lazy {
        HealthAdapter(this)
    }

    /**
     * Feeds the bottom carousel. setContentToView replaces its items with each lesson's focusList.
     */
    private val bottomBannerAdapter by lazy {
        BannerAdapter(this, 108, "课节-底部运营位")

    }

    //声音课目录管理类
    private lateinit var schoolLogic: SchoolSubjectActivityLogic

    //视频课播放界面
    private var videoFragment: VideoPlayFragment? = null

    //课节ID
    private var subjectId: String = ""

    //专辑ID
    private var albumId: String? = null

    /**
     * Taken from the isFreeSee extra and passed unchanged to the video fragment when that fragment
     * is first created.
     */
    private var freeSee = false


    //播放进度上报计时器
    private var countDownTimer: CountDownTimer? = null

    //评价弹窗
    private var evaluateDialog: SchoolEvaluateDialog? = null

    //内容缓存
    private var subjectCache: MutableMap<String, SubjectDetailBean> = HashMap()


    //量表ID
    private var scaleId: String? = null


    /**
     * Stays true until the first detail response has built the catalog. setContentToView clears
     * it, so later loads only switch playback and recommendations are fetched once.
     */
    private var isFirst = true

    /**
     * Snapshot of the audio lesson being left. The catalog click handlers take it before
     * switching, with lastPosition as current progress times 1000, so changTextStatus can report
     * how far that lesson was played.
     */
    private var lastSubjectId: String = ""
    private var lastPosition: Long = 0
    private var lastMaxDuration: Long = 0

    /**
     * Flattened episode list handed to the video player by createAnthologyList.
     */
    private var anthologyList = ArrayList<AnthologyBean>()

    /**
     * Catalog row views returned by buildCatalog. They are highlighted by changTextStatus and
     * updated when a purchase event arrives.
     */
    private var firstViewList = arrayListOf<SubjectFirstView>()

    private var albumTitle: String = ""


    //屏幕高度
    private var screenHeight = 0

    /**
     * Kept alongside the adapter so getTestStatus can find the Card148Item cards again.
     */
    private var recommendList = ArrayList<Any>()


    /**
     * schoolLogic is lateinit, so showVoiceCourse, the catalog build and the cover loading depend
     * on this having run first; any earlier access throws.
     */
    override fun doSomethingAfterOnCreate() {
        super.doSomethingAfterOnCreate()
        schoolLogic = SchoolSubjectActivityLogic(this, this)
    }

    /**
     * Black status bar with visible system UI; updatePlayerViewMode applies the same setting again
     * when returning to portrait.
     */
    override fun doSelfConfig() {
        super.doSelfConfig()
        window.statusBarColor = ResourcesCompat.getColor(resources, R.color.black, null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    /**
     * Returns RESULT_OK to a caller that asked for a result. The toolbar back button calls this
     * right before finish.
     */
    override fun doSelfOperate(): Boolean {
        if (needResult) {
            setResult(RESULT_OK)
        }
        return true
    }

    /**
     * The contentId extra is required: the !! throws if it is absent. albumId may be null here and
     * is later overwritten from the detail response. content_id is also put into mParams.
     */
    override fun initView() {
        PageState.subjectPageOpen = true
        intent.apply {
            albumId = getStringExtra("albumId")
            freeSee = getBooleanExtra("isFreeSee", false)
            subjectId = getStringExtra("contentId")!!
            mParams["content_id"] = subjectId
        }

        screenHeight = DeviceUtil.getScreenSize(this).heightPixels

        //设置状态栏高度
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        // The placeholder takes the system status-bar height when that dimension exists and is
        // then hidden just below, so the height only matters if the view is shown again.
        if (resourceId > 0) {
            val statusBarHeight: Int = resources.getDimensionPixelSize(resourceId)
            //设置占位View的高度
            view_filling_action_bar.layoutParams.height = statusBarHeight
        }

        //隐藏占位视图
        view_filling_action_bar.visibility = View.GONE

        toolbar.resetPadding()

        recycler_recommend.layoutManager = LinearLayoutManager(this)
        recycler_recommend.adapter = mAdapter

        //底部滚动图
        bottom_banner.apply {
            init(
                this@NewSchoolSubjectActivity, bottomBannerAdapter,
                false
            )
        }



        // The four like controls (two in the video header, two in the audio header) share one
        // toggle. The cached hasDig flag of the current lesson picks unlike or like, and nothing
        // happens unless isUserLogin(0) passes.
        tv_zan_number.setOnClickListener(ClickProxy(View.OnClickListener {
            if (isUserLogin(0)) {
                if (subjectCache[subjectId]?.hasDig == true) {
                    unlikeSubject()
                } else {
                    like()
                }
            }
        }))

        iv_zan_head.setOnClickListener(ClickProxy(View.OnClickListener {
            if (isUserLogin(0)) {
                if (subjectCache[subjectId]?.hasDig == true) {
                    unlikeSubject()
                } else {
                    like()
                }
            }
        }))

        iv_course_zan.setOnClickListener(ClickProxy(View.OnClickListener {
            if (isUserLogin(0)) {
                if (subjectCache[subjectId]?.hasDig == true) {
                    unlikeSubject()
                } else {
                    like()
                }
            }
        }))

        tv_course_zan_number.setOnClickListener(ClickProxy(View.OnClickListener {
            if (isUserLogin(0)) {
                if (subjectCache[subjectId]?.hasDig == true) {
                    unlikeSubject()
                } else {
                    like()
                }
            }
        }))

        // Opens the rating details page built by openScheme from the cached lesson's scheme.
        cl_evaluation.setOnClickListener {
            openScheme()
        }

        //**********************返回按钮****************
        toolbar.backButton?.let {
            it.setOnClickListener {
                doSelfOperate()
                finish()
            }
        }

        //更多
        iv_more.setOnClickListener {
            showMorePopWindow()
        }

        // The tracked price is the effective price only when the album needs paying and is not
        // free-discounted; otherwise it is 0. The pay page opens only for a real albumId, not
        // empty and not the literal text "null".
        btn_goto_pay.setOnClickListener {
            if (isUserLogin(0)) {
                UrlTracker.trackEvent("CourseBuyNowClick", hashMapOf<String, Any?>().apply {
                    put("course_id", albumId)
                    put("course_name", albumTitle)
                    if (payType != 0 && !discounted) {
                        put("price", price)
                    } else {
                        put("price", 0)
                    }
                })
                albumId.apply {
                    if (isNullOrEmpty() || this == "null") return@apply
                    PayActivity.start(this@NewSchoolSubjectActivity, this, Constant.TYPE_SCHOOL)
                }
            }

        }
    }

    /**
     * The first call, or the first one after the timer has ended, starts the five-second report
     * timer. Once progress is within 10,000 of getMaxProgress, a status 1 report is sent; for
     * example, a max of 300000 and progress of 292000 leave 8000. A zero max skips this check. The
     * status 1 report cancels the timer, so the next call creates a new one.
     */
    override fun onProgress(progress: Int) {

        //启动计时器
        if (countDownTimer == null) {
            createReportCountDown()
        }
        //判断是否需要上传finish
        getMaxProgress().let {
            if (it != 0 && it - progress < 10 * 1000) {
                uploadVideoProgress(1)
            }
        }

    }

    /**
     * Sends a view event with both position and total set to the max progress. videoReport drops
     * it when that max is 0 or less.
     */
    override fun onMediaPrepared() {
        super.onMediaPrepared()
        videoReport(subjectId, getMaxProgress().toLong(), getMaxProgress().toLong())
    }

    override fun initLayout(): Int {
        return R.layout.activity_newschool_subject
    }

    /**
     * A network type of 0 is treated as offline and shows the error view instead of loading.
     */
    override fun onRequestData() {
        val netType = NetworkUtil2.getNetworkType(this)
        if (netType != 0) {
            loadSubjectDetail(subjectId)
        } else {
            showErrorView(0, "网络未连接，请检查网络设置")
        }
    }

    /**
     * Loads recommended cards for the album, adding contentId only for a usable albumId. A null or
     * empty page hides the whole recommendation block; a failure leaves it as it is.
     */
    private fun getRecommend() {
        ParsedTask<CommonPageBean<CommonCardBean<Any>>>(
            "/cms/recommendRelation/getDetailRecommend",
            CardPageType().type
        ).apply {
            albumId.apply {
                if (isNullOrEmpty() || this == "null") return@apply
                addParams("contentId", this)
            }
            addParams("businessId", "72002")
            disposables.add(
                HttpTool.start(
                    this,
                    object : Response<CommonPageBean<CommonCardBean<Any>>> {
                        override fun onSuccess(response: CommonPageBean<CommonCardBean<Any>>?) {
                            if (response != null && !response.data.isNullOrEmpty()) {
                                setDataToAdapter(response.data)
                                return
                            }
                            view_recommend.visibility = View.GONE
                            recycler_recommend.visibility = View.GONE
                        }

                        override fun onFailure(code: Int, msg: String?) {
                        }
                    }
                )
            )
        }
    }

    /**
     * Fetches one lesson's detail behind a blocking loading dialog. On success the album ID,
     * title, type and the current subjectId come from the response. The detail is cached under
     * contentId, recommendations load only on the first pass, and handleSubjectDetail decides what
     * to show or play. A null response only dismisses the dialog and reveals the scroll view.
     */
    private fun loadSubjectDetail(contentId: String) {
        showMessageDialog("加载中...", false)
        ParsedTask<SubjectDetailBean>(
            "/cms/album/getAlbumContentInfo",
            SubjectDetailType().type
        ).apply {
            albumId.apply {
                if (isNullOrEmpty() || this == "null") return@apply
                addParams("albumId", this)
            }
            addParams("contentId", contentId)
            disposables.add(
                HttpTool.start(
                    this,
                    object : Response<SubjectDetailBean> {
                        override fun onSuccess(response: SubjectDetailBean?) {
                            dismissDialog()
                            if (albumType == 1) {
                                fl_container?.visibility = View.VISIBLE
                                fl_not_by?.visibility = View.GONE

                                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    toolbar.visibility = View.VISIBLE
                                }
                            }
                            sl_view?.visibility = View.VISIBLE
                            response?.let {
                                albumId = it.albumId
                                albumTitle = it.albumTitle
                                albumType = it.albumType
                                subjectId = contentId
                                Log.d("mylog", "title is ------------------- $albumTitle")

                                // isFirst is still true on the first response because
                                // setContentToView, reached through handleSubjectDetail below,
                                // clears it afterwards.
                                if (isFirst) {
                                    //推荐
                                    getRecommend()
                                }

                                // Caching must happen before handleSubjectDetail, because
                                // refreshSubjectView, canPlayFree and the like handlers all read
                                // subjectCache[subjectId].
                                subjectCache[contentId] = it
                                handleSubjectDetail(it)

                            }
                        }

                        override fun onFailure(code: Int, msg: String?) {
                            dismissDialog()
                        }
                    }
                )
            )
        }
    }

    /**
     * Finds the lesson's number by counting leaf entries. A top-level item without children counts
     * 1, and a parent counts only its children. For [A, B[B1, B2], C], C gets 4 and B2 gets 3 (the
     * count when its child loop matched); an ID found nowhere gets 1. Requires a cached detail
     * with a non-null catalog list, because of the !!.
     */
    @SuppressLint("SetTextI18n")
    private fun refreshSubjectView(contentId: String) {
        var number = 1
        var childNumber = 1
        var foundInParent = false
        //查询序号  先在大列表中查找 如果找到就使用 number   没有找到 再在 内部list 中进行查找
        loop@ for (bean in subjectCache[contentId]?.cmsContentVoList!!) {
            if (contentId == bean.contentId) {
                foundInParent = true
                break
            } else {
                if (bean.cmsContentVoList.isNullOrEmpty()) {
                    number++
                    continue@loop
                }

                loop1@ for (bean2 in bean.cmsContentVoList!!) {
                    if (contentId == bean2.contentId) {
                        childNumber = number
                        break@loop1
                    }
                    number++
                }
            }
        }
        //未在大列表中直接找到时，使用子列表中的序号（都未找到则为1）
        if (!foundInParent) {
            number = childNumber
        }
        // albumType 2 fills the audio header views; any other value fills the video header views.
        // The audio title reads as the lesson number in Chinese numerals from getChinaName,
        // followed by the title.
        if (albumType == 2) {
            //设置课节标题
            subjectCache[contentId]?.title?.apply {
                if (isNullOrEmpty() || this == "null") return@apply
                tv_course_title.text = "第" + getChinaName(number) + "节：" + this
            }
            tv_course_subject_num.text = number.toString() + "/" + subjectCache[contentId]?.classesNum + "节"
            tv_course_zan_number.text = "" + subjectCache[contentId]?.digCount

            if (subjectCache[contentId]?.hasDig == true) {
                iv_course_zan?.setImageResource(R.drawable.head_icon_yes)
            } else {
                iv_course_zan?.setImageResource(R.drawable.app_course_amazing)
            }
        } else {
            //设置标题
            subjectCache[contentId]?.title?.apply {
                if (isNullOrEmpty() || this == "null") return@apply
                tv_title.text = this
            }
            tv_class_num.text = number.toString() + "/" + subjectCache[contentId]?.classesNum + "节"

            tv_zan_number.text = "" + subjectCache[contentId]?.digCount

            if (subjectCache[contentId]?.hasDig == true) {
                iv_zan_head?.setImageResource(R.drawable.head_icon_yes)
            } else {
                iv_zan_head?.setImageResource(R.drawable.head_icon_no)
            }
        }


    }

    /**
     * Makes subjectId current, highlights it in each catalog view and redraws the header and pay
     * bar from the cache. It then reports the previously left audio lesson from the saved
     * snapshot; videoReport skips that report when the snapshot has zero position or length.
     */
    fun changTextStatus(subjectId: String) {
        this.subjectId = subjectId
        firstViewList.forEach {
            it.lightTitle(this.subjectId)
        }
        setContentToView(subjectCache[this.subjectId])
        videoReport(lastSubjectId, lastPosition, lastMaxDuration)
    }

    /**
     * Reloads only the given lesson. The result still goes through handleSubjectDetail like any
     * other load.
     */
    fun updateContentOnly(contentId: String) {
        loadSubjectDetail(contentId)
    }

    /**
     * Switches the layout to the audio course by hiding the video container and its toolbar and
     * starting the media service. It then hands the catalog tabs, sharing and covers to
     * schoolLogic. The summary and album title are set only when they are non-empty and not the
     * literal "null".
     */
    private fun showVoiceCourse(subjectBean: SubjectDetailBean) {
        ll_voice_wrapper.visibility = View.VISIBLE
        ll_course_video_title.visibility = View.GONE
        fl_container_wrapper.visibility = View.GONE
        toolbar.visibility = View.GONE
        initService()

        //处理声音课目录
        schoolLogic.dealVoiceTab(subjectBean.content, albumId)

        //处理声音课的分享
        schoolLogic.dealShare(subjectBean.shareInfo, albumId, albumTitle)

        //声音课封面
        schoolLogic.loadCovers(subjectBean.covers)

        tv_course_subject_num.visibility = View.VISIBLE
        tv_course_zan_number.visibility = View.VISIBLE
        iv_course_zan.visibility = View.VISIBLE

        subjectBean.summary.apply {
            if (isNullOrEmpty() || this == "null") return@apply
            tv_course_introduce.text = this
        }

        Log.d("mylog", "showVoiceCourse-------")
        //设置title
        toolbar_voice.resetPadding()
        albumTitle.apply {
            if (isNullOrEmpty() || this == "null") return@apply
            toolbar_voice.setTitle(this)
        }

    }

    /**
     * Routes a fetched detail. The first load goes through setContentToView, which also starts
     * playback. Later loads play directly when the lesson is free (discountStatus 2). Otherwise,
     * for video, the lesson's isFree flag becomes the trial flag; for audio, covers reload and the
     * URL is fetched. position is a string, and an empty one means no explicit start position.
     */
    private fun handleSubjectDetail(it: SubjectDetailBean) {
        var isSetUp = false
        when {
            isFirst -> setContentToView(it)
            it.discountStatus == 2 -> {
                if (albumType == 1) {
                    setUpVideo(it, false, it.title)
                } else {
                    getAudioPlayUrl(false, it.position?.run {
                        if (isNullOrEmpty()) {
                            null
                        } else {
                            toInt()
                        }
                    })
                }
            }
            albumType == 1 -> {
                // Scans top-level items and their children for the current contentId. The last
                // match sets isSetUp, which stays false if nothing matches.
                it.cmsContentVoList?.forEach { bean ->
                    if (it.contentId == bean.contentId) {
                        isSetUp = bean.isFree == 1
                    } else {
                        bean.cmsContentVoList?.forEach { bean2 ->
                            if (it.contentId == bean2.contentId) {
                                isSetUp = bean.isFree == 1
                            }
                        }
                    }
                }
                setUpVideo(
                    it,
                    isSetUp,
                    it.title
                )
            }
            else -> {
                schoolLogic.loadCovers(it.covers)
                getAudioPlayUrl(false, it.position?.run {
                    if (isNullOrEmpty()) {
                        null
                    } else {
                        toInt()
                    }
                })
            }
        }
    }

    /**
     * payType 0 means no purchase is needed (see getPayStatus); the value is -1 until the first
     * detail arrives.
     */
    private var payType = -1
    /**
     * 1 is video and 2 is audio throughout this class. It is internal so SubjectClickListener can
     * read it.
     */
    internal var albumType = 1

    /**
     * Effective price after setContentToView. It is sent with analytics events and passed to a
     * newly created video fragment.
     */
    private var price: Double? = null

    /**
     * Applies a lesson detail to the page. Every call updates the payment fields, price, pay bar,
     * header and bottom banner. Only the first call (isFirst) builds the catalog and starts or
     * locks playback. A null detail does nothing.
     */
    @SuppressLint("SetTextI18n")
    private fun setContentToView(subjectBean: SubjectDetailBean?) {
        subjectBean?.let { data ->
            hasPaid = data.isPay
            payType = data.payType

            // discountStatus 2 makes the price 0.0, 1 uses discountPrice, and any other value uses
            // the list price; for example, status 1 with a discountPrice of 9.9 stores 9.9.
            price = when (data.discountStatus) {
                2 -> 0.0
                1 -> data.discountPrice
                else -> data.price
            }

            // The pay bar is hidden when no purchase is needed, when the album is already paid, or
            // when the lesson is free. Only the free case sets discounted, which later allows
            // rating the course and zeroes the tracked price.
            if (payType == 0) {
                //不需要购买
                ll_pay.visibility = View.GONE

            } else if (hasPaid == true) {
                ll_pay.visibility = View.GONE
            } else {
                if (data.discountStatus == 2) {
                    //如果是免费
                    ll_pay.visibility = View.GONE
                    discounted = true
                } else if (data.discountStatus == 1) {
                    ll_pay.visibility = View.VISIBLE
                    btn_goto_pay.text = "¥ ${toStringPrice(data.discountPrice)} 立即购买"
                } else {
                    ll_pay.visibility = View.VISIBLE
                    btn_goto_pay.text = "¥ ${toStringPrice(data.price)} 立即购买"
                }
            }

            (ll_price as LinearLayout).visibility = View.GONE
            (view_title as View).visibility = View.GONE
            (rl_author_class as RelativeLayout).visibility = View.VISIBLE

            if (albumType == 1) {
                tv_author_name.text =
                    "主讲：" + data.authorList?.joinToString(",")
                iv_share.setShareVisibility(data.shareInfo)
                iv_share.setOnClickListener {
                    SharePlatformDialog(
                        this@NewSchoolSubjectActivity,
                        this@NewSchoolSubjectActivity,
                        R.style.DialogBottom,
                        data.shareInfo,
                        "2",
                        "课节详情",
                        albumId,
                        albumTitle
                    ).show()
                }
            }
            refreshSubjectView(data.contentId)
            data.cmsContentVoList?.forEach {
                it.isChange = true
            }

            // The banner, its wrapper visibility and the adapter items all follow the same
            // focusList.
            bottom_banner.setBannerData(data.focusList)
            view_banner_bottom.setListVisibility(data.focusList)
            bottomBannerAdapter.setOrAppendItems(true, data.focusList)

            // Runs once per page: an audio album switches the layout, then the catalog views are
            // built with both click handlers.
            if (isFirst) {
                if (albumType == 2) {
                    showVoiceCourse(data)
                }
                //清空课节视图列表
                firstViewList.clear()

                //第一次加载 创建课节列表
                val onItemClickStranger: ((CmsContentVoBean) -> Unit) = { actionBean ->
                    val select = actionBean.contentId
                    if (albumType == 1) {
                        //当前是视频课
                        if (videoFragment != null) {
                            // For video, a click reloads only when it names a different lesson
                            // than the fragment is playing, or when no fragment exists yet.
                            if (select != videoFragment!!.getCurrentContentId()) {
                                loadSubjectDetail(select)
                            }
                        } else {
                            loadSubjectDetail(select)
                        }
                    } else {
                        // For audio, a different lesson first snapshots the current one (progress
                        // times 1000, max and ID), then stops playback and the report timer before
                        // loading the new lesson.
                        if (select != subjectId) {
                            //保存当前课节信息
                            lastPosition = (getCurrentProgress()?.toLong() ?: 0L) * 1000
                            lastMaxDuration = getMaxProgress().toLong()
                            lastSubjectId = subjectId
                            stopLastAudio()
                            //当前是音频课
                            loadSubjectDetail(select)
                        }
                    }
                }
                // Child rows follow the same rules as top-level rows.
                val onItemClickChild: (CmsContentVoBean) -> Unit = { actionBean ->
                    //点击子类列表
                    val select = actionBean.contentId
                    if (albumType == 1) {
                        //当前是视频课
                        if (videoFragment != null) {
                            if (select != videoFragment!!.getCurrentContentId()) {
                                loadSubjectDetail(select)
                            }
                        } else {
                            loadSubjectDetail(select)
                        }
                    } else {
                        if (select != subjectId) {
                            //保存当前课节信息
                            lastPosition = (getCurrentProgress()?.toLong() ?: 0L) * 1000
                            lastMaxDuration = getMaxProgress().toLong()
                            lastSubjectId = subjectId
                            stopLastAudio()
                            //当前是音频课
                            loadSubjectDetail(select)
                        }
                    }
                }
                // buildCatalog receives the payment state as it stands right now, before playback
                // is decided below.
                firstViewList.addAll(
                    schoolLogic.buildCatalog(
                        albumType,
                        hasPaid,
                        discounted,
                        payType,
                        subjectId,
                        ll_subject,
                        data.cmsContentVoList,
                        onItemClickStranger,
                        onItemClickChild
                    )
                )

                // Cleared before playback starts, so loads triggered by catalog clicks take the
                // non-first path in handleSubjectDetail.
                isFirst = false


                // Playback on first load: a bought or no-purchase album plays; a free lesson
                // plays; otherwise the lesson's own isFree flag allows a trial, with video getting
                // isTestLook true. If none of these apply, playback stays locked.
                if (getPayStatus()) {
                    if (albumType == 1) {
                        setUpVideo(data, false, data.title)
                    } else {
                        getAudioPlayUrl(true, data.position?.run {
                            if (isNullOrEmpty()) {
                                null
                            } else {
                                toInt()
                            }
                        })
                    }

                } else if (data.discountStatus == 2) {
                    if (albumType == 1) {
                        setUpVideo(data, false, data.title)
                    } else {
                        getAudioPlayUrl(true, data.position?.run {
                            if (isNullOrEmpty()) {
                                null
                            } else {
                                toInt()
                            }
                        })
                    }
                } else {
                    // The last matching catalog entry wins; an ID absent from the list leaves
                    // canPlay false.
                    var canPlay = false
                    data.cmsContentVoList?.forEach { bean ->
                        if (data.contentId == bean.contentId) {
                            canPlay = bean.isFree == 1
                        } else {
                            bean.cmsContentVoList?.forEach { bean2 ->
                                if (data.contentId == bean2.contentId) {
                                    canPlay = bean2.isFree == 1
                                }
                            }
                        }
                    }
                    if (canPlay) {
                        if (albumType == 1) {
                            setUpVideo(data, true, data.title)
                        } else {
                            getAudioPlayUrl(true, data.position?.run {
                                if (isNullOrEmpty()) {
                                    null
                                } else {
                                    toInt()
                                }
                            })
                        }

                    } else {
                        // A locked video shows the first video's cover in place of the player. The
                        // play button rechecks with canPlayFree on each click.
                        if (albumType == 1) {
                            fl_container.visibility = View.GONE
                            fl_not_by.visibility = View.VISIBLE
                            data.video?.forEachIndexed { index, video ->
                                if (index == 0) {
                                    iv_video_image.setImageURI(video.videoCover)
                                }
                            }
                        }

                        iv_play.setOnClickListener(
                            SubjectClickListener(
                                data,
                                this,
                                data
                            )
                        )
                    }
                }
            }
            return
        }
    }

    /**
     * The first call creates the player fragment at the parsed start position and fills its
     * episode list. Later calls reuse the fragment and only switch its content. albumId must be
     * non-null on the first call. A null, empty or "null" title becomes an empty string.
     */
    internal fun setUpVideo(data: SubjectDetailBean, isTestLook: Boolean, title: String?) {
        var videoTitle = title
        if (title.isNullOrEmpty() || title == "null") {
            videoTitle = ""
        }
        if (videoFragment == null) {
            var videoId = ""
            // Only the first entry of data.video supplies the video ID; an empty list leaves the
            // ID empty.
            data.video?.forEachIndexed { index, video ->
                if (index == 0) {
                    videoId = video.videoId
                }
            }
            fl_container.visibility = View.VISIBLE
            val position = data.position?.run {
                if (isNullOrEmpty()) 0 else toInt()
            } ?: 0
            videoFragment = VideoPlayFragment.newInstance(
                "http://media.example/tmp/0/256/56/533325811164512256.mp4",
                position,
                0,
                true,
                videoId,
                subjectId,
                freeSee,
                true,
                title = videoTitle ?: "",
                albumId = albumId!!,
                albumTitle = albumTitle,
                albumPrice = price
            )
            // commitNowAllowingStateLoss runs the transaction at once, even after state is saved,
            // so the fragment is attached before createAnthologyList hands it the list.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, videoFragment!!)
                .commitNowAllowingStateLoss()
            fl_not_by.visibility = View.GONE
            createAnthologyList(data)
        } else {
            // On a switch, playback is allowed outright when the lesson is paid for or payType is
            // 1. discountStatus and the trial flag are passed on to the fragment.
            val canPlay = data.isPay || data.payType == 1
            videoFragment!!.changeVideoPlay(
                data.contentId,
                canPlay,
                data.discountStatus,
                isTestLook,
                videoTitle ?: "",
                data.position?.run {
                    if (isNullOrEmpty()) 0 else toInt()
                } ?: 0
            )
        }
    }

    /**
     * Pauses playback and drops the report timer, so no progress report for the old lesson fires
     * during the switch. The next onProgress call creates a new timer.
     */
    private fun stopLastAudio() {
        pauseMedia()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Flattens the catalog the same way refreshSubjectView counts it: parents with children are
     * replaced by their children. [A, B[B1, B2], C] gives A, B1, B2, C. A null detail leaves the
     * list unchanged.
     */
    private fun createAnthologyList(it: SubjectDetailBean?) {
        it ?: return
        anthologyList.clear()
        it.cmsContentVoList?.forEach {
            if (it.cmsContentVoList.isNullOrEmpty()) {
                val bean =
                    AnthologyBean(it.title, it.contentId)
                anthologyList.add(bean)
            } else {
                it.cmsContentVoList?.forEach { bean2 ->
                    val bean =
                        AnthologyBean(
                            bean2.title,
                            bean2.contentId
                        )
                    anthologyList.add(bean)
                }
            }
        }
        videoFragment?.setAnthologyList(anthologyList)
    }


    /**
     * Turns recommendation cards into list items and keeps them in recommendList. Card148Item
     * cards open URLs through the router. An item click stores the scaleId and opens the report
     * for a result, which onActivityResult turns into a getTestStatus refresh.
     */
    private fun setDataToAdapter(recommends: List<CommonCardBean<Any>>) {
        recommendList.clear()
        val cardList = CardDataFactory.createCardItems(recommends, "课程推荐列表")
        recommendList.addAll(cardList)
        cardList.forEach {
            if (it is Card148Item) {
                it.setClickAction { url -> UrlRouter.getDefault().openUrl(this, url) }
                it.setItemClick { item: Card148Bean ->
                    scaleId = item.scaleId
                    UrlRouter.getInstance().openSchemeForResult(this, item.reportScheme,
                        REQUEST_CODE_SCALE)
                }
                it.setAdapter(mAdapter)
            }
        }
        mAdapter.setItems(cardList, true, true)
    }


    /**
     * Retry counter for audio errors. It is reset when a URL arrives for a lesson other than the
     * one currently playing.
     */
    private var errorCount = 0
    /**
     * Bought state from the latest detail, or set by the purchase event.
     */
    private var hasPaid = false
    /**
     * Set only when a lesson is seen as free (discountStatus 2) and stays true for the rest of the
     * page's life.
     */
    private var discounted = false
    /**
     * Up to three retries refetch the URL: at errorCount 0, 1 and 2 the count is incremented and
     * the fetch retried. At 3 the user sees a toast and the playing URL is cleared instead.
     */
    override fun onPlayError() {
        HealthLog.e("CourseService", "mErrorCount-----$errorCount")
        dismissDialog()
        if (errorCount >= 3) {
            UIToast.show(applicationContext, "播放发生未知错误")
            deletePlayingUrl()
        } else {
            errorCount++
            getAudioPlayUrl(false, null)
        }
    }

    /**
     * Reapplies the current lesson's cached view state and sends the pending snapshot report.
     */
    override fun onCompletion() {
        super.onCompletion()
        changTextStatus(subjectId)
    }

    /**
     * An empty URL from the base player triggers a fresh fetch for the current subjectId.
     */
    override fun playEmptyUrl() {
        super.playEmptyUrl()
        getAudioPlayUrl(false, null)
    }

    /**
     * Fetches the audio URL for the current subjectId and plays it from progress. Nothing happens
     * while mCanPlay is false, which onPause sets and onResume clears. needPlay forces the current
     * media to stop first; media that is already playing is stopped in either case.
     */
    internal fun getAudioPlayUrl(needPlay: Boolean, progress: Int?) {
        Log.e("mylog", "getPlay url mCanPlay is $mCanPlay")
        if (!mCanPlay) {
            return
        }
        showMessageDialog("加载中...", false)
        AudioPlayUrlRequest().apply {
            addParams("contentId", subjectId)
            disposables.add(
                HttpTool.start(
                    this,
                    object : Response<CourseAudioBean> {
                        override fun onSuccess(response: CourseAudioBean?) {
                            // In this method the loading dialog is dismissed only for a null
                            // response, an empty URL, or a failure; a usable URL leaves it open
                            // here.
                            if (response == null) dismissDialog()
                            response?.let { bean ->
                                bean.playUrl.apply {
                                    if (isNullOrEmpty() || this == "null") return@apply
                                    if (subjectId != getPlayingSubject()) {
                                        errorCount = 0
                                    }
                                    if (needPlay) {
                                        stopMedia()
                                    }
                                    if (isPlaying() == true) {
                                        stopMedia()
                                    }
                                    // mCanPlay is checked again because the activity may have
                                    // paused while the request was in flight.
                                    if (mCanPlay) {
                                        playMedia(this, progress, subjectId)
                                    } else {
                                        //如果播放不成功  一定要清楚内容
                                        deletePlayingUrl()
                                    }

                                }
                                bean.playUrl.apply {
                                    if (isNullOrEmpty() || this == "null") {
                                        dismissDialog()
                                    }
                                }
                            }
                        }

                        override fun onFailure(code: Int, msg: String?) {

                            dismissDialog()
                        }
                    }
                )
            )
        }
    }

    private var errorView: ErrorView? = null
    /**
     * Reuses one ErrorView, created on first use, inside fl_not_by, and hides the content, player
     * and toolbar. Retry calls onRequestData again unless code is -1. Back finishes the page,
     * returning RESULT_OK when a result is expected.
     */
    private fun showErrorView(code: Int, msg: String) {
        // The lambda runs only when errorView is null, so the view is created once.
        errorView ?: {
            errorView = ErrorView(this)
        }.invoke()

        val errInfo = ErrorInfo()
        errInfo.code = ErrorCode.ERROR_ARTP_STREAM_NOT_FOUND
        errInfo.msg = msg
        errorView?.apply {
            updateTips(msg)
            setOnBackClickListener(OnTipsViewBackClickListener {
                if (needResult) {
                    setResult(Activity.RESULT_OK)
                }
                finish()
            })
            setOnRetryClickListener {
                if (code != -1) {
                    onRequestData()
                }
            }
            fl_not_by.removeAllViews()
            fl_not_by.addView(errorView)
        }


        sl_view.visibility = View.GONE
        fl_container.visibility = View.GONE
        fl_not_by.visibility = View.VISIBLE
        toolbar.visibility = View.GONE

    }

    /**
     * Sends one progress report: status 0 from timer ticks, 1 near the end. It is skipped when
     * nothing plays, the timer is gone, albumId is empty, progress is null or 0, or the user is
     * not both logged in and paid. The position is progress times 1000, so 42 becomes "42000". A
     * status 1 report also ends the timer.
     */
    private fun uploadVideoProgress(state: Int) {

        Log.d("mylog", "定时上传任务")
        if (isPlaying() != true) {
            HealthLog.e("mylog", "没有正在播放")
            return
        }
        if (countDownTimer == null) {
            //倒计时结束了   直接返回 不上传进度
            return
        }
        if (albumId.isNullOrEmpty()) {
            return
        }
        val currentProgress = getCurrentProgress()
        if (currentProgress == null || currentProgress == 0) {
            HealthLog.e("mylog", "progress  null or  0 ")
            return
        }

        //未登录或未购买不上传数据
        if (!isReportEnabled()) {
            return
        }

        AlbumReportTask().apply {
            addParams("albumId", albumId)
            addParams("contentId", subjectId)
            addParams("position", (currentProgress * 1000).toString())
            addParams("status", state.toString())
            HttpTool.start(this@apply, object : Response<Any> {
                override fun onSuccess(data: Any?) {
                }

                override fun onFailure(code: Int, msg: String?) {
                }
            })
        }
        if (state == 1) {
            //结束需要将倒计时停止
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    /**
     * Starts a timer that ticks every 5 s for at most 5 hours (18,000,000 ms), sending a status 0
     * report on each tick. No timer is made when reporting is disabled, so onProgress tries again
     * on its next call. onFinish clears the field so a later onProgress can start a new one.
     */
    private fun createReportCountDown() {
        if (!isReportEnabled()) {
            return
        }
        countDownTimer = object : CountDownTimer(1000 * 60 * 60 * 5, 5 * 1000) {
            //每隔五秒触发 onTick 方法
            override fun onTick(millisUntilFinished: Long) {
                //正常上传任务
                uploadVideoProgress(0)
            }

            override fun onFinish() {
                countDownTimer = null
            }
        }
        countDownTimer?.start()
    }


    /**
     * Reporting needs both a logged-in user and a bought album; payType 0 alone does not enable
     * it.
     */
    private fun isReportEnabled(): Boolean {
        // 仅在已登录且已购买时上报播放进度
        return if (CurrentData.getDataStore().isLoggedIn()) {
            isPay()
        } else false
    }

    /**
     * Sends a viewing event in whole seconds, and nothing at all if position or max is not
     * positive. A position of 54000 with a max of 60000 gives 54 of 60 s and a ratio of 0.9, so
     * is_play_end is true.
     */
    private fun videoReport(lessonId: String, position: Long, max: Long) {
        if (position <= 0L) return
        if (max <= 0L) return
        UrlTracker.trackEvent("CourseLook", hashMapOf<String, Any?>().apply {
            put("course_id", albumId)
            put("course_name", albumTitle)
            put("lesson_id", lessonId)
            put("lesson_name", subjectCache[lessonId]?.title)
            put("video_total_duration", (max / 1000).toInt())
            put("video_play_duration", (position / 1000).toInt())
            put("is_play_end", position.toDouble() / max >= 0.9)
            put("price", price)
        })
    }

    /**
     * Only video pages change layout on rotation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (albumType == 1) {
            updatePlayerViewMode()
        }
    }


    /**
     * 根据横竖屏切换播放器布局
     */
    private fun updatePlayerViewMode() {
        // Does nothing until the video fragment exists. Portrait restores the status bar, a 214 dp
        // player, the scroll content and the pay bar, which is hidden when paid. Landscape hides
        // the toolbar, scroll content and pay bar and lets the player fill the screen, hiding the
        // status bar unless isSpecialDevice is true.
        if (videoFragment != null) {
            val orientation: Int = resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window?.insetsController?.show(WindowInsets.Type.statusBars())
                } else {
                    window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
                videoFragment!!.setOrientationSystemUiVisibility()
                window?.run {
                    setStatusBarColor(ResourcesCompat.getColor(resources, R.color.black, null))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                    } else {
                        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                    }
                }
                val layoutParams = fl_container_wrapper.layoutParams
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = SmartUtil.dp2px(214F)
                fl_container_wrapper.layoutParams = layoutParams
                sl_view.visibility = View.VISIBLE

                if (isPay()) {
                    ll_pay.visibility = View.GONE
                } else {
                    ll_pay.visibility = View.VISIBLE
                }

                hideSoftKeyBoard()
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                toolbar.visibility = View.GONE
                if (!isSpecialDevice()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        window?.insetsController?.hide(WindowInsets.Type.statusBars())
                    } else {
                        window?.setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                        )
                    }
                    videoFragment!!.setSystemUiVisibility()
                }
                val layoutParams = fl_container_wrapper.layoutParams
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                fl_container_wrapper.layoutParams = layoutParams
                sl_view.visibility = View.GONE
                ll_pay.visibility = View.GONE
                hideSoftKeyBoard()
            }
        }
    }

    /**
     * The final view event is sent before super.onDestroy, with progress scaled by 1000 like the
     * other reports.
     */
    override fun onDestroy() {
        PageState.subjectPageOpen = false
        countDownTimer?.cancel()
        countDownTimer = null
        videoReport(subjectId, (getCurrentProgress()?.toLong() ?: 0L) * 1000, getMaxProgress().toLong())
        super.onDestroy()
    }

    /**
     * mCanPlay is set before super.onResume, so URL fetches started from there on proceed.
     * Background music is then closed.
     */
    override fun onResume() {
        mCanPlay = true
        super.onResume()
        if (albumType == 1) {
            updatePlayerViewMode()
        }
        closeMusic()
    }

    override fun onStop() {
        super.onStop()
        dismissDialog()
    }

    /**
     * Pauses media and blocks new URL fetches until the next onResume.
     */
    override fun onPause() {
        pauseMedia()
        mCanPlay = false
        super.onPause()
    }

    /**
     * Only the bought flag counts here, unlike getPayStatus, which also accepts payType 0.
     */
    fun isPay(): Boolean {
        return hasPaid == true
    }

    /**
     * Decides whether the play button may start the current lesson. It returns false with no
     * cached detail, and true when the album is bought, needs no purchase, or the lesson is free.
     * Otherwise it uses the isFree flag found for the lesson in the catalog, and false when none
     * is found.
     */
    internal fun canPlayFree(): Boolean {
        if (subjectCache[subjectId] == null) {
            return false
        }
        var result = true
        if (!getPayStatus() && subjectCache[subjectId]!!.discountStatus != 2) {
            result = false
            subjectCache[subjectId]!!.cmsContentVoList?.forEach { bean ->
                if (subjectCache[subjectId]!!.contentId == bean.contentId) {
                    result = bean.isFree == 1
                } else {
                    bean.cmsContentVoList?.forEach { bean2 ->
                        if (subjectCache[subjectId]!!.contentId == bean2.contentId) {
                            result = bean.isFree == 1
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * 当前视频是否可以播放（已购买或无需购买）
     */
    fun getPayStatus(): Boolean {
        return hasPaid == true || payType == 0
    }

    /**
     * Optimistic like: the cached hasDig flips to true at once, so further taps route to unlike.
     * The count rises only when the server confirms, and a failure restores hasDig. The video or
     * audio counter is updated according to albumType.
     */
    private fun like() {
        UrlTracker.trackEvent("Fabulous", hashMapOf<String, Any?>().apply {
            put("business_id", subjectId)
            put("business_name", tv_title.text.toString())
            put("cate_type", "课程")
            put("fabulous_operation", "点赞")
        })
        tv_zan_number.isSelected = true
        tv_zan_number.isClickable = false
        subjectCache[subjectId]?.hasDig = true

        //点赞请求
        DigRequest2("70007").apply {
            addParams("contentId", subjectId)
            disposables.add(HttpTool.start(this, object : Response<String> {
                override fun onSuccess(response: String?) {

                    subjectCache[subjectId]?.digCount = subjectCache[subjectId]?.digCount?.plus(1)!!
                    if (albumType == 1) {
                        tv_zan_number.text = "" + subjectCache[subjectId]?.digCount
                        iv_zan_head?.setImageResource(R.drawable.head_icon_yes)
                    } else {
                        tv_course_zan_number.text = "" + subjectCache[subjectId]?.digCount
                        iv_course_zan.setImageResource(R.drawable.head_icon_yes)
                    }
                }

                override fun onFailure(code: Int, msg: String) {
                    subjectCache[subjectId]?.hasDig = false
                }
            }))
        }
    }

    /**
     * The cached flag is cleared before the request. On success the count drops by one but never
     * below 0; a failure leaves the flag cleared.
     */
    private fun unlikeSubject() {
        UrlTracker.trackEvent("Fabulous", hashMapOf<String, Any?>().apply {
            put("business_id", subjectId)
            put("business_name", tv_title.text.toString())
            put("cate_type", "课程")
            put("fabulous_operation", "取消点赞")
        })
        tv_zan_number.isSelected = false
        tv_zan_number.isClickable = false //避免二次执行
        subjectCache[subjectId]?.hasDig = false //设置数据

        //取消点赞请求
        UnDigRequest2("70007").apply {
            addParams("contentId", subjectId)
            disposables.add(HttpTool.start(this, object : Response<String> {
                override fun onSuccess(response: String?) {

                    if (subjectCache[subjectId]?.digCount!! > 0) {
                        subjectCache[subjectId]?.digCount = subjectCache[subjectId]?.digCount!! - 1
                    } else {
                        subjectCache[subjectId]?.digCount = 0
                    }
                    if (albumType == 1) {

                        tv_zan_number.text = "" + subjectCache[subjectId]?.digCount

                        iv_zan_head?.setImageResource(R.drawable.head_icon_no)
                    } else {
                        tv_course_zan_number.text = "" + subjectCache[subjectId]?.digCount
                        iv_course_zan.setImageResource(R.drawable.app_course_amazing)
                    }
                }

                override fun onFailure(code: Int, msg: String) {
                }
            }))
        }
    }

    /**
     * Delivered on the main thread. Reloads the lesson so payment and like state reflect the new
     * login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)// 在ui线程执行
    fun onLoginSate(eventBusBean: LoginStateEvent) {
        //收到登录的消息 重新刷新界面
        loadSubjectDetail(subjectId)
    }

    fun hideBack() {
        toolbar?.setBackVisible(false)
    }

    /**
     * The toolbar follows the player controls in portrait only; in landscape it stays hidden.
     */
    fun onVideoControlViewHide() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            toolbar?.visibility = View.GONE
        }
    }

    fun onVideoControlViewShow() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            toolbar?.setBackVisible(true)
            toolbar?.visibility = View.VISIBLE
        }
    }

    fun showBack() {
        toolbar?.setBackVisible(true)
    }

    /**
     * Stops the embedded video as well as whatever the base class stops.
     */
    override fun stopWhatYouWant() {
        super.stopWhatYouWant()
        videoFragment?.stopIfPlaying()
    }


    /**
     * Only type 10010 with the value "1" acts. It marks the album paid, drops every cached detail,
     * pushes the new state into each catalog view and reloads the current lesson.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)// 在ui线程执行
    fun onReceivedEvent(eventBusBean: EventBusBean) {
        when (eventBusBean.type) {
            10010 -> {
                when (eventBusBean.`object`.toString()) {
                    "1" -> {
                        hasPaid = true
                        subjectCache.clear()
                        firstViewList.forEach {
                            it.setIsPay(hasPaid)
                            it.setPayType(payType)
                            it.setCurrentFree(discounted)
                        }

                        loadSubjectDetail(subjectId)
                    }
                }
            }
            else -> {
            }
        }
    }

    private fun hideSoftKeyBoard() {
        val imm: InputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(this.window.decorView.windowToken, 0)
    }

    /**
     * Maps 1 to 10 to Chinese numerals for the lesson title. Any other value, such as 0 or 11,
     * gives the numeral for 1.
     */
    private fun getChinaName(index: Int): String {
        when (index) {
            1 -> return "一"
            2 -> return "二"
            3 -> return "三"
            4 -> return "四"
            5 -> return "五"
            6 -> return "六"
            7 -> return "七"
            8 -> return "八"
            9 -> return "九"
            10 -> return "十"
            else -> {
            }
        }
        return "一"
    }

    /**
     * Only a successful return from the scale report opened by a recommendation card refreshes
     * test status.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode==REQUEST_CODE_SCALE) {
                getTestStatus()
            }
        }
    }

    /**
     * Pushes the returned status into every Card148Item in recommendList and redraws the whole
     * list. A null response or a failure changes nothing.
     */
    private fun getTestStatus() {
        val task = TestStatusRequest().apply {
            addParams("scaleId", scaleId)
        }
        disposables.add(HttpTool.start(task, object : Response<TestStatusBean> {
            override fun onSuccess(response: TestStatusBean?) {
                response ?: return
                for(item in recommendList) {
                    if (item is Card148Item) {
                        item.setScaleId(response)
                    }
                }
                mAdapter.notifyDataSetChanged()
            }

            override fun onFailure(errorCode: Int, errorMessage: String?) {
            }
        }))
    }

    private fun gotoAddSchool() {
        //免费加入课程
        ParsedTask<Boolean>(
            "/cms/order/createFreeOrder",
            BooleanResultType().type
        ).apply {

            addParams("albumId", albumId)

            addParamsClient()
            disposables.add(HttpTool.start(this, object : Response<Boolean> {
                override fun onSuccess(response: Boolean) {
                    if (response) {
                        UIToast.show(
                            this@NewSchoolSubjectActivity,
                            "成功加入"
                        )

                        //设置播放界面
                        ll_pay.visibility = View.GONE
                        hasPaid = true
                        subjectCache[subjectId]?.isPay = true
                        videoFragment?.clearTestLook()
                        firstViewList.forEach {
                            it.setIsPay(hasPaid)
                        }
                    }
                }

                override fun onFailure(code: Int, msg: String?) {

                }
            }))
        }
    }

    /**
     * Tracks the rating, then posts the score and text as a comment on the album, leaving out
     * contentId without a usable albumId. Success sets hasComment to 1 on every cached lesson, so
     * the More menu stops offering evaluation.
     */
    private fun showEvaluateDialog() {
        evaluateDialog = DialogHelper.showScoreEditDialog(this, sure = { score: String, content: String ->

            UrlTracker.trackEvent("CourseEvaluate", hashMapOf<String, Any?>().apply {
                put("course_id", albumId)
                put("course_name", albumTitle)
                put("evaluate_content", content)
                put("evaluate_star", score.toFloat())
            })
            CreateCommentTask().apply {
                addParams("parentId", "0")
                albumId.apply {
                    if (isNullOrEmpty() || this == "null") return@apply
                    addParams("contentId", this)
                }
                addParams("score", score)
                addParams("msg", content)
                addParams("businessId", "60704")
                disposables.add(HttpTool.start(this, object : Response<Any?> {
                    override fun onSuccess(data: Any?) {
                        for ((_, value) in subjectCache) {
                            value.hasComment = 1
                        }
                    }

                    override fun onFailure(code: Int, msg: String) {
                    }
                }))
            }

        })
    }

    /**
     * Builds the More menu: an evaluate entry, hidden once the lesson has a comment, and a link to
     * the album home page.
     */
    private fun showMorePopWindow() {
        val popWindow = CustomPopWindow.Builder(this).setView(R.layout.pop_school_more)
            .setBgDarkAlpha(0.9f)
            .setOutsideTouchable(true)
            .create()


        val view = popWindow.contentView
        val more1 = view.findViewById<TextView>(R.id.more_1)
        val more1Divider = view.findViewById<View>(R.id.more_1_divider)
        val more2 = view.findViewById<TextView>(R.id.more_2)
        if (subjectCache[subjectId]?.hasComment == 1) {
            more1Divider.visibility = View.GONE
            more1.visibility = View.GONE
        } else {
            more1Divider.visibility = View.VISIBLE
            more1.visibility = View.VISIBLE
        }
        more1.setOnClickListener() {
            if (isUserLogin(0)) {
                popWindow.dismiss()
                // Evaluation is allowed only when the album is paid, needs no purchase, or is
                // free-discounted.
                if (hasPaid || payType == 0 || discounted) {
                    showEvaluateDialog()
                } else {
                    UIToast.show(this, "需购买后，才可以评价课程")
                }
            }
        }
        more2.setOnClickListener {
            albumId.apply {
                if (isNullOrEmpty() || this == "null") return@apply
                NewSchoolHomeActivity.start(this@NewSchoolSubjectActivity, this)
            }
            popWindow.dismiss()
        }
        //弹窗右侧与更多按钮右侧对齐
        val offset = popWindow.width - iv_more.width - UIUtils.dp2px(this, 7)
        // offset is the popup width minus the button width minus 7 dp. With a 300 px popup, a 60
        // px button and 7 dp at 21 px, it is 219, so the popup starts 219 px left of the button
        // and its right edge ends 21 px past the button's right edge.
        popWindow.showAsDropDown(iv_more, -offset, 0)
    }

    //打开评分详情
    private fun openScheme() {
        // Returns without navigating when the scheme is empty or "null". A non-null hasComment is
        // appended, so a value of 0 adds "&hasComment=0".
        val reportScheme = subjectCache[subjectId]?.scheme
        var toUrl = ""
        val hasComment = subjectCache[subjectId]?.hasComment
        if (reportScheme.isNullOrEmpty() || reportScheme == "null") {
            return
        } else {
            toUrl = if (hasComment != null) {
                "$reportScheme&hasComment=$hasComment"
            } else {
                reportScheme
            }
        }
        UrlRouter.getInstance().openUrl(this, toUrl)
    }


    class MyOnAudioFocusChangeListener : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {}
    }

    /**
     * albumId and subjectId go in as the extras read by initView, and freeSee is stored as
     * isFreeSee.
     */
    companion object {
        /**
         * @param context
         * @param subjectId 当前点击课节ID
         */
        fun start(
            context: Context,
            albumId: String,
            subjectId: String,
            freeSee: Boolean
        ) {
            val intent = Intent(context, NewSchoolSubjectActivity::class.java).apply {
                putExtra("albumId", albumId)
                putExtra("contentId", subjectId)
                putExtra("isFreeSee", freeSee)
            }
            context.startActivity(intent)
        }

        /**
         * Request code tying the scale report opened from a recommendation card to
         * onActivityResult.
         */
        const val REQUEST_CODE_SCALE = 1012
    }
}


/**
 * Gson type token for the wrapped ResponseBean, which ParsedTask needs at runtime. The callbacks
 * receive the inner bean type.
 */
class SubjectDetailType : TypeToken<ResponseBean<SubjectDetailBean?>?>()

class DefaultResponse : Response<String>

class BooleanResultType : TypeToken<ResponseBean<Boolean>>()

/**
 * 课程播放点击事件
 */
class SubjectClickListener(
    private val detail: SubjectDetailBean,
    private val activity: NewSchoolSubjectActivity,
    private val info: SubjectDetailBean
) : View.OnClickListener {


    /**
     * Rechecks canPlayFree at click time, so purchase or free-state changes since the button was
     * wired are honored. On success the button hides and video or audio starts from the detail's
     * position; otherwise a toast asks the user to buy. setContentToView passes the same object as
     * detail and info.
     */
    override fun onClick(v: View?) {
        if (activity.canPlayFree()) {
            v?.visibility = View.GONE
            if (activity.albumType == 1) {
                //视频
                activity.setUpVideo(
                    detail, false, info.title
                )
            } else {
                //音频
                activity.getAudioPlayUrl(
                    false,
                    if (info.position.isNullOrEmpty()) null else Integer.parseInt(info.position)
                )
            }
        } else {
            UIToast.show(activity, "需购买后，才可以播放该课程")
        }

    }


}

/**
 * Token describing the paged card response that getRecommend parses.
 */
class CardPageType : TypeToken<ResponseBean<CommonPageBean<CommonCardBean<Any?>?>?>?>()
