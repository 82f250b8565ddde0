package com.zendemex.base.config

/**
 * Keys and settings of the order screens: the argument keys they pass, and the customer service
 * line that the remote config sets (empty until it does).
 */
object BaseGlobalConfig {

    object ArgKeys {
        const val PATH = "path"
        const val ORIGIN_URL = "originUrl"
    }

    object LocalRemoteConfig {
        @JvmField
        var HOT_LINE: String = ""
    }
}
