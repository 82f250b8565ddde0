package com.zendemex.health.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import app.listener2.DismissListener

/**
 * A question with two buttons: the left one ("取消" unless the caller names it) only closes the
 * dialog, the right one ("确定" unless named) runs the caller's action and closes it.
 */
open class ConfirmDialog @JvmOverloads constructor(
    context: Context,
    message: CharSequence? = null,
    leftText: String? = null,
    rightText: String? = null
) : Dialog(context) {

    var message: CharSequence? = message
        set(value) {
            field = value
            messageView?.text = value
        }
    var leftText: String? = leftText
    var rightText: String? = rightText

    /** Size of the message text, in sp. */
    var messageTextSize = 15f
    var messageCentered = true

    /** False for a dialog with the right button only. */
    protected open val showLeftButton = true

    private var leftAction: (() -> Unit)? = null
    private var rightAction: (() -> Unit)? = null
    protected var messageView: TextView? = null
    protected lateinit var rootView: LinearLayout

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    fun setLeftAction(action: (() -> Unit)?): ConfirmDialog {
        leftAction = action
        return this
    }

    fun setRightAction(action: (() -> Unit)?): ConfirmDialog {
        rightAction = action
        return this
    }

    /** The right button tells [listener] before the dialog closes. */
    fun setDismissListener(listener: DismissListener) {
        rightAction = { listener.dismiss() }
    }

    fun setOnDismissListener(listener: DismissListener) = setDismissListener(listener)

    protected fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics).toInt()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp(12f).toFloat()
            }
        }
        messageView = TextView(context).apply {
            text = message
            setTextColor(Color.parseColor("#333333"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, messageTextSize)
            gravity = if (messageCentered) Gravity.CENTER else Gravity.START
            setPadding(dp(24f), dp(28f), dp(24f), dp(24f))
        }
        rootView.addView(messageView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        onAddContent(rootView)
        rootView.addView(View(context).apply { setBackgroundColor(Color.parseColor("#EEEEEE")) },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))
        val buttons = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        if (showLeftButton) {
            buttons.addView(button(leftText.orEmpty().ifEmpty { "取消" }, "#999999") {
                leftAction?.invoke()
                dismiss()
            }, LinearLayout.LayoutParams(0, dp(48f), 1f))
            buttons.addView(View(context).apply { setBackgroundColor(Color.parseColor("#EEEEEE")) },
                LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        buttons.addView(button(rightText.orEmpty().ifEmpty { "确定" }, "#654EA3") {
            rightAction?.invoke()
            dismiss()
        }, LinearLayout.LayoutParams(0, dp(48f), 1f))
        rootView.addView(buttons, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setContentView(rootView)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout((context.resources.displayMetrics.widthPixels * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /** Room for subclasses to add views under the message. */
    protected open fun onAddContent(root: LinearLayout) {}

    private fun button(label: String, color: String, onClick: () -> Unit): TextView =
        TextView(context).apply {
            text = label
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor(color))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setOnClickListener { onClick() }
        }
}
