/*
 * Creates an inquiry from params; logParams, not params, goes into the error log, and the auth
 * check runs only on a response the service returned.
 */
package com.zendemex.health.ui.custom.vm

import lib.shared.core.network.HttpClient
import kotlinx.coroutines.coroutineScope

internal suspend fun createInquiryRequest(
    urlPath: String,
    logParams: Map<String, Any>?,
    params: Map<String, Any>?,
) = coroutineScope {
    try {
        HttpClient.apiFactory.healthService()
            .createInquiry(params)
    } catch (e: Throwable) {
        return@coroutineScope logApiError(urlPath, logParams, e)
    }.apply {
        handleAuthInvalid(this)
    }
}
