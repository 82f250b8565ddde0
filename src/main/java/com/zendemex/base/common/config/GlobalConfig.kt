package com.zendemex.base.common.config

import com.ixrorel.basic.http.net.ConfigConstant

/**
 * App-wide settings of the inquiry screens: how many pictures an inquiry takes, the informed
 * consent page (on the configured server) and the assistant's chat mode (1 robot, 0 people).
 */
object GlobalConfig {

    const val MAX_PICTURE_COUNT = 9

    @JvmField
    val maxPictureCount = MAX_PICTURE_COUNT

    @JvmStatic
    val INFORMED_CONSENT_URL: String
        get() = "${ConfigConstant.SCHEME ?: "https://"}${ConfigConstant.HOST ?: ""}/h5/informedConsent"

    @JvmStatic
    val CONSENT_URL: String
        get() = INFORMED_CONSENT_URL

    /** The assistant's chat mode as the remote config set it. */
    @JvmStatic
    var remoteChatMode = 0

    @JvmStatic
    fun getChatMode(): Int = remoteChatMode
}
