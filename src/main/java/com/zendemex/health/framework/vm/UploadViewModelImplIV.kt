/*
 * Requests upload configuration on the IO dispatcher inside viewModelScope, then stores the
 * outcome in private LiveData. A thrown error becomes an error response and a log event on
 * EventBus. An auth-failure result logs out and broadcasts a system event.
 */
package com.zendemex.health.framework.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixrorel.basic.http.oss.OssBean
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import org.greenrobot.eventbus.EventBus

/**
 * 获取上传所需参数
 */
open class UploadViewModelImplIV : IViewModel() {

    private val ossBean = MutableLiveData<OssBean>()

    /**
     * The part is sent together with params in a single call.
     */
    fun uploadFile(params: Map<String, String>, part: MultipartBody.Part) {

        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                val bean = try {
                    HttpClient.service()
                        .getUploadConfig(params, part)!!
                } catch (e: Throwable) {
                    // Failures are not rethrown; they are logged through EventBus and converted
                    // into a response, so the rest of the flow still runs.
                    val exception = ApiException.from(e)
                    EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, exception.message))
                    return@withContext exception.toResponse()
                }

                // 登录失效：退出登录并结束当前请求
                if (bean.result == 403 || bean.result == 1001 || bean.result == 1000
                    || bean.result == 1002) {
                    LogUtil.e("HealthRequest", "request auth invalid")
                    AccountManager.getInstance().logout()
                    EventBus.getDefault().post(SystemEvent(1))
                    // Cancels the scope that withContext opened, which ends this request as the
                    // existing comment states.
                    cancel()
                }
                bean
            }

            handleResponse(response).let {
                // Only result 1 with non-null data counts as success; every other outcome posts
                // null, so observers must handle a null value.
                if (it.result == 1 && it.data != null) ossBean.postValue(it.data)
                else ossBean.postValue(null)
            }
        }
    }
}
