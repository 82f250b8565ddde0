package app.shared.core.message.list.item

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util2.DisplayUtils

/**
 * The head of the message list: the title, a back button when the list is a screen of its own,
 * and "清除未读" that marks every message read.
 */
class MessageSystemFilterItem(showBack: Boolean) : MessageListItem<Boolean>(showBack) {

    private var onClear: (() -> Unit)? = null
    private var onBack: (() -> Unit)? = null

    fun setOnClearClick(listener: () -> Unit) {
        onClear = listener
    }

    fun setOnBackClick(listener: () -> Unit) {
        onBack = listener
    }

    override fun getItemView(parent: ViewGroup): View {
        val context = parent.context
        val dp = { v: Float -> DisplayUtils.dpToPx(context, v) }
        return FrameLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48f))
            setBackgroundColor(Color.WHITE)
            addView(TextView(context).apply {
                text = "‹"
                textSize = 24f
                setTextColor(Color.parseColor("#333333"))
                gravity = Gravity.CENTER
            }, FrameLayout.LayoutParams(dp(48f), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START))
            addView(TextView(context).apply {
                text = "消息"
                textSize = 17f
                setTextColor(Color.parseColor("#333333"))
            }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            addView(TextView(context).apply {
                text = "清除未读"
                textSize = 14f
                setTextColor(Color.parseColor("#654EA3"))
                gravity = Gravity.CENTER
                setPadding(dp(16f), 0, dp(16f), 0)
            }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END))
        }
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        val layout = holder.itemView as FrameLayout
        val back = layout.getChildAt(0)
        back.visibility = if (data == true) View.VISIBLE else View.GONE
        back.setOnClickListener { onBack?.invoke() }
        layout.getChildAt(2).setOnClickListener { onClear?.invoke() }
    }
}
