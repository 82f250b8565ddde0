/*
 * Loads an order detail on the IO dispatcher and posts it to the view model's orderDetailBean
 * LiveData. A thrown request error is converted into a response and logged through EventBus. A
 * response whose result code is in the auth-failure set logs the user out and cancels the block.
 * Other responses are passed through model.handleResponse first.
 */
package com.zendemex.health.ui.order.vm

import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.bean.OrderDetailBean
import com.zendemex.health.api.ApiException
import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import org.greenrobot.eventbus.EventBus
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * 订单详情
 */
class GetOrderDetailByUserRequest(
    private val model: OrderViewModel,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke() {
        val response: ResponseBean<OrderDetailBean> = withContext(Dispatchers.IO) {
            val response = try {
                HttpClient.instance.orderApi().getOrderDetail(params)
            } catch (throwable: Throwable) {
                val apiException = ApiException.from(throwable)
                EventBus.getDefault()
                    .post(ZhaoLogEvent("", "", 1000, apiException.message))
                // This early return bypasses the auth check, so only a response the server
                // actually returned can cause logout.
                return@withContext apiException.toResponse<OrderDetailBean>()
            }

            // 登录失效：退出账号并取消当前请求
            if (response.result == 403 ||
                response.result == 1001 ||
                response.result == 1000 ||
                response.result == 1002
            ) {
                LogUtil.e("HealthRequest", "request auth invalid")
                AccountManager.getInstance().logout()
                EventBus.getDefault().post(SystemEvent(1))
                // Cancelling the withContext scope means this response is not returned as a normal
                // value to the code below.
                this.cancel()
            }
            return@withContext response
        }
        val data = model.handleResponse(response)
        // Data is posted only when the result is 1 and the payload is non-null.
        if (data.result == 1 && data.data != null) {
            model.orderDetailBean.postValue(data.data)
        } else {
            // Any other outcome posts null, so observers of orderDetailBean receive null on
            // failure.
            model.orderDetailBean.postValue(null)
        }
    }
}
