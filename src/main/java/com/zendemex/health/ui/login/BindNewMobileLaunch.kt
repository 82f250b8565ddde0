/*
 * Runs the bind call on the IO dispatcher and passes its result through handleResponse. On result
 * 1 with member data, it stores the member, logs in to Sensors Analytics by displayId and calls
 * getUserStatus. Otherwise it posts loading false.
 */
package com.zendemex.health.ui.login

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.dao.CurrentData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// region 网络调用
internal suspend fun LoginViewModel.bindNewMobileLaunch(params: Map<String, String>) {
    val bean = handleResponse(
        withContext(Dispatchers.IO) {
            bindNewMobileApiCall(params)
        }
    )
    if (bean.result == 1 && bean.data != null) {
        // 保存用户数据
        CurrentData.getDataStore().saveMember(bean.data!!)
        SensorsDataAPI.sharedInstance().login((bean.data!!).displayId)
        //绑定手机号
        getUserStatus(false, null)
    } else {
        loading.postValue(false)
    }
}
// endregion
