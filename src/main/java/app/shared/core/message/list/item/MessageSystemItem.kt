package app.shared.core.message.list.item

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zendemex.health.bean.MessageGroupBean
import com.zendemex.health.ui.message.MessageDetailListActivity

/**
 * A group of system notices: a tap opens its notices (MessageDetailListActivity of the group, as the
 * older group list opens it).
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
                Intent(context, MessageDetailListActivity::class.java)
                    .putExtra(MessageDetailListActivity.EXTRA_MSG_TYPE, bean.businessId + "")
                    .putExtra(MessageDetailListActivity.EXTRA_TITLE, bean.msgName + "")
            )
        }
    }
}
