/*
 * Fetches one order card on the IO dispatcher and publishes it through the view model's cardOrder
 * LiveData. A thrown request error is turned into a response object and logged through EventBus. A
 * result code in the auth-failure set logs the user out and cancels the block. Any other response
 * passes through model.handleResponse before its data is posted.
 */
package com.zendemex.health.ui.order.vm

import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.bean.CommonCardBean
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
 * 根据订单 id 获取订单卡片
 */
class GetOrderCardByOrderIdRequest(
    private val model: OrderViewModel,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke() {
        val response: ResponseBean<CommonCardBean<Any>> = withContext(Dispatchers.IO) {
            val response = try {
                HttpClient.instance.orderApi().getOrderCard(params)
            } catch (throwable: Throwable) {
                val apiException = ApiException.from(throwable)
                EventBus.getDefault()
                    .post(ZhaoLogEvent("", "", 1000, apiException.message))
                // Returning here skips the auth-code check below, so a converted exception never
                // triggers logout.
                return@withContext apiException.toResponse<CommonCardBean<Any>>()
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
                // Cancels the scope of this withContext block, so the block ends cancelled instead
                // of handing this response on as a normal result.
                this.cancel()
            }
            return@withContext response
        }
        val data = model.handleResponse(response)
        // Both checks are needed: a result of 1 with a null payload still posts null.
        if (data.result == 1 && data.data != null) {
            model.cardOrder.postValue(data.data)
        } else {
            // Each completed call posts a value, so observers see null for any failure rather than
            // keeping the previous card.
            model.cardOrder.postValue(null)
        }
    }
}
