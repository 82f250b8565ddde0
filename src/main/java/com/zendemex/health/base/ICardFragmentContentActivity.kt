/*
 * Base activity that hosts one ITabCardFragment in a fixed layout. onCreate reads the route
 * extras, shows or hides the toolbar and divider by mHasToolbar, then calls replaceContent to
 * attach the fragment. setHeader keeps the head info and sends its titleTop to the toolbar.
 */
package com.zendemex.health.base

import android.os.Bundle
import android.view.View
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.health.R
import com.zendemex.health.handler.GlobalHandler
import kotlinx.android.synthetic.main.activity_tab_card_fragment_list.*

/// 通用，添加了 TabCardFragment 的承载页面的类基类
abstract class ICardFragmentContentActivity<T> :IActivity() {

    // Set by replaceContent, either to the fragment found under TAG_FRAGMENT_TAB_CARD or to a new
    // one from createFragment.
    private var mFragment : ITabCardFragment?= null


    companion object {
        const val TAG_FRAGMENT_TAB_CARD = "fragment_tab_card"
        const val KEY_ORIGIN_URL = "originUrl"
        const val KEY_APP_BUSINESS_ID = "appBusinessId"
        const val KEY_PAGE_TYPE = "pageType"
    }


    var mContainerId :String? = null
    protected var mHeadInfo : CommonHeadInfo ?= null
    var mOriginScheme :String? = null
    var mAppBusinessId :String? = null

    private var mNeedFragmentSetHeader = false
    protected val mHandler: GlobalHandler<ICardFragmentContentActivity<T>> by lazy { GlobalHandler(mainLooper,this@ICardFragmentContentActivity) }

    abstract fun createFragment() : ITabCardFragment

    // Read only once in onCreate, after super.onCreate, so a subclass must set it before that
    // point for it to take effect.
    var mHasToolbar = false; //是否显示toolbar

    override fun initLayout(): Int {
        return R.layout.activity_tab_card_fragment_list
    }

    override fun onRequestData() {

    }

    override fun initView() {

    }

    fun hideDivider(){
        divider.visibility = View.GONE
    }

    fun needFragmentHeader(): Boolean {
        return mNeedFragmentSetHeader
    }

    /**
    * "移除顶部的内容
    * */
    fun removeButtonView() {
        toolbar.removeView(ll_tool_wrapper)
    }

    fun replaceContent() {
        val transaction = supportFragmentManager.beginTransaction()

        // Reusing a fragment found by tag, for example after the activity is recreated, keeps a
        // second copy from being created.
        mFragment = supportFragmentManager.findFragmentByTag(TAG_FRAGMENT_TAB_CARD) as ITabCardFragment?
        mFragment ?: run {
            mFragment = createFragment()
        }

        mFragment?.run{
            // Adds only when not yet added, so repeated calls leave one fragment in the container.
            if (!isAdded) {
                transaction.add(R.id.fragment_container, this, TAG_FRAGMENT_TAB_CARD)
                // Commits right away, and still commits if the state is already saved.
                transaction.commitNowAllowingStateLoss()
            }
        }
    }
    /**
     * 设置头部信息
     * */
    fun setHeader(headerInfo : CommonHeadInfo) {
        mHeadInfo = headerInfo
        mHeadInfo?.titleTop?.let {
            setLocalTitle(it)
        }
    }

    fun setLocalTitle(title:String?){
        // Skips null, empty and the literal text "null", so the current title stays.
        if (!title.isNullOrEmpty() && title != "null" ) {
            toolbar.setTitle(title, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These extras are read before super.onCreate, so they are set by the time the base class
        // creation runs.
        mContainerId = intent.getStringExtra("containerId")
        mOriginScheme = intent.getStringExtra(KEY_ORIGIN_URL)
        mAppBusinessId = intent.getStringExtra(KEY_APP_BUSINESS_ID)

        super.onCreate(savedInstanceState)

        //控制topBar显示隐藏
        if (mHasToolbar) {
            toolbar.visibility = View.VISIBLE
            divider.visibility = View.VISIBLE
        } else {
            toolbar.visibility = View.GONE
            divider.visibility = View.GONE
        }

        replaceContent()
    }

    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
