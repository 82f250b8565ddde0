/*
 * Shows an album detail screen: it loads the album introduction for the albumId passed in the
 * intent, sets up the join or buy buttons, builds an introduction page and, for albums with more
 * than one class, a lesson page, and plays lesson videos over a cover image. getSchoolDetail feeds
 * setFragment and setPlayerUI, and setPlayerUI ends in setUIShow, which picks the visible controls
 * from the shared flags mIsPay, mPayType and mIsFree. Clicking the cover calls playVideo, and the
 * player's listeners handle a finished video, the end of the free preview and changes to and from
 * full screen. An EventBus event can mark the album paid and reload it.
 */
package com.zendemex.health.ui.home.school

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.transition.TransitionManager
import androidx.viewpager.widget.PagerAdapter

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.zendemex.health.base.IActivity
import com.zendemex.base.BaseFragment
import com.zendemex.base.comm.LiveDataBus
import com.zendemex.base.comm.LiveDataHelper
import com.zendemex.base.comm.entity.LiveDataEntity
import com.zendemex.base.dialog.ShareH5Dialog
import app.health.router.ActivityRouter as StartActivityComPonet
import app.http.task.ParsedTask as BaseFormTask
import com.zendemex.base.statistics.Constant
import com.zendemex.base.widgets.LoadingMusicVideoWidget
import com.zendemex.health.R
import com.zendemex.health.adapter.ClassIndicatorAdapter
import com.zendemex.health.bean.CmsContentVoBean
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.SchoolDetailBean
import com.zendemex.health.ui.home.pay.PayActivity
import com.zendemex.health.ui.me.CustomerActivity
import app.util2.setTextStyle
import app.util2.toStringPrice
import com.zendemex.health.widget.UniversityVideoPlayerWidget2
import com.zendemex.health.widget.VideoPlayerWidget

import kotlinx.android.synthetic.main.activity_school_detail.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SchoolDetailActivity : IActivity() {

    /**
     * The video currently loaded: setPlayerUI stores these and playVideo reads them; a null or
     * empty URL makes playVideo do nothing.
     */
    private var mVideoUrl: String? = null
    private var mCover: String? = null
    private var mDuration: Long = 0

    /**
     * Read from the "albumId" extra in initView and sent with both requests; the pay buttons pass
     * it with !!, so a missing extra throws on click.
     */
    private var mAlbumId: String? = null
    /**
     * Set from the server's isPay, by a successful free join, or by event 10010. When true,
     * setUIShow hides the pay row and setPlayerUI drops the free-preview limit.
     */
    internal var mIsPay = false
    private var maxHeight = 0
    private var miniHeight = 0
    /**
     * Fixed height of the video area, which defaultDisplay restores when leaving full screen.
     */
    private var videoHeight = 0
    /**
     * -1 until the detail loads; 0 takes the free-join path (button tag 0, cover clicks refused
     * until joined), and any other value takes the purchase path.
     */
    internal var mPayType = -1
    /**
     * Per-video flag. A value of 0 on an unpaid album whose mPayType is not 0 shows the unlock
     * prompt instead of the start button; it is forced to 0 when the album has no content video.
     */
    internal var mIsFree = -1
    private var mTitle = "详情"
    /**
     * Preview limit handed to the player; -1 once the album is paid. When the limit is reached,
     * the free-duration listener below locks the screen.
     */
    private var mFreeDuration: Long = -1

    /**
     * Index in list of the lesson now playing; while it is -1 the finish listener does not advance
     * to another lesson.
     */
    var playIndex = -1

    override fun onRequestData() {
        getSchoolDetail()
    }

    override fun initView() {
        // Lets the layout draw under the status bar; the filler view below takes the bar's height
        // so content starts beneath it.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        val resourceId: Int =
            getResources().getIdentifier("status_bar_height", "dimen", "android")
        // If the platform dimension is not found, the filler keeps its height from the layout.
        if (resourceId > 0) {
            val pxHigh: Int = resources.getDimensionPixelSize(resourceId)
            val view_filling_action_bar: View = findViewById(R.id.view_filling_action_bar)
            view_filling_action_bar.getLayoutParams().height = pxHigh
        }
        // 250dp in pixels, the video height outside full screen.
        videoHeight = UIUtils.dip2px(mActivity, 250f).toInt()
        // The player gets the activity's lifecycle callbacks.
        lifecycle.addObserver(widget_video_player)
        // The lessons SchoolSubjectFragment loads, which a finished video advances through.
        LiveDataBus.get().with(SchoolDetailActivity::class.java.name, LiveDataEntity::class.java)
            .observe(this, Observer { list = it.obj as List<CmsContentVoBean>? })
        mAlbumId = intent.getStringExtra("albumId")
        btn_price_goto_pay.setTextStyle(this)
        val commonNavigator = CommonNavigator(this)
        commonNavigator.setAdapter(indicatorAdapter)
        commonNavigator.setAdjustMode(true)
        magic_indicator.setNavigator(commonNavigator)
        // FragmentPagerAdapter looks up cached fragments by item id. Giving each instance its own
        // id, and returning POSITION_NONE, makes notifyDataSetChanged after setFragment drop the
        // old pages and show the new ones instead of reusing fragments by position.
        view_pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, 0) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItemId(position: Int): Long {
                return System.identityHashCode(fragments[position]).toLong()
            }

            override fun getItemPosition(`object`: Any): Int {
                return PagerAdapter.POSITION_NONE
            }
        }
        // Keeps the indicator's selection and scroll in step with the pager.
        ViewPagerHelper.bind(magic_indicator, view_pager)
        indicatorAdapter.setOnItemClickListener(object : ClassIndicatorAdapter.OnItemClickListener {
            override fun onItemClick(index: Int) {
                view_pager.currentItem = index;
            }
        })
        // The tag is set in getSchoolDetail: 0 (free album) creates a free order, and anything
        // else, including a null tag before loading, opens payment.
        btn_goto_pay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Acts only when isUserLogin(0) returns true.
                if (isUserLogin(0)) {
                    if (btn_goto_pay.tag == 0) {
                        gotoAddSchool()
                    } else {
                        PayActivity.start(this@SchoolDetailActivity, mAlbumId!!, Constant.TYPE_SCHOOL)
                    }
                }
            }
        })
        btn_price_goto_pay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (isUserLogin(0)) {
                    PayActivity.start(this@SchoolDetailActivity, mAlbumId!!, Constant.TYPE_SCHOOL)
                }
            }
        })
        btn_kefu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (isUserLogin(0)) {
                    StartActivityComPonet.getInstance()
                        .startActivity(CustomerActivity::class.java, false, this@SchoolDetailActivity)
                }
            }
        })
        // A free album that has not been joined only shows a hint; otherwise playVideo runs, and
        // it does nothing without a URL.
        fl_bg_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (mPayType == 0 && !mIsPay) {
                    UIToast.show(context, "请先免费加入学习")
                } else {
                    playVideo()
                }
            }
        })
        // When a video ends, the screen returns to the cover. It then moves to the next lesson
        // only if one exists: with 3 lessons, playIndex 1 goes to 2 and plays, while playIndex 2
        // stays on the cover.
        widget_video_player.setFinishListener(object : UniversityVideoPlayerWidget2.FinishListener {
            override fun finish() {
                setUIShow(false)
                if (playIndex != -1 && list != null && list!!.isNotEmpty() && playIndex<list!!.size-1) {
                    playIndex += 1
                    val cmsContentVoBean = list!!.get(playIndex)
                    // Loads the lesson's first video; the !! calls throw if the lesson has no
                    // isFree or no videos.
                    setPlayerUI(cmsContentVoBean.videos?.get(0)?.video,
                        cmsContentVoBean.isFree!!,
                        cmsContentVoBean.videos?.get(0)!!.cover,
                        cmsContentVoBean.videos?.get(0)!!.duration,
                        cmsContentVoBean.freeDuration
                    )
                    playVideo()
                    // Reuses the shared entity, puts the new index in it and sends it to
                    // SchoolSubjectFragment's channel so the lesson list can follow the playing
                    // item.
                    val entity = LiveDataHelper.get().entity
                    entity.postion = playIndex
                    val with = LiveDataBus.get()
                        .with(SchoolSubjectFragment::class.java.getName())
                    with.setValue(entity)

                }
                // Leaves full screen when a video ends, through the player so its state follows.
                if (widget_video_player.isFullScreen) {
                    widget_video_player.toggleFullScreen()
                }
            }
        })
        // When the free preview ends, shows the cover with the unlock prompt and price button
        // whatever mIsFree is, so playback cannot continue without paying.
        widget_video_player.setOnFreeDurationListener(object : VideoPlayerWidget.OnFreeDurationListener {
            override fun onFinish() {
                fl_bg_img.visibility = View.VISIBLE
                widget_video_player.visibility = View.GONE
                ib_start.visibility = View.GONE
                tv_tips.visibility = View.VISIBLE
                btn_price_goto_pay.visibility = View.VISIBLE
            }
        })
        // Keeps the last size the player reported. Entering full screen uses landscape only when
        // wider than tall: 1920x1080 goes landscape, while 720x1280 or a square size stays
        // portrait.
        widget_video_player.setOnDisplayChangedListener(object :
            VideoPlayerWidget.OnDisplayChangedListener {
            private var width: Int = 0
            private var height: Int = 0
            override fun onSizeChanged(width: Int, height: Int) {
                this.width = width
                this.height = height
            }

            override fun onEnterFullScreen() {
                if (width > height) {
                    fullScreenLandscapeDisplay()
                } else {
                    fullScreenPortraitDisplay()
                }

            }

            override fun onExitFullScreen() {
                defaultDisplay(width, height)
            }

        })
    }

    private val indicatorAdapter by lazy {
        ClassIndicatorAdapter()
    }
    /**
     * The pages served by the pager adapter; setFragment clears and rebuilds them.
     */
    private val fragments: MutableList<BaseFragment> = mutableListOf()

    /**
     * Sends albumId to the free-order endpoint. A true result hides the pay row and marks the
     * album paid; a false result shows nothing, and a failure shows the server message.
     */
    private fun gotoAddSchool() {
        val baseFormTask = BaseFormTask<Boolean>(
            "/cms/order/createFreeOrder",
            object : TypeToken<ResponseBean<Boolean>>() {}.type
        )
        baseFormTask.addParams("albumId", mAlbumId)
        baseFormTask.enableDebugLog()
        // Held in disposables with the other requests.
        disposables.add(HttpTool.start(baseFormTask, object : Response<Boolean> {
            override fun onSuccess(data: Boolean) {
                if (data) {
                    UIToast.show(context, "成功加入")
                    ll_pay.visibility = View.GONE
                    mIsPay = true
                }
            }

            override fun onFailure(code: Int, msg: String?) {
                UIToast.show(this@SchoolDetailActivity, msg)
            }
        }))
    }

    /**
     * Opens the loading dialog and closes it in both callbacks. A null body only closes it.
     */
    private fun getSchoolDetail() {
        showLoadingDialog()
        val baseFormTask = BaseFormTask<SchoolDetailBean>(
            "/cms/album/getAlbumIntroduce",
            object : TypeToken<ResponseBean<SchoolDetailBean>>() {}.type
        )
        baseFormTask.addParams("albumId", mAlbumId)
        disposables.add(HttpTool.start(baseFormTask, object : Response<SchoolDetailBean> {
            override fun onSuccess(data: SchoolDetailBean?) {
                dismissDialog()
                data?.apply {
                    // These flags are copied before setFragment and setPlayerUI because
                    // setFragment passes them to SchoolSubjectFragment and setPlayerUI reads
                    // mIsPay.
                    mIsPay = isPay
                    mPayType = payType
                    if (mPayType == 0) {
                        btn_goto_pay.tag = 0
                        btn_goto_pay.text = "免费加入学习"
                    } else {
                        btn_goto_pay.tag = 1
                        btn_goto_pay.text = "立即购买"
                    }
                    setFragment(data)
                    // With content, the first video of cmsContentVo is shown; without it, the
                    // first album cover is shown with mIsFree 0, which locks an unpaid paid album.
                    // An empty covers list throws here.
                    if (cmsContentVo != null) {
                        setPlayerUI(cmsContentVo!!.videos?.get(0)?.video,
                            cmsContentVo!!.isFree,
                            cmsContentVo!!.videos?.get(0)!!.cover,
                            cmsContentVo!!.videos?.get(0)!!.duration,
                            cmsContentVo!!.freeDuration)
                    } else {
                        mIsFree = 0
                        iv_bg.setImageURI(data.covers[0].image)
                        setUIShow(false)
                    }
                    btn_price_goto_pay.text = "${data.price.toStringPrice() }元解锁"
                    // Set again on each load, replacing the earlier listener, so sharing uses the
                    // latest shareInfo.
                    iv_share.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            var shareH5Dialog =
                                ShareH5Dialog(
                                    this@SchoolDetailActivity,
                                    R.style.DialogBottom,
                                    data.shareInfo,
                                    "2"
                                )
                            shareH5Dialog.show()
                        }
                    })
                }
            }

            override fun onFailure(code: Int, msg: String?) {
                dismissDialog()
                UIToast.show(this@SchoolDetailActivity, msg)
            }
        }))
    }

    /**
     * Stores the video and resets the screen to the cover without starting playback. Paid users
     * get -1 as the limit, whatever freeDuration says.
     */
    fun setPlayerUI(videoUrl: String?, isFree: Int, cover: String?, duration: Long, freeDuration: Long) {
        mVideoUrl = videoUrl
        mIsFree = isFree
        mCover = cover
        mDuration = duration
        mFreeDuration = if (mIsPay) -1 else freeDuration
        iv_bg.setImageURI(mCover)
        setUIShow(false)
    }


    /**
     * Shows the loading animation, stops any current playback, swaps in the player and fills the
     * total-time label, then starts the URL and applies the preview limit.
     */
    fun playVideo() {
        if (!mVideoUrl.isNullOrEmpty()) {
            widget_video_player.findViewById<LoadingMusicVideoWidget>(R.id.widget_anim_loading)
                .animateVisibility(true)

            if (widget_video_player.getmPlayer().isPlaying) {
                widget_video_player.getmPlayer().stop()
            }
            setUIShow(true)
            widget_video_player.findViewById<TextView>(R.id.tv_sum_time).text =
                VideoPlayerWidget.formatTime(mDuration)
            widget_video_player.playUrl(mVideoUrl)
            widget_video_player.setFreeDuration(mFreeDuration)
        }
    }

    /**
     * Stops only a player that is prepared or playing.
     */
    fun stopVideo() {
        if (widget_video_player.getmPlayer().isPrepared || widget_video_player.getmPlayer().isPlaying) {
            widget_video_player.getmPlayer().stop()
        }
    }

    /**
     * True shows the player. False shows the cover, hides the pay row only when paid, and locks
     * (tips and price instead of start) only when payType is not 0, the album is unpaid and
     * mIsFree is 0. For example, payType 1, unpaid, isFree 0 is locked, while payType 0, unpaid
     * shows start and the cover click shows the hint.
     */
    internal fun setUIShow(isPlaying: Boolean) {
        if (isPlaying) {
            fl_bg_img.visibility = View.GONE
            widget_video_player.visibility = View.VISIBLE
        } else {
            fl_bg_img.visibility = View.VISIBLE
            widget_video_player.visibility = View.GONE

            when {
                mIsPay -> {
                    ll_pay.visibility = View.GONE
                }
                else -> {
                    ll_pay.visibility = View.VISIBLE
                }
            }

            when {
                mPayType != 0 && !mIsPay -> {
                    when {
                        mIsFree == 0 -> {
                            ib_start.visibility = View.GONE
                            tv_tips.visibility = View.VISIBLE
                            btn_price_goto_pay.visibility = View.VISIBLE
                        }
                        else -> {
                            ib_start.visibility = View.VISIBLE
                            tv_tips.visibility = View.GONE
                            btn_price_goto_pay.visibility = View.GONE
                        }
                    }
                }
                else -> {
                    ib_start.visibility = View.VISIBLE
                    tv_tips.visibility = View.GONE
                    btn_price_goto_pay.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The introduction page always gets the whole bean. The lesson page and indicator tabs are
     * added only when classesNum is above 1, so 1 class gives a single page. A null data or
     * classesNum throws.
     */
    internal fun setFragment(data: SchoolDetailBean?) {
        fragments.clear()
        val bundle = Bundle()
        bundle.putParcelable("SchoolDetailBean", data)
        val schoolVideoFragment = SchoolVideoFragment()
        schoolVideoFragment.arguments = bundle
        fragments.add(schoolVideoFragment)
        if (data!!.classesNum!! > 1) {
            magic_indicator.visibility = View.VISIBLE
            // This bundle is separate from the introduction's and carries the flags that
            // SchoolSubjectFragment reads from its arguments.
            val bundle = Bundle()
            bundle.putString("albumId", data.albumId)
            bundle.putInt("payType", mPayType)
            bundle.putBoolean("isPay", mIsPay)
            val schoolSubjectFragment = SchoolSubjectFragment()
            schoolSubjectFragment.arguments = bundle
            fragments.add(schoolSubjectFragment)
            var mutableListOf = mutableListOf<String>()
            mutableListOf.add("介绍")
            mutableListOf.add("课节")
            indicatorAdapter.clear()
            indicatorAdapter.addAll(mutableListOf)
            indicatorAdapter.notifyDataSetChanged()
        }
        // With POSITION_NONE in the adapter, this recreates every page from the rebuilt list.
        view_pager.adapter!!.notifyDataSetChanged()
    }

    override fun initLayout(): Int {
        return R.layout.activity_school_detail
    }

    /**
     * Back first leaves full screen through the player, and only closes the screen when not in
     * full screen.
     */
    override fun onBackPressed() {
        if (widget_video_player.isFullScreen()) {
            widget_video_player.toggleFullScreen()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 竖向全屏
     */
    private fun fullScreenPortraitDisplay() {
        // Hides the content and line and stretches the video area to the parent's bottom (height 0
        // fills the constraints); ll_bottom stays visible and the orientation is unchanged.
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootLayout)
        constraintSet.setVisibility(R.id.ll_content, View.GONE)
        constraintSet.setVisibility(R.id.view_line, View.GONE)
        constraintSet.constrainHeight(R.id.video_layout, 0)
        constraintSet.connect(
            R.id.video_layout,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            0
        )
        // 执行动画
        TransitionManager.beginDelayedTransition(rootLayout)
        constraintSet.applyTo(rootLayout)

    }

    /**
     * 横向全屏
     */
    private fun fullScreenLandscapeDisplay() {
        // Rotates to landscape and hides the system bars before the layout change. It also hides
        // ll_bottom and is applied without a transition.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootLayout)
        constraintSet.setVisibility(R.id.ll_content, View.GONE)
        constraintSet.setVisibility(R.id.view_line, View.GONE)
        constraintSet.setVisibility(R.id.ll_bottom, View.GONE)
        constraintSet.constrainHeight(R.id.video_layout, 0)
        constraintSet.connect(
            R.id.video_layout,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            0
        )
        constraintSet.applyTo(rootLayout)

    }

    /**
     * 恢复默认状态
     */
    private fun defaultDisplay(width: Int, height: Int) {
        // Undoes both full-screen modes: portrait, system bars back, all sections visible, the
        // fixed videoHeight, and no bottom constraint, so the video area returns to its normal
        // size.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootLayout)
        constraintSet.setVisibility(R.id.ll_content, View.VISIBLE)
        constraintSet.setVisibility(R.id.view_line, View.VISIBLE)
        constraintSet.setVisibility(R.id.ll_bottom, View.VISIBLE)
        constraintSet.constrainHeight(R.id.video_layout, videoHeight)
        constraintSet.clear(R.id.video_layout, ConstraintSet.BOTTOM)
        TransitionManager.beginDelayedTransition(rootLayout)
        constraintSet.applyTo(rootLayout)

    }

    /**
     * Handles only type 10010 with payload "1": it marks the album paid at once, then reloads, and
     * the server's isPay then overwrites the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(eventBusBean: EventBusBean) {
        when (eventBusBean.type) {
            10010 -> {
                if (eventBusBean.`object`.toString() == "1") {
                    mIsPay = true
                    getSchoolDetail()
                }
            }
        }
    }

    /**
     * Lessons received over LiveDataBus in initView; null until the first post, which stops the
     * finish listener from advancing.
     */
    private var list: List<CmsContentVoBean>? = null
}
