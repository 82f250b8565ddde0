package app.shared.core.message.list.item

import com.zendemex.health.bean.MessageGroupBean
import com.zendemex.health.utils.ListUtils

/**
 * The rows of the message list for its groups: a conversation (an IM business id, 1100xx) is a
 * chat row, any other group a system-notice row. source and page name the list for analytics.
 */
fun ListUtils.Companion.buildMessageItems(list: List<MessageGroupBean>, source: String, page: String): List<MessageListItem<MessageGroupBean>> {
    return list.map {
        if (it.businessId?.startsWith("1100") == true) MessageChatItem(it) else MessageSystemItem(it)
    }
}
