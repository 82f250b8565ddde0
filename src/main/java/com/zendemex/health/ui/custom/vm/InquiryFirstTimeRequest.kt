/*
 * Calls firstTimeInquiry, which takes no arguments; params serves only for error logging, and
 * auth-invalid codes in the response trigger logout and scope cancellation.
 */
package com.zendemex.health.ui.custom.vm

import lib.shared.core.network.HttpClient
import kotlinx.coroutines.coroutineScope

internal suspend fun firstTimeInquiryRequest(
    urlPath: String,
    params: Map<String, Any>?,
) = coroutineScope {
    try {
        HttpClient.apiFactory.healthService()
            .firstTimeInquiry()
    } catch (e: Throwable) {
        return@coroutineScope logApiError(urlPath, params, e)
    }.apply {
        handleAuthInvalid(this)
    }
}
