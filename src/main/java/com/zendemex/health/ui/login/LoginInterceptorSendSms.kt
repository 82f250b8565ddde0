/*
 * Asks the login API to send an SMS for the given params and ignores what dealDataBeforeUse
 * returns.
 */
package com.zendemex.health.ui.login

import app.health.api.HealthApi
import com.zendemex.health.api.apiCall

internal suspend fun LoginInterceptor.sendSms(params: Map<String, String>) {
    val response = apiCall { HealthApi.loginApi.sendSms(params.toMutableMap()) }
    dealDataBeforeUse(response)
}
