package app.shared.core.message.list.item

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zendemex.health.bean.MessageGroupBean

/**
 * A conversation of the message list: a tap opens it, a long press deletes it.
 */
class MessageChatItem(bean: MessageGroupBean) : MessageListItem<MessageGroupBean>(bean) {

    private var onItemClick: ((MessageGroupBean) -> Unit)? = null
    private var onDelete: ((MessageGroupBean) -> Unit)? = null

    fun setOnItemClickListener(listener: (MessageGroupBean) -> Unit) {
        onItemClick = listener
    }

    fun setOnDeleteListener(listener: (MessageGroupBean) -> Unit) {
        onDelete = listener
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
        }
        holder.itemView.setOnLongClickListener {
            onDelete?.invoke(bean)
            true
        }
    }
}
