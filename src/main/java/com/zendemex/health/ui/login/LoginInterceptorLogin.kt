/*
 * Logs in by mobile number, then on success stores the member, identifies it to analytics by
 * displayId and calls getUserStatus.
 */
package com.zendemex.health.ui.login

import app.health.api.HealthApi
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.apiCall

internal suspend fun LoginInterceptor.login(params: Map<String, String>) {
    val response = apiCall { HealthApi.loginApi.loginByMobile(params.toMutableMap()) }
    val responseBean = dealDataBeforeUse(response)
    // Any result other than 1, or missing data, returns silently without saving anything.
    if (responseBean.result != 1) {
        return
    }
    if (responseBean.data == null) {
        return
    }
    CurrentData.dataStore.saveMember(responseBean.data!!)
    SensorsDataAPI.sharedInstance().login(responseBean.data!!.displayId)
    getUserStatus()
}
