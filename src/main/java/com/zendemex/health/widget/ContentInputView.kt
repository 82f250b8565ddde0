/*
 * Builds a labelled form row with a title, a content area and a bottom divider line; the content
 * area is either a read-only text view or an edit text. Construction inflates the layout first,
 * and initAttributes then reads XML attributes into the mutable fields and pushes them into the
 * child views. After that, each setter updates one field and its matching view. The isInput flag
 * decides which content view is visible, and which one setContentColor, setContentGravity,
 * setContentSize, setMaxLine, getContent and checkContent act on. setContent, setInputContent and
 * setTitle ignore null, empty or literal "null" values, so the previous text stays.
 */
package com.zendemex.health.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.zendemex.health.R
import app.util3.ResourceUtils as ColorUtils
import app.util3.ScreenUtils2 as ScreenUtils
import com.zendemex.health.utils.ClickDebounceListener

/**
 * 输入框组合View
 *
 */
class ContentInputView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)


    /**
     * A secondary constructor body runs after all property initializers in the class body. So
     * initAttributes overwrites the field defaults below rather than being overwritten by them.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflation must come before initAttributes, which looks up tv_title, tv_content,
        // et_content and v_line by id; without the children attached those lookups would find
        // nothing.
        LayoutInflater.from(context).inflate(R.layout.layout_content_input, this)
        initAttributes(attrs)
    }

    /**
     * 显示标题
     */
    var titleContent: String? = null

    /**
     * 标题颜色
     */
    var titleColor: Int = ColorUtils.getColor(R.color.color_333333)

    /**
     * 标题字体大小
     */
    private var titleSize: Float = 14f

    /**
     * 标题对齐方式
     */
    private var titleGravity: Int = 1

    /**
     * 隐藏底部线
     */
    private var lineHide: Boolean = false

    /**
     * 底部线厚度
     */
    var lineHeight: Float = 0.5f

    /**
     * 底部线颜色
     */
    var lineColor: Int = ColorUtils.getColor(R.color.color_EEEEEE)

    /**
     * 设置输入内容的内容字体颜色
     */
    var etTextColor: Int = R.color.color_333333

    /**
     * 设置输入内容的内容字体大小
     */
    var etTextSize: Float = 14f

    /**
     * 输入框提示字体颜色
     */
    var hintTextColor: Int = 0

    /**
     * 是否为输入框
     */
    var isInput: Boolean = false

    /**
     * 设置输入内容的内容
     */
    var contentContent: String? = null

    /**
     * 设置输入框提示内容
     */
    var hintText: String? = null

    /**
     * 设置输入框最大长度
     */
    var contentMaxLength: Int = 0

    /**
     * 错误提醒
     */
    var errorHint: String? = null

    /**
     * 设置输入内容的内容字体颜色
     */
    private var contentColor: Int = ColorUtils.getColor(R.color.color_333333)

    /**
     * 设置输入内容的内容字体大小
     */
    private var contentSize: Float = 14f

    /**
     * 设置输入内容的内容对齐方式
     */
    private var contentGravity: Int = 1

    /**
     * 设置输入内容最大行数
     */
    var contentMaxLine: Int = 1

    /**
     * 设置标题固定宽度
     */
    private var titleWidth: Int = 40

    /**
     * Runs once from the constructor. When attrs is null, the field defaults are pushed into the
     * views unchanged. Both content views are styled for alignment, but only the branch chosen by
     * isInput gets text, colors and sizes.
     */
    private fun initAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.ContentInputView)

            isInput = array.getBoolean(R.styleable.ContentInputView_input, false)
            titleColor = array.getColor(
                R.styleable.ContentInputView_titleColor,
                ColorUtils.getColor(R.color.color_333333)
            )
            // Sizes are read as plain integers and handed to the textSize setter, which treats
            // them as sp. For example, titleSize="16" gives 16sp.
            titleSize = array.getInteger(R.styleable.ContentInputView_titleSize, 14).toFloat()
            titleContent = array.getString(R.styleable.ContentInputView_title)
            // titleWidth is in pixels; dimension attributes are converted by
            // getDimensionPixelSize, while the default 40 is used as raw pixels.
            titleWidth =
                array.getDimensionPixelSize(
                    R.styleable.ContentInputView_titleWidth,
                    40
                )
            titleGravity = array.getInt(R.styleable.ContentInputView_titleGravity, 1)
            lineHeight = array.getFloat(R.styleable.ContentInputView_lineHeight, 0.5f)
            lineColor = array.getColor(
                R.styleable.ContentInputView_lineColor,
                ColorUtils.getColor(R.color.color_EEEEEE)
            )
            lineHide = array.getBoolean(R.styleable.ContentInputView_lineHide, false)
            hintText = array.getString(R.styleable.ContentInputView_hintText)
            // A hint color of 0 means unset; the input branch below then gives the hint the same
            // color as the entered text.
            hintTextColor = array.getColor(R.styleable.ContentInputView_hintTextColor, 0)
            etTextColor = array.getColor(
                R.styleable.ContentInputView_etTextColor,
                ColorUtils.getColor(R.color.color_999999)
            )
            etTextSize =
                array.getInteger(R.styleable.ContentInputView_etTextSize, 14)
                    .toFloat()
            contentContent = array.getString(R.styleable.ContentInputView_contentText)
            contentColor =
                array.getColor(
                    R.styleable.ContentInputView_contentColor,
                    ColorUtils.getColor(R.color.color_333333)
                )
            contentGravity =
                array.getInt(R.styleable.ContentInputView_contentGravity, 1)
            contentSize =
                array.getInteger(R.styleable.ContentInputView_contentSize, 14)
                    .toFloat()
            contentMaxLine = array.getInteger(R.styleable.ContentInputView_contentMaxLine, 1)
            errorHint = array.getString(R.styleable.ContentInputView_errorHint)
            // A value of 0 (the default) means no length limit, because setMaxLength only installs
            // a filter for positive values.
            contentMaxLength = array.getInteger(R.styleable.ContentInputView_maxLength, 0)
            array.recycle()
        }

        if (isInput) {
            findViewById<AppCompatTextView>(R.id.tv_content).visibility = View.GONE
            findViewById<AppCompatEditText>(R.id.et_content).visibility = View.VISIBLE
            // The literal string "null" is treated like a missing value, so the edit text keeps
            // whatever hint the layout gives it.
            if (!hintText.isNullOrEmpty() && hintText != "null") {
                findViewById<AppCompatEditText>(R.id.et_content).hint = hintText
            }
            findViewById<AppCompatEditText>(R.id.et_content).setTextColor(etTextColor)
            // A color of 0 cannot be chosen as the hint color, because 0 is the unset marker here.
            if (hintTextColor == 0) {
                findViewById<AppCompatEditText>(R.id.et_content).setHintTextColor(etTextColor)
            } else {
                findViewById<AppCompatEditText>(R.id.et_content).setHintTextColor(hintTextColor)
            }
            findViewById<AppCompatEditText>(R.id.et_content).textSize = etTextSize
            findViewById<AppCompatEditText>(R.id.et_content).maxLines = contentMaxLine
            // Single-line mode is applied after maxLines, so it is the last setting to shape the
            // edit text's line layout.
            findViewById<AppCompatEditText>(R.id.et_content).isSingleLine = true
            // Goes through setMaxLength so the stored contentMaxLength and the installed filter
            // stay in step.
            setMaxLength(contentMaxLength)
        } else {
            findViewById<AppCompatTextView>(R.id.tv_content).visibility = View.VISIBLE
            findViewById<AppCompatEditText>(R.id.et_content).visibility = View.GONE
            if (!contentContent.isNullOrEmpty() && contentContent != "null") {
                findViewById<AppCompatTextView>(R.id.tv_content).text = contentContent
            }
            findViewById<AppCompatTextView>(R.id.tv_content).textSize = contentSize
            findViewById<AppCompatTextView>(R.id.tv_content).setTextColor(contentColor)
            findViewById<AppCompatTextView>(R.id.tv_content).maxLines = contentMaxLine
        }
        // 对齐方式：1 居左，2 居中，其他 居右
        findViewById<AppCompatEditText>(R.id.et_content).gravity = when (contentGravity) {
            1 -> {
                Gravity.START
            }
            2 -> {
                Gravity.CENTER
            }
            else -> {
                Gravity.END
            }
        }
        findViewById<AppCompatTextView>(R.id.tv_content).gravity = when (contentGravity) {
            1 -> {
                Gravity.START
            }
            2 -> {
                Gravity.CENTER
            }
            else -> {
                Gravity.END
            }
        }
        // INVISIBLE rather than GONE keeps the divider's space reserved, so the row height does
        // not change when the line is hidden.
        if (lineHide) {
            findViewById<View>(R.id.v_line).visibility = View.INVISIBLE
        } else {
            findViewById<View>(R.id.v_line).visibility = View.VISIBLE
            // lineHeight is in dp and converted to pixels by dp2px before it becomes the layout
            // height.
            findViewById<View>(R.id.v_line).layoutParams.height = ScreenUtils.dp2px(lineHeight)
            findViewById<View>(R.id.v_line).background = null
            findViewById<View>(R.id.v_line).setBackgroundColor(lineColor)
        }
        // Unlike setTitle, this assigns the title unconditionally, so a null titleContent leaves
        // the title view empty.
        findViewById<AppCompatTextView>(R.id.tv_title).text = titleContent
        findViewById<AppCompatTextView>(R.id.tv_title).setTextColor(titleColor)
        findViewById<AppCompatTextView>(R.id.tv_title).textSize = titleSize
        findViewById<AppCompatTextView>(R.id.tv_title).gravity = when (titleGravity) {
            1 -> {
                Gravity.START
            }
            2 -> {
                Gravity.CENTER
            }
            else -> {
                Gravity.END
            }
        }
        findViewById<AppCompatTextView>(R.id.tv_title).layoutParams.width = titleWidth
    }

    /** The content as a property: reads getContent(), writes setContent(). */
    var content: String?
        @JvmName("contentText") get() = getContent()
        @JvmName("assignContent") set(value) = setContent(value)

    /**
     * Reads from whichever view isInput selects. In input mode the result is null when the edit
     * text has no Editable; in display mode the text is always converted to a non-null string.
     */
    fun getContent(): String? {
        return if (isInput) {
            findViewById<AppCompatEditText>(R.id.et_content).text?.toString()
        } else {
            findViewById<AppCompatTextView>(R.id.tv_content).text.toString()
        }
    }

    /**
     * Stores the value and writes only tv_content, even in input mode. A null, empty or "null"
     * value updates contentContent but leaves the visible text as it was.
     */
    fun setContent(content: String?) {
        contentContent = content
        if (!content.isNullOrEmpty() && content != "null") {
            findViewById<AppCompatTextView>(R.id.tv_content).text = contentContent
        }
    }

    /**
     * The block is adapted by BlockClickListener and wrapped in ClickDebounceListener before being
     * attached. Only tv_content gets it, so it fires only in display mode.
     */
    fun setContentClickListener(block: () -> Unit) {
        findViewById<AppCompatTextView>(R.id.tv_content).setOnClickListener(
            ClickDebounceListener(
                BlockClickListener(block)
            )
        )
    }

    /**
     * The color is kept in contentColor and applied only to the content view that isInput
     * currently selects.
     */
    fun setContentColor(color: Int) {
        contentColor = color
        if (isInput) {
            findViewById<AppCompatEditText>(R.id.et_content).setTextColor(color)
        } else {
            findViewById<AppCompatTextView>(R.id.tv_content).setTextColor(color)
        }
    }

    /**
     * Uses the same mapping as initAttributes (1 start, 2 center, anything else end) but updates
     * only the active view; the hidden view keeps its previous alignment.
     */
    fun setContentGravity(gravity: Int) {
        contentGravity = gravity
        if (isInput) {
            findViewById<AppCompatEditText>(R.id.et_content).gravity =
                when (contentGravity) {
                    1 -> {
                        Gravity.START
                    }
                    2 -> {
                        Gravity.CENTER
                    }
                    else -> {
                        Gravity.END
                    }
                }
        } else {
            findViewById<AppCompatTextView>(R.id.tv_content).gravity =
                when (contentGravity) {
                    1 -> {
                        Gravity.START
                    }
                    2 -> {
                        Gravity.CENTER
                    }
                    else -> {
                        Gravity.END
                    }
                }
        }
    }

    fun setContentSize(size: Float) {
        contentSize = size
        if (isInput) {
            findViewById<AppCompatEditText>(R.id.et_content).textSize = contentSize
        } else {
            findViewById<AppCompatTextView>(R.id.tv_content).textSize = contentSize
        }
    }

    /**
     * Replaces the edit text's key listener so only ASCII digits and Latin letters can be typed.
     */
    fun setIdCard() {
        findViewById<AppCompatEditText>(R.id.et_content).keyListener =
            DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ")
    }

    /**
     * Writes only to the edit text; null, empty or "null" leave the current input untouched.
     */
    fun setInputContent(content: String?) {
        if (!content.isNullOrEmpty() && content != "null") {
            findViewById<AppCompatEditText>(R.id.et_content).setText(content)
        }
    }

    /** The input type as a property: writes setInputType(). */
    var inputType: Int
        @JvmName("inputTypeValue") get() = findViewById<AppCompatEditText>(R.id.et_content).inputType
        @JvmName("assignInputType") set(value) = setInputType(value)

    fun setInputType(type: Int) {
        findViewById<AppCompatEditText>(R.id.et_content).inputType = type
    }

    /**
     * Only visibility changes here. Text, colors and sizes already on each view stay as they were.
     */
    fun setIsInput(
        input: Boolean
    ) {
        this.isInput = input
        if (input) {
            findViewById<AppCompatEditText>(R.id.et_content).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_content).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.tv_content).visibility = View.VISIBLE
            findViewById<AppCompatEditText>(R.id.et_content).visibility = View.GONE
        }
    }

    /**
     * Non-positive values store the number but leave existing filters in place. A positive value
     * replaces the whole filters array with one LengthFilter, so any other filters are dropped;
     * max 18 cuts input at 18 characters.
     */
    fun setMaxLength(max: Int) {
        this.contentMaxLength = max
        if (max > 0) {
            findViewById<AppCompatEditText>(R.id.et_content).filters = arrayOf(
                InputFilter.LengthFilter(this.contentMaxLength)
            )
        }
    }

    /**
     * Also sets end ellipsizing on the active view, so text past the last allowed line ends with
     * an ellipsis.
     */
    fun setMaxLine(max: Int) {
        this.contentMaxLine = max
        if (isInput) {
            findViewById<AppCompatEditText>(R.id.et_content).maxLines = max
            findViewById<AppCompatEditText>(R.id.et_content).ellipsize = TextUtils.TruncateAt.END
        } else {
            findViewById<AppCompatTextView>(R.id.tv_content).maxLines = max
            findViewById<AppCompatTextView>(R.id.tv_content).ellipsize = TextUtils.TruncateAt.END
        }
    }

    fun setTitle(title: String?) {
        this.titleContent = title
        if (!title.isNullOrEmpty() && title != "null") {
            findViewById<AppCompatTextView>(R.id.tv_title).text = title
        }
    }

    /**
     * Mapping: 1 gives START, 2 gives CENTER, any other value (0 included) gives END.
     */
    fun setTitleGravity(gravity: Int) {
        this.titleGravity = gravity
        findViewById<AppCompatTextView>(R.id.tv_title).gravity =
            when (titleGravity) {
                1 -> {
                    Gravity.START
                }
                2 -> {
                    Gravity.CENTER
                }
                else -> {
                    Gravity.END
                }
            }
    }

    fun setTitleSize(size: Float) {
        this.titleSize = size
        findViewById<AppCompatTextView>(R.id.tv_title).textSize = titleSize
    }

    /**
     * Only the view changes; titleColor keeps its previous value. The safe call skips the update
     * if tv_title is not found.
     */
    fun setTitleTextColor(color: Int) {
        val textView: AppCompatTextView? = findViewById(R.id.tv_title)
        textView?.setTextColor(color)
    }

    /**
     * 设置标题固定宽度
     */
    fun setTitleWidth(
        width: Int
    ) {
        this.titleWidth = width
        findViewById<AppCompatTextView>(R.id.tv_title).layoutParams.width = titleWidth
    }

    /**
     * showLine(false) sets lineHide and makes the line INVISIBLE. showLine(true) reapplies height
     * and color from the current lineHeight and lineColor, the same steps as initAttributes.
     */
    fun showLine(show: Boolean) {
        this.lineHide = !show
        if (lineHide) {
            findViewById<View>(R.id.v_line).visibility = View.INVISIBLE
        } else {
            findViewById<View>(R.id.v_line).visibility = View.VISIBLE
            findViewById<View>(R.id.v_line).layoutParams.height = ScreenUtils.dp2px(lineHeight)
            findViewById<View>(R.id.v_line).background = null
            findViewById<View>(R.id.v_line).setBackgroundColor(lineColor)
        }
    }

    /**
     * Returns false when the active content view is empty or whitespace-only; for example, "  " is
     * blank and fails. At most one toast is shown, chosen in this order: the hint argument, then
     * errorHint, then hintText, skipping null, empty or "null" values. If all three are absent, it
     * fails silently.
     */
    fun checkContent(hint: String? = null): Boolean {
        if (isInput) {
            if (findViewById<AppCompatEditText>(R.id.et_content).text.isNullOrEmpty() || findViewById<AppCompatEditText>(
                    R.id.et_content
                ).text?.isBlank() == true
            ) {
                if (!hint.isNullOrEmpty() && hint != "null") {
                    ToastUtils.show(context.applicationContext, hint)
                }
                if (hint.isNullOrEmpty() || hint == "null") {
                    if (!errorHint.isNullOrEmpty() && errorHint != "null") {
                        ToastUtils.show(context.applicationContext, errorHint)
                    }
                    if (errorHint.isNullOrEmpty() || errorHint == "null") {
                        if (!hintText.isNullOrEmpty() && hintText != "null") {
                            ToastUtils.show(context.applicationContext, hintText)
                        }
                    }
                }
                return false
            }
        } else {
            if (findViewById<AppCompatTextView>(R.id.tv_content).text.isNullOrEmpty() || findViewById<AppCompatTextView>(
                    R.id.tv_content
                ).text?.isBlank() == true
            ) {
                if (!hint.isNullOrEmpty() && hint != "null") {
                    ToastUtils.show(context.applicationContext, hint)
                }
                if (hint.isNullOrEmpty() || hint == "null") {
                    if (!errorHint.isNullOrEmpty() && errorHint != "null") {
                        ToastUtils.show(context.applicationContext, errorHint)
                    }
                    if (errorHint.isNullOrEmpty() || errorHint == "null") {
                        if (!hintText.isNullOrEmpty() && hintText != "null") {
                            ToastUtils.show(context.applicationContext, hintText)
                        }
                    }
                }
                return false
            }
        }
        return true
    }

    /**
     * Watchers attach to the edit text only. They still fire for programmatic changes while
     * display mode hides it.
     */
    fun addTextWatcher(watcher: TextWatcher) {
        findViewById<AppCompatEditText>(R.id.et_content).addTextChangedListener(watcher)
    }

    /**
     * Affects only the edit text; the display view and its click listener are untouched.
     */
    fun enableInput(enable: Boolean) {
        findViewById<AppCompatEditText>(R.id.et_content).isEnabled = enable
    }

    /**
     * The drawable goes at the end edge (right in left-to-right layouts), 7dp from the text;
     * passing null removes all compound drawables.
     */
    fun addInputRightDrawable(drawable: Drawable?) {
        findViewById<AppCompatEditText>(R.id.et_content).compoundDrawablePadding =
            ScreenUtils.dp2px(7f)
        findViewById<AppCompatEditText>(R.id.et_content).setCompoundDrawablesRelativeWithIntrinsicBounds(
            null, null, drawable, null
        )
    }
}
