/*
 * Hosts the inquiry screen: it builds an InquiryFragment from the intent's origin scheme, wires
 * the report button, and passes picked-image paths to that fragment. It also replaces touch
 * dispatch so that a tap outside a focused EditText hides the keyboard. Taps inside the view
 * returned by the fragment's getTouchAreaView() bypass that handling. The fragment reached through
 * mReplaceFragment is only usable after initView has called replaceContent.
 */
package com.zendemex.health.ui.custom.inquiry

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.aliyun.player.alivcplayerexpand.util.FastClickUtil
import com.zendemex.base.view.ImageButton
import com.zendemex.health.R
import com.zendemex.health.base.IFragmentReplaceActivity
import com.zhihu.matisse.Matisse
import com.zendemex.base.common.constant.ArgKeys
import com.zendemex.health.support.utils.UriUtils

/**
 * 问诊界面
 */
class InquiryActivity : IFragmentReplaceActivity() {

    /**
     * Read from the intent once, on first access, which happens when createFragment builds the
     * fragment.
     */
    private val mOriginScheme by lazy { intent.getStringExtra(ArgKeys.ORIGIN_SCHEME) }



    override fun createFragment(): Fragment {
        return InquiryFragment.newInstance(getOriginScheme())
    }
    /**
     * The safe call makes this do nothing if the layout has no report button.
     */
    fun showReport(show:Boolean){
        if (show){
            findViewById<ImageButton>(R.id.iv_report)?.visibility=View.VISIBLE
        }else{
            findViewById<ImageButton>(R.id.iv_report)?.visibility=View.GONE
        }
    }

    /**
     * For an InquiryFragment with a touch area, a touch strictly inside that view's window bounds
     * goes to the window with no keyboard handling. For example, with the view at (100,200) and
     * size 300x50, a touch at (150,220) matches, but one at x=100 does not. A null touch area
     * falls back to default dispatch. All other cases go through
     * handlerOtherTypeDispatchTouchEvent.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return if (mReplaceFragment is InquiryFragment) {
            val fragment = mReplaceFragment as InquiryFragment
            //获得Fragment坐标范围
            val rect = fragment.getTouchAreaView()
            rect?.let {
                val l = IntArray(2)
                rect.getLocationInWindow(l)
                val left = l[0]
                val top = l[1]
                val bottom = top + rect.height
                val right = left + rect.width
                // 触摸落在该区域内时直接交给窗口分发，不做收起键盘处理
                if (ev != null && ev.x > left && ev.x < right && ev.y > top && ev.y < bottom) {
                    // The window gets the event first, and onTouchEvent runs only if no view
                    // consumed it.
                    return if (window.superDispatchTouchEvent(ev)) {
                        true
                    } else {
                        onTouchEvent(ev)
                    }
                }
            }
            if (rect==null){
                return super.dispatchTouchEvent(ev)
            }
            handlerOtherTypeDispatchTouchEvent(ev!!)
        } else {
            handlerOtherTypeDispatchTouchEvent(ev!!)
        }
    }

    /**
     * Only ACTION_DOWN checks the focused view and may hide the keyboard before normal dispatch.
     * Move, up and other actions skip that check.
     */
    private fun handlerOtherTypeDispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = window.decorView.findFocus()
            if (v != null) {
                val shouldClearFocus = isShouldHideInput(v, ev)
                if (shouldClearFocus) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
            return super.dispatchTouchEvent(ev)
        }
        return if (window.superDispatchTouchEvent(ev)) {
            true
        } else onTouchEvent(ev)
    }

    /**
     * The focused view's window location is compared with the event's x and y using strict bounds.
     * A non-EditText or a touch inside the field returns false.
     */
    private fun isShouldHideInput(focused: View?, ev: MotionEvent): Boolean {
        var clearFocus = false
        if (focused != null && focused is EditText) {
            //获得输入框坐标范围
            val l = IntArray(2)
            focused.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + focused.height
            val right = left + focused.width
            if (!(ev.x > left && ev.x < right && ev.y > top && ev.y < bottom)) {
                // Changing these focus flags moves focus off the field before the caller hides the
                // keyboard.
                focused.isFocusable = false
                focused.isFocusableInTouchMode = true
                clearFocus = true
            }
        }
        return clearFocus
    }

    private fun getOriginScheme(): String? {
        return mOriginScheme
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1011：Matisse 选择图片的请求码
        if (resultCode == RESULT_OK && requestCode == 1011) {
            val selected = Matisse.obtainResult(data)
            if (selected != null && selected.isNotEmpty()) {
                val list: MutableList<String?> = ArrayList()
                for (uri in selected) {
                    val path = UriUtils.getRealPath(uri)
                    // Paths that are null, empty or the literal text "null" are dropped, so only
                    // usable paths reach the fragment.
                    if (!path.isNullOrEmpty() && path != "null") {
                        list.add(path)
                    }
                }
                val fragment = mReplaceFragment
                // Nothing is uploaded if every path was filtered out or the hosted fragment is not
                // an InquiryFragment.
                if (list.isNotEmpty()  &&  fragment is InquiryFragment) {
                    fragment.uploadPictures(list)
                }
            }
        }
    }


    override fun initView() {
        // This must come first, because the click handler below casts mReplaceFragment.
        replaceContent()
        findViewById<ImageButton>(R.id.iv_report).setOnClickListener {
            // Clicks that FastClickUtil.isFastClick(1000) flags as too quick are ignored.
            if (FastClickUtil.isFastClick(1000)) return@setOnClickListener
            val fragment = mReplaceFragment as InquiryFragment
            fragment.onReportClick()
        }
    }
}
