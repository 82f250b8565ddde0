package com.zendemex.health.bean

/**
 * One item the AI helper sends in the chat: a choice (the text shown, the action tag sent back,
 * whether it is picked), a picture card (its covers and the scheme a tap opens) or a gif card (the
 * image and its size in dp).
 */
data class RobotChatBean(
    var title: String? = null,
    var tag: String? = null,
    var select: Boolean = false,
    var cover: List<String>? = null,
    var scheme: String? = null,
    var imgUrl: String? = null,
    var w: Float = 0f,
    var h: Float = 0f
)
