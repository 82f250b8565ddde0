package app.shared.core.message.list.item

/**
 * Unread notices of the system message kinds: activities, orders and the account.
 */
class MessageCountBean(
    var activityCount: Int = 0,
    var orderCount: Int = 0,
    var accountCount: Int = 0
)
