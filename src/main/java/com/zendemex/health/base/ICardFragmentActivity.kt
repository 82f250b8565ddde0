/*
 * Hosts one HealthCardFragment in fr_fragment. It reads containerId and appBusinessId from the
 * launching intent before super.onCreate, then attaches the fragment that subclasses build in
 * createFragment. Toolbar and divider visibility follow mHasToolbar in initView, and both are
 * forced visible whenever a usable title is set. View lookups go through a lazily built id-to-view
 * cache, and the handler's pending work is dropped on destroy.
 */
package com.zendemex.health.base

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.FragmentTransaction

import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.R
import com.zendemex.health.handler.GlobalHandler

/**
 * fragment承载activity
 */
abstract class ICardFragmentActivity<T> : IActivity() {


    companion object {
        const val ORIGIN_URL_KEY = "originUrl"
        const val APP_BUSINESS_ID_KEY = "appBusinessId"
        const val PAGE_TYPE_KEY = "pageType"

        const val FRAGMENT_TAB_CARD_TAG = "fragment_tab_card"
    }

    /**
     * Built on first access, bound to the main looper and this activity. The JvmName keeps the
     * generated getter from clashing with getMHandler's JVM signature.
     */
    @get:JvmName("mHandlerLazy")
    private val mHandler: GlobalHandler<ICardFragmentActivity<T>> by lazy {
        GlobalHandler<ICardFragmentActivity<T>>(mainLooper, this)
    }

    private var mAppBusinessId: String? = null
    private var mContainerId: String? = null
    private var mFragment: HealthCardFragment? = null

    private var mNeedFragmentSetHeader: Boolean = false

    abstract fun createFragment(): HealthCardFragment

    private var mHasToolbar = false

    private var mHeadInfo: CommonHeadInfo? = null

    fun getMAppBusinessId(): String? {
        return mAppBusinessId
    }

    fun getMContainerId(): String? {
        return mContainerId
    }

    fun getMFragment(): HealthCardFragment? {
        return mFragment
    }

    fun getMHandler(): GlobalHandler<ICardFragmentActivity<T>> {
        return mHandler
    }

    fun needFragmentHeader(): Boolean {
        return mNeedFragmentSetHeader
    }

    fun getMHeadInfo(): CommonHeadInfo? {
        return mHeadInfo
    }


    fun hideDivider() {
        getCachedView(R.id.divider)?.visibility = View.GONE
    }

    fun getMHasToolbar(): Boolean {
        return mHasToolbar
    }

    /**
     * The toolbar must exist because of the non-null cast; the wrapper is then detached from it.
     */
    fun removeButtonView() {
        var toolbarView = getCachedView(R.id.toolbar) as TopNavigationWidgets
        var ll_tool_wrapper = getCachedView(R.id.ll_tool_wrapper) as LinearLayout?
        toolbarView.removeView(ll_tool_wrapper)

    }

    /**
     * 按需加载fragment
     */
    fun replaceContent() {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // A fragment already registered under FRAGMENT_TAB_CARD_TAG is reused, so repeated calls
        // or a restored fragment manager never add a second copy.
        mFragment =
            supportFragmentManager.findFragmentByTag(FRAGMENT_TAB_CARD_TAG) as HealthCardFragment?
        if (mFragment == null) {
            mFragment = createFragment()
        }
        // The commit runs synchronously and is allowed after state saving, so the fragment is
        // attached by the time this returns.
        if (!mFragment!!.isAdded) {
            transaction.add(R.id.fr_fragment, mFragment!!, FRAGMENT_TAB_CARD_TAG)
            transaction.commitNowAllowingStateLoss()
        }

    }

    fun setMFragment(mFragment: HealthCardFragment?) {
        this.mFragment = mFragment
    }

    fun setMHeadInfo(mHeadInfo: CommonHeadInfo?) {
        this.mHeadInfo = mHeadInfo
    }

    fun setMHasToolbar(mHasToolbar: Boolean) {
        this.mHasToolbar = mHasToolbar
    }

    fun setMAppBusinessId(mAppBusinessId: String?) {
        this.mAppBusinessId = mAppBusinessId
    }

    fun setMContainerId(mContainerId: String?) {
        this.mContainerId = mContainerId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so both ids are set before the base onCreate
        // runs; the fragment is attached only afterwards.
        mContainerId = intent.getStringExtra("containerId")
        mAppBusinessId = intent.getStringExtra("appBusinessId")
        super.onCreate(savedInstanceState)

        replaceContent()

    }

    override fun onDestroy() {
        // Passing null removes every pending callback and message, so none runs after the activity
        // is gone.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()

    }


    override fun initLayout(): Int {
        return R.layout.activity_tab_card_fragment_list
    }

    override fun initView() {

        // With a toolbar, the toolbar and divider are shown; otherwise both are hidden. Null
        // checks tolerate layouts that lack these views.
        if (mHasToolbar) {
            val toolbarView = getCachedView(R.id.toolbar) as TopNavigationWidgets?
            toolbarView?.visibility = View.VISIBLE
            var divider = getCachedView(R.id.divider)
            if (divider != null) {
                divider.visibility = View.VISIBLE
            }
            return
        }
        val toolbarView = getCachedView(R.id.toolbar) as TopNavigationWidgets?
        toolbarView?.visibility = View.GONE
        var divider = getCachedView(R.id.divider)
        if (divider != null) {
            divider.visibility = View.GONE
        }
    }

    fun setHeader(headerInfo: CommonHeadInfo) {
        mHeadInfo = headerInfo
        setLocalTitle(headerInfo.titleTop)
    }

    fun setLocalTitle(title: String?) {
        // Null, empty and the literal text "null" leave the toolbar untouched; e.g. a titleTop of
        // "null" shows nothing.
        if (title.isNullOrEmpty() || title == "null") {
            return
        }
        // A valid title shows the toolbar and divider even when mHasToolbar is false. The cast
        // requires the toolbar to exist.
        val toolbarView = getCachedView(R.id.toolbar) as TopNavigationWidgets
        toolbarView.setTitle(title, true)
        toolbarView.visibility = View.VISIBLE
        var divider = getCachedView(R.id.divider)
        if (divider != null) {
            divider.visibility = View.VISIBLE
        }
    }

    override fun onRequestData() {
    }

    /**
     * Created on the first getCachedView call; cleared only through clearViewCache.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun clearViewCache() {
        var cache = viewCache
        if (cache != null) {
            cache.clear()
        }
    }

    fun getCachedView(id: Int): View? {
        var cache = viewCache
        if (cache == null) {
            cache = HashMap()
            viewCache = cache
        }
        // A cached null counts as a miss, so ids not found earlier are searched again through
        // findViewById on every call.
        var view: View? = cache[id]
        if (view == null) {
            view = findViewById(id)
            cache[id] = view
        }
        return view
    }


}
