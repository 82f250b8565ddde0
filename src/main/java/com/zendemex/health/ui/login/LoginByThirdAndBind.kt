/*
 * Follows the same success path as the mobile login but calls loginByOpenRequest. The user-status
 * step runs with bindPhone set and wxTransBean passed along. A failed response posts nothing to
 * loadingStep or loginResult.
 */
package com.zendemex.health.ui.login

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.bean.WxTransBean

internal suspend fun LoginViewModel.loginByThirdAndBind(
    params: Map<String, String>,
    wxTransBean: WxTransBean
) {
    val loginResponse = handleResponse(loginByOpenRequest(params))
    if (loginResponse.result == 1 && loginResponse.data != null) {
        // 登录成功
        CurrentData.getDataStore().setMember(loginResponse.data!!)
        SensorsDataAPI.sharedInstance().login(loginResponse.data!!.displayId)
        getUserStatus(bindPhone = true, wxTransBean = wxTransBean)
    }
}
