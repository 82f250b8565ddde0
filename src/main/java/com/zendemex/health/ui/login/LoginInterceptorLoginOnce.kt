/*
 * Logs in through loginByMobileToken: a result of 1 with data saves the member, identifies it to
 * analytics and calls getUserStatus; otherwise the login page is quit.
 */
package com.zendemex.health.ui.login

import app.health.api.HealthApi
import com.ixrorel.basic.log.Log
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.apiCall

internal suspend fun LoginInterceptor.loginOnce(params: Map<String, String>
) {
    val response = apiCall { HealthApi.loginApi.loginByMobileToken(params.toMutableMap()) }
    val responseBean = dealDataBeforeUse(response)

    if (responseBean.result == 1 && responseBean.data != null) {
        CurrentData.dataStore.saveMember(responseBean.data!!)
        SensorsDataAPI.sharedInstance().login(responseBean.data!!.displayId)
        Log.d("LoginLog", "一键登录成功，接下来获取医生状态")
        getUserStatus()
    } else {
        // This branch also covers a result of 1 with null data, and authHelper must be non-null
        // here.
        authHelper!!.quitLoginPage()
    }
}
