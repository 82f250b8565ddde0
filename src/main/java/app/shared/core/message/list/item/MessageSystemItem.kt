package app.shared.core.message.list.item

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zendemex.health.bean.MessageGroupBean
import com.zendemex.health.ui.message.list.SystemNotifyActivity

/**
 * A group of system notices: a tap opens its notices (SystemNotifyActivity of the group's type).
 */
class MessageSystemItem(bean: MessageGroupBean) : MessageListItem<MessageGroupBean>(bean) {

    private var onItemClick: ((MessageGroupBean) -> Unit)? = null

    fun setOnItemClickListener(listener: (MessageGroupBean) -> Unit) {
        onItemClick = listener
    }

    /** Redraws the unread badge after the count changed. */
    fun refreshUnread() = redraw()

    override fun getItemView(parent: ViewGroup): View = MessageRowViews.create(parent.context)

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = data ?: return
        MessageRowViews.bind(holder.itemView, bean)
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(bean)
            redraw()
            val context = it.context
            context.startActivity(
                Intent(context, SystemNotifyActivity::class.java)
                    .putExtra(SystemNotifyActivity.NOTIFY_KEY_EXTRA, bean.msgType)
            )
        }
    }
}
