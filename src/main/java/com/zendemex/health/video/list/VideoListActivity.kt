/*
 * Shows a doctor's video list, with a header for that doctor and a follow button. initView parses
 * the originUrl extra's query into mCommonParams, takes doctorId and appBusinessId from it, and
 * mounts ConsultantVideoListFragment with the same URL. loadData and login events ask
 * VideoListViewModel for the doctor's info. Its doctorData fills mHasFollow and mDoctorUserId,
 * which setFollowUi draws and dealFollow uses to choose follow or unfollow. Follow results come
 * back through getFollowStatus and redraw the button.
 */
package com.zendemex.health.video.list

import android.view.View

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import app.util2.ClickProxy
import app.util2.FrescoImageUtils
import app.util2.UrlRouter

import com.ixrorel.basic.log.Log
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.event.LoginStateEvent
import com.zendemex.health.video.vm.VideoListViewModel

import kotlinx.android.synthetic.main.activity_video_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 视频列表页面
 */
class VideoListActivity : IActivity() {
    /**
     * Assigned first in initView; because it is lateinit, any use before that throws.
     */
    private lateinit var mViewModel: VideoListViewModel

    companion object {
        const val FRAGMENT_TAG = "video_list_fragment"
    }

    private var mDoctorId: String? = null
    private var mOriginScheme: String? = null
    /**
     * Follow state from the server: 1 means followed, 3 means mutual follow, and any other value
     * means not followed.
     */
    private var mHasFollow = 0
    private var mDoctorUserId: String? = null
    private var mAppBusinessId: String? = null
    private var mCommonParams: Map<String, String>? = null
    override fun initLayout(): Int {
        return R.layout.activity_video_list
    }

    override fun initView() {
        mViewModel = ViewModelProvider(this).get(VideoListViewModel::class.java)
        mOriginScheme = intent.getStringExtra("originUrl")
        mAppBusinessId = intent.getStringExtra("appBusinessId")
        // Without a usable originUrl no query is parsed, mDoctorId stays null and no fragment is
        // added.
        if (mOriginScheme != null && mOriginScheme != "null" && !mOriginScheme.isNullOrEmpty()) {
            val uri = UrlRouter.getInstance().parseUrl(mOriginScheme);
            val paramMap = UrlRouter.parseQuery(uri)
            // Example: the query pageType=a&doctorId=7&appBusinessId=9 keeps doctorId and
            // appBusinessId, so mDoctorId becomes 7 and the URL's appBusinessId replaces the
            // intent extra.
            mCommonParams = paramMap.filter {
                it.key != "pageType"
            }.filterNot { it.key == "originUrl" }
            mCommonParams?.let {
                for (entry in it) {
                    if (entry.key == "appBusinessId") {
                        mAppBusinessId = entry.value
                    } else if (entry.key == "doctorId") {
                        mDoctorId = entry.value;
                    }
                    Log.d("mylog", "key is ${entry.key} --- value is ${entry.value}")
                }
            }
            val fragment: Fragment = ConsultantVideoListFragment.newInstance("", mOriginScheme!!)
            val localTransition = supportFragmentManager.beginTransaction()
            if (!fragment.isAdded) {
                localTransition.add(R.id.fl_fragment_container, fragment, FRAGMENT_TAG)
            }
            localTransition.show(fragment)
            // Commits at once, so the fragment exists when initView returns, even if state has
            // already been saved.
            localTransition.commitNowAllowingStateLoss()
        }
        tv_follow.setOnClickListener(ClickProxy(View.OnClickListener {
            dealFollow()
        }))
    }

    /**
     * After a login change the doctor info is fetched again, so the follow state matches the new
     * user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginState(event: LoginStateEvent) {
        mViewModel.getDoctorSimpleInfo(mDoctorId)
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        mViewModel.doctorData.observe(this) {
            mHasFollow = it.follow
            mDoctorUserId = it.userId
            setFollowUi()
            if (!it.realName.isNullOrEmpty() && "null" != it.realName) {
                tv_author_name.text = it.realName
            }
            FrescoImageUtils.setImage(sdv_header, it.covers, R.drawable.head_def)
        }
        mViewModel.getFollowStatus().observe(this) {
            mHasFollow = it
            setFollowUi()
        }
    }

    override fun loadData() {
        mViewModel.getDoctorSimpleInfo(mDoctorId)
    }

    override fun onRequestData() {
    }

    private fun setFollowUi() {
        tv_follow.visibility = View.VISIBLE
        if (mHasFollow == 1 || mHasFollow == 3) {
            tv_follow.text = if (mHasFollow == 1) "已关注" else "相互关注"
            tv_follow.background = ResourcesCompat.getDrawable(resources, R.drawable.shape_bg_consultant_un_follow, null)
        } else {
            tv_follow.text = "关注"
            tv_follow.background = ResourcesCompat.getDrawable(resources, R.drawable.shape_bg_consultant_follow, null)
        }
    }

    fun setTopTitle(title: String?) {
        if (!title.isNullOrEmpty() && "null" != title) {
            toolbar.setTitle(title)
        }
    }

    private fun dealFollow() {
        if (isUserLogin(0)) {
            // mDoctorUserId is only set once doctorData has delivered, so taps before that do
            // nothing.
            if (mDoctorUserId == null) {
                return
            }
            if (mHasFollow == 1 || mHasFollow == 3) {
                mViewModel.cancelFollow(mDoctorUserId!!)
            } else {
                mViewModel.follow(mDoctorUserId!!)
            }
        }
    }
}
