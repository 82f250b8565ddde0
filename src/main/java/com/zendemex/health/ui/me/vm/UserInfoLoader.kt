/*
 * Loads the profile on the IO dispatcher, posts it to vm.memberBean and then calls
 * vm.getDoctorStatus().
 */
package com.zendemex.health.ui.me.vm

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

private suspend fun CoroutineScope.loadUserInfo(vm: UserCenterViewModel, params: HashMap<String, Any>) {
    val response = vm.handleResponse(withContext(Dispatchers.IO) {
        // Inside withContext, the receiver is that block's own scope, so a cancel() in
        // userInfoApiCall targets this block.
        userInfoApiCall(params)
    })
    // Observers receive null for any result other than 1, and also for result 1 with no data.
    when (response.result) {
        1 -> {
            if (null != response.data) {
                vm.memberBean.postValue(response.data)
            } else {
                vm.memberBean.postValue(null)
            }
        }
        else -> {
            vm.memberBean.postValue(null)
        }
    }
    vm.getDoctorStatus()
}
