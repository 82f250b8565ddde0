/*
 * Fetches the assistant id for customType; a thrown error returns a logged error bean early, while
 * a received response is checked for auth failure before being returned.
 */
package com.zendemex.health.ui.custom.vm

import lib.shared.core.network.HttpClient
import kotlinx.coroutines.coroutineScope

internal suspend fun getAssistantIdRequest(
    urlPath: String,
    params: Map<String, Any>?,
    customType: String,
) = coroutineScope {
    try {
        HttpClient.apiFactory.assistantService()
            .getAssistantId(customType)
    } catch (e: Throwable) {
        return@coroutineScope logApiError(urlPath, params, e)
    }.apply {
        handleAuthInvalid(this)
    }
}
