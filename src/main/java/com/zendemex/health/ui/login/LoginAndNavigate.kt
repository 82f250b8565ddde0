/*
 * Logs in through loginRequest and checks the result through handleResponse. When the result is 1
 * with member data, it saves the member, sets the analytics login id, posts loadingStep 2 and then
 * fetches user status; otherwise it posts false to loginResult.
 */
package com.zendemex.health.ui.login

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.dao.CurrentData

internal suspend fun LoginViewModel.loginAndNavigate(params: Map<String, String>) {
    val loginResponse = handleResponse(loginRequest(params))
    if (loginResponse.result == 1 && loginResponse.data != null) {
        // 登录成功
        CurrentData.getDataStore().setMember(loginResponse.data!!)
        SensorsDataAPI.sharedInstance().login(loginResponse.data!!.displayId)
        loadingStep.postValue(2)

        getUserStatus()
    } else {
        loginResult.postValue(false)
    }
}
