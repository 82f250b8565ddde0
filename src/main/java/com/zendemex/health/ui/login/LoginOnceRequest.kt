/*
 * Sends the mobile-token login on the IO dispatcher and passes the result through handleResponse.
 * Result 1 with member data saves the member, logs in to analytics, then fetches user status;
 * anything else ends loading.
 */
package com.zendemex.health.ui.login

import com.ixrorel.basic.log.Log
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.dao.CurrentData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LoginViewModel.loginOnceRequest(params: MutableMap<String, String>) {
    val data = handleResponse(withContext(Dispatchers.IO) {
        loginOnceApiCall(this, params)
    })
    if (data!!.result == 1 && data.data != null) {
        CurrentData.dataStore!!.saveMember(data.data!!)
        // sensors登录
        SensorsDataAPI.sharedInstance().login((data.data!!).displayId)
        // 接下来获取医生状态
        Log.d("mylog", "一键登录成功，接下来获取医生状态")
        getUserStatus(false, null)
    } else {
        // The success path leaves loading unchanged here.
        loading.postValue(false)
    }
}
