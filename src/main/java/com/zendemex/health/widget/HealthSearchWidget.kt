/*
 * A search bar that inflates its layout into itself and connects a back icon, a text input, a
 * delete icon, a cancel button and a SearchHistoryWidget through `setAction`, which must run
 * before any of them respond. Touching the input reveals the cancel button and the history list.
 * Pressing Enter, or picking a history keyword, hides the history, records the text if it is
 * non-empty and not "null", then calls `search`. A text watcher shows the delete icon only while
 * the text is non-blank. Both public setters return this so calls can be chained.
 */
package com.zendemex.health.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import com.ixrorel.basic.utils.InputMethodUtil
import com.zendemex.base.view.Button
import com.zendemex.health.R

/**
 * 搜索窗口
 */
class HealthSearchWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // The layout is attached to this view, so every `findViewById` below finds its children;
        // each call searches the tree again instead of caching the view.
        LayoutInflater.from(context).inflate(R.layout.layout_common_search_with_back, this)
    }

    /**
     * 设置顶部间距
     */
    fun setTopPadding(top: Int): HealthSearchWidget {
        // Only the top padding is kept; any left, right or bottom padding on ll_root is set to 0.
        findViewById<LinearLayout>(R.id.ll_root).setPadding(0,top,0,0)
        return this
    }


    /**
     * Hides any keyboard open for the window before asking to show it for `view`; the context must
     * be an Activity for the cast to succeed.
     */
    private fun showKeyboard(view: View){
        val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow((context as Activity).window.decorView.windowToken, 0)
        inputManager.showSoftInput(view,0)
    }
    private fun hideKeyboard(){
        val inputMM: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMM.hideSoftInputFromWindow((context as Activity).window.decorView.windowToken, 0)
    }

    /**
     * Wraps a lambda as a click listener; the clicked view is ignored.
     */
    class BackClickListener(private val back: () -> Unit) :
        View.OnClickListener {
        override fun onClick(view: View) {
            back.invoke()
        }
    }

    /**
     * 聚焦并清空输入框
     */
    private fun clearInput() {
        // Focusability is enabled before `requestFocus`, which does nothing on a view that cannot
        // take focus; the cursor goes to 0, the only valid position in empty text.
        findViewById<AppCompatEditText>(R.id.edit_input).isFocusable = true
        findViewById<AppCompatEditText>(R.id.edit_input).isFocusableInTouchMode = true
        findViewById<AppCompatEditText>(R.id.edit_input).requestFocus()
        findViewById<AppCompatEditText>(R.id.edit_input).setText("")
        findViewById<AppCompatEditText>(R.id.edit_input).setSelection(0)
    }

    /**
     * 设置监听
     * @param keyWord 初始化内容
     * @param hint 提示内容
     * @param showBack 是否显示返回按钮
     * @param showHistory 是否显示搜索历史并重置输入状态
     * @param back 返回
     * @param search 搜索
     * @param businessType 业务类型
     * @param clear 清空输入框
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setAction(
        keyWord: String? = null,
        hint: String?, showBack: Boolean = true,showHistory:Boolean = false,
        businessType: Int , back: () -> Unit, search: (String) -> Unit, clear: () -> Unit
    ) : HealthSearchWidget{
        // 显示返回按钮
        findViewById<AppCompatImageView>(R.id.iv_self_back).visibility = if (showBack) View.VISIBLE else View.GONE

        // The history is shown only when `showHistory` is true, and in that case the input is also
        // focused and cleared.
        findViewById<SearchHistoryWidget>(R.id.widget_search_history).visibility = if(showHistory) View.VISIBLE else View.GONE
        if(showHistory){
            clearInput()
        }
        // The business type is passed on even when the history starts hidden.
        findViewById<SearchHistoryWidget>(R.id.widget_search_history).setBusinessType(businessType)

        findViewById<AppCompatImageView>(R.id.iv_self_back).setOnClickListener(BackClickListener(back))
        // The string "null" counts as no keyword. For example, keyWord "null" sets the hint and
        // leaves the text alone. The two conditions are exact opposites, so exactly one of
        // `setText` or `setHint` runs.
        if (!keyWord.isNullOrEmpty() && "null" != keyWord) {
            findViewById<AppCompatEditText>(R.id.edit_input).setText(keyWord)
        }
        if (keyWord.isNullOrEmpty() || "null" == keyWord) {
            findViewById<AppCompatEditText>(R.id.edit_input).setHint(hint)
        }
        findViewById<AppCompatEditText>(R.id.edit_input).setOnTouchListener(
            object : OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                   // This runs on every touch event, including moves. Returning false lets the
                   // EditText still handle the touch for focus and cursor placement.
                   findViewById<Button>(R.id.btn_cancel).visibility = View.VISIBLE
                    findViewById<SearchHistoryWidget>(R.id.widget_search_history).visibility = View.VISIBLE
                    return false
                }
            }
        )
        // Cancel clears the text, which triggers the watcher and hides the delete icon. Unlike the
        // delete icon, it does not call `clear`.
        findViewById<Button>(R.id.btn_cancel).setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                // 隐藏虚键盘
        InputMethodUtil().hideSoftInput(findViewById<AppCompatEditText>(R.id.edit_input))
                // 清空输入框
                findViewById<AppCompatEditText>(R.id.edit_input).setText("")
                // 隐藏搜索历史
                findViewById<SearchHistoryWidget>(R.id.widget_search_history).visibility = View.GONE
                if(findViewById<Button>(R.id.btn_cancel).visibility !=View.GONE){
                    findViewById<Button>(R.id.btn_cancel).visibility = View.GONE
                }

            }

        })
        // 设置搜索按钮
        findViewById<AppCompatEditText>(R.id.edit_input).setOnKeyListener { view, keyCode, event ->
            if (KeyEvent.KEYCODE_ENTER == keyCode) {
                // 直接搜索
                if (KeyEvent.ACTION_UP == event.action) {
                    // 收起虚拟键盘
                    InputMethodUtil().hideSoftInput(view)
                     // Only ACTION_UP searches, so one Enter press triggers one search rather than
                     // one for the down event and one for the up event.
                     findViewById<SearchHistoryWidget>(R.id.widget_search_history).visibility = View.GONE
                    // 执行搜索
                    val value = findViewById<AppCompatEditText>(R.id.edit_input).text.toString()
                    if(!value.isNullOrEmpty() && "null" != value){
                        findViewById<SearchHistoryWidget>(R.id.widget_search_history).addHistory(value)
                    }
                    search(findViewById<AppCompatEditText>(R.id.edit_input).text.toString())
                }
            }
            // The key event is never consumed, so the EditText's own Enter handling still runs for
            // both down and up.
            return@setOnKeyListener false
        }
        // 监听文本状态
        findViewById<AppCompatEditText>(R.id.edit_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // 如果文字不为空，删除按钮可用
                if (text.isNullOrEmpty() || text.isNullOrBlank()) {
                    findViewById<AppCompatImageView>(R.id.iv_delete).visibility = View.GONE
                } else {
                    findViewById<AppCompatImageView>(R.id.iv_delete).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })
        findViewById<SearchHistoryWidget>(R.id.widget_search_history)
            .setOnQuicklySearchListener(object : SearchHistoryWidget.OnQuicklySearchListener {
                // The cursor goes to the end of the selected value, e.g. 3 for "abc".
                override fun onKeywordSelected(value: String) {
                    // 字符串设置到搜索框
                    findViewById<AppCompatEditText>(R.id.edit_input).setText(value)
                    // 设置光标
                    findViewById<AppCompatEditText>(R.id.edit_input).setSelection(value.length)
                    // 记录搜索历史
                    if(!value.isNullOrEmpty() && "null" != value){
                        findViewById<SearchHistoryWidget>(R.id.widget_search_history).addHistory(value)
                    }
                    findViewById<SearchHistoryWidget>(R.id.widget_search_history).visibility = View.GONE
                    search(value)
                }

            })

        findViewById<AppCompatImageView>(R.id.iv_delete).setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                // The text is cleared before `clear()` runs. `clearInput` then clears it again and
                // refocuses the input, while the history visibility stays as it was.
                findViewById<AppCompatEditText>(R.id.edit_input).setText("")
                clear()
                clearInput()
            }

        })
        return this
    }
}
