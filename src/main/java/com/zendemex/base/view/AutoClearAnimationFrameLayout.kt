package com.zendemex.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Holder for a list's state views (loading, empty, error) laid over the content. The loading
 * animation is cleared whenever the views are cleared or the layout leaves the window.
 */
open class AutoClearAnimationFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var loadingView: ProgressBar? = null

    /** The state views added here; the layout's own children (the content) stay. */
    private val stateViews = ArrayList<View>()

    private fun centered(y: Int = 0): LayoutParams {
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = if (y > 0) Gravity.CENTER_HORIZONTAL or Gravity.TOP else Gravity.CENTER
        params.topMargin = y
        return params
    }

    fun clearViews() {
        clearLoadingAnim()
        stateViews.forEach { removeView(it) }
        stateViews.clear()
    }

    fun showLoading() {
        showLoadingWithMargin(0)
    }

    fun showLoadingWithMargin(y: Int) {
        clearViews()
        visibility = View.VISIBLE
        loadingView = ProgressBar(context)
        addView(loadingView, centered(y))
    }

    fun showLoadingAnim() {
        showLoading()
    }

    fun removeLoading() {
        clearLoadingAnim()
    }

    fun clearLoadingAnim() {
        loadingView?.let {
            it.clearAnimation()
            removeView(it)
        }
        loadingView = null
    }

    fun showContent(view: View) {
        showViewWithMargin(view, 0)
    }

    fun showViewWithMargin(view: View, y: Int) {
        clearViews()
        visibility = View.VISIBLE
        addView(view, centered(y))
        stateViews.add(view)
    }

    @JvmOverloads
    fun showEmptyContent(text: String?, icon: Int = 0) {
        val textView = TextView(context)
        textView.text = text
        textView.gravity = Gravity.CENTER
        if (icon != 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
        }
        showContent(textView)
    }

    fun showEmptyWithIcon(text: String?, icon: Int) {
        showEmptyContent(text, icon)
    }

    /** The empty line of showEmptyContent; tapping it runs the listener. */
    fun showEmptyWithAction(text: String?, icon: Int, listener: OnClickListener?) {
        showEmptyContent(text, icon)
        getChildAt(childCount - 1)?.setOnClickListener(listener)
    }

    /**
     * A retry line; tapping it runs the listener.
     */
    fun showError(listener: OnClickListener?) {
        val textView = TextView(context)
        textView.text = "网络连接失败，点击重试"
        textView.gravity = Gravity.CENTER
        textView.setOnClickListener(listener)
        showContent(textView)
    }

    /** The retry line of showError, under the name most screens call. */
    fun showNetworkError(listener: OnClickListener?) = showError(listener)

    override fun onDetachedFromWindow() {
        clearLoadingAnim()
        super.onDetachedFromWindow()
    }
}
