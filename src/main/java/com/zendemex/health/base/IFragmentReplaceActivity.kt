package com.zendemex.health.base

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.shared.core.support.context.AppHolder
import app.util3.ResourceUtils
import app.util3.ScreenUtils2
import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.zendemex.health.R
import kotlinx.android.synthetic.main.activity_replace_fragment.*

/**
 * 通过replace来切换不同的fragment
 */
abstract class IFragmentReplaceActivity : IActivity() {
    companion object {
        const val TAG_FRAGMENT = "fragment_tag"
    }

    var mReplaceFragment: Fragment? = null

    override fun initLayout(): Int {
        return R.layout.activity_replace_fragment
    }

    abstract fun createFragment(): Fragment

    open fun addSelfView() {}

    fun getTopTitle() = top_toolbar.title

    /**
     * 隐藏标题栏
     */
    fun hideTitleBar() {
        top_toolbar.visibility = View.GONE
    }

    fun replaceContent() {
        val transaction = supportFragmentManager.beginTransaction()
        // After recreation the tagged fragment is reused instead of building a new one.
        mReplaceFragment = supportFragmentManager.findFragmentByTag(TAG_FRAGMENT) ?: createFragment()
        if (mReplaceFragment == null) {
            ToastUtils.show(AppHolder.getApplication()!!, "fragment is null");
            finish()
        } else if (!mReplaceFragment!!.isAdded) {
            transaction.replace(R.id.fragment_container, mReplaceFragment!!, TAG_FRAGMENT)
            // The commit runs at once and does not throw if state was already saved.
            transaction.commitNowAllowingStateLoss()
        }
    }


    fun addRightView(view: View) {
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        // Keeps a 12dp gap from the toolbar's end edge, converted to pixels.
        params.rightMargin = ScreenUtils2.dp2px(12f)
        top_toolbar.addView(view, params)
    }

    fun setTitle(titleResourceId: Int?) {
        titleResourceId?.let {
            top_toolbar.setTitle(ResourceUtils.getString(it, ""))
        }
    }

    /**
     * 设置自定义的Title
     * */
    fun setTitle(title: String?) {
        // The literal text "null" is ignored like an empty title.
        if (!title.isNullOrEmpty() && title != "null") {
            top_toolbar.setTitle(title, false, ResourceUtils.getColor(R.color.color_333333))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subclass hook runs only after the base onCreate has finished.
        addSelfView()
    }

    /** The title, for screens that name it title2 or setTitle2. */
    fun setTitle2(title: String?) = setTitle(title)

    var title2: String?
        get() = getTopTitle()?.toString()
        @JvmName("assignTitle2") set(value) = setTitle(value)

    /**
     * The query parameters of the scheme that opened the screen (set by the screen that parses it);
     * null when it was opened by a plain Intent.
     */
    var intentParams: Map<String, String>? = null

    val urlParams: Map<String, String>?
        get() = intentParams

    fun setParams(params: Map<String, String>) {
        intentParams = params
    }

    fun getParam(key: String, defaultValue: Any): Any = intentParams?.get(key) ?: defaultValue

    /** The route (scheme URL) that opened the screen, if a route did. */
    fun getUrl(): String? = intent.getStringExtra(com.zendemex.base.common.constant.ArgKeys.ORIGIN_SCHEME)

    /**
     * A value of the opening route's query, else of the Intent's extras, as the type of
     * defaultValue; defaultValue when neither has it.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getIntentValue(key: String, defaultValue: T): T {
        val text = getUrl()?.let { android.net.Uri.parse(it).getQueryParameter(key) }
            ?: intent.extras?.get(key)?.toString() ?: return defaultValue
        return when (defaultValue) {
            is Int -> text.toIntOrNull() ?: defaultValue
            is Long -> text.toLongOrNull() ?: defaultValue
            is Boolean -> text.toBoolean()
            else -> text
        } as T
    }
}
