package app.shared.core.message.list.item

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util2.DisplayUtils
import com.zendemex.health.ui.message.list.SystemNotifyActivity

/**
 * The notice kinds of the message list (activities, orders, account) with their unread counts;
 * a tap opens that kind's notices.
 */
class MessageCountItem(count: MessageCountBean?) : MessageListItem<MessageCountBean>(count ?: MessageCountBean()) {

    private val kinds = listOf(
        "活动通知" to SystemNotifyActivity.MSG_TYPE_ACTIVITY,
        "订单通知" to SystemNotifyActivity.MSG_TYPE_ORDER,
        "账户通知" to SystemNotifyActivity.MSG_TYPE_ACCOUNT
    )

    /** Redraws the counts after they changed. */
    fun updateCount() = redraw()

    override fun getItemView(parent: ViewGroup): View {
        val context = parent.context
        val dp = { v: Float -> DisplayUtils.dpToPx(context, v) }
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setBackgroundColor(Color.WHITE)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, dp(16f), 0, dp(16f))
            kinds.forEach {
                addView(TextView(context).apply {
                    gravity = Gravity.CENTER
                    textSize = 14f
                    setTextColor(Color.parseColor("#333333"))
                }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        val count = data ?: MessageCountBean()
        val layout = holder.itemView as LinearLayout
        kinds.forEachIndexed { index, (name, type) ->
            val unread = when (type) {
                SystemNotifyActivity.MSG_TYPE_ACTIVITY -> count.activityCount
                SystemNotifyActivity.MSG_TYPE_ORDER -> count.orderCount
                else -> count.accountCount
            }
            val view = layout.getChildAt(index) as TextView
            view.text = if (unread > 0) "$name($unread)" else name
            view.setOnClickListener {
                it.context.startActivity(
                    Intent(it.context, SystemNotifyActivity::class.java)
                        .putExtra(SystemNotifyActivity.NOTIFY_KEY_EXTRA, type)
                )
            }
        }
    }
}
