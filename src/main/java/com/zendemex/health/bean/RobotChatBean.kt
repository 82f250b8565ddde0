package com.zendemex.health.bean

/** One choice the AI helper offers in the chat: the text shown, the action tag sent back, whether it is picked. */
data class RobotChatBean(
    var title: String? = null,
    var tag: String? = null,
    var select: Boolean = false
)
