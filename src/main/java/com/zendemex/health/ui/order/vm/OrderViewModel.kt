/*
 * Backs the order detail screen. Each public method packs its arguments into a string-keyed map,
 * launches a coroutine in viewModelScope and reports the outcome through MutableLiveData fields
 * that the screen observes. Many calls first post uiEvent.showLoadingEvent. checkCanRefund posts
 * dismissLoadingEvent itself once it has posted refundScheme. All ids are sent as strings, so Long
 * and Int arguments are converted with toString before they go into a map.
 */
package com.zendemex.health.ui.order.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import com.zendemex.health.bean.OrderDetailBean
import com.zendemex.health.bean.RefundBean
import com.zendemex.health.framework.vm.IRefreshViewModel
import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import app.shared.core.support.context.AppHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * 订单详情
 */
class OrderViewModel : IRefreshViewModel() {
    /**
     * 评价结果
     */
    val evaluationResult = MutableLiveData<Boolean>()

    /**
     * 提醒接单结果
     */
    val remindConfirm = MutableLiveData<Boolean>()

    /**
     * 删除订单结果
     */
    val deleteOrder = MutableLiveData<Boolean>()

    /**
     * 确认订单结果
     */
    val confirmOrder = MutableLiveData<Boolean>()

    /** The names the order detail reads the results by. */
    val remindConfirmResult get() = remindConfirm
    /**
     * Both getters return the same LiveData instances as remindConfirm and deleteOrder, so
     * observers of either name see the same values.
     */
    val deleteOrderResult get() = deleteOrder

    /**
     * Converts the Int business id to a String and delegates to deleteOrder(Long, String), so
     * callers holding an Int get the same request, including the "type" = "1" entry.
     */
    fun deleteOrderById(orderId: Long, businessId: Int) = deleteOrder(orderId, businessId.toString())
    /**
     * (true 退款成功)
     */
    val refundResult = MutableLiveData<Boolean>()

    /**
     * (json 退款发起方案,
     * null 出错)
     */
    val refundScheme = MutableLiveData<String?>()

    /*
    * 附带退款信息
    * */
    val refundBean = MutableLiveData<RefundBean?>()
    /**
     * 订单详情
     */
    val orderDetailBean = MutableLiveData<OrderDetailBean?>()
    /**
     * 订单CardBean
     */
    val cardOrder = MutableLiveData<CommonCardBean<Any>?>()

    /**
     * 查看订单详情
     * @param orderId 预约订单id
     */
    fun getOrderDetailByUser(orderId : Long, businessId: Int){
        // Both values are stored as strings, so a call with orderId 42 and businessId 3 sends "42"
        // and "3".
        val map = HashMap<String, Any>(2)
        map["orderId"] = orderId.toString()
        map["businessId"] = businessId.toString()
        // The request object is given this view model so it can post its result into the LiveData
        // fields declared above.
        viewModelScope.launch { GetOrderDetailByUserRequest(this@OrderViewModel, map)() }
    }

    /**
     * 评价订单
     * @param targetId 元素id 例如doctorId,orgId
     * @param contentId 元素id
     * @param score 评分
     * @param businessId 订单id
     * @param msg 评价
     * @param businessType 绑定的服务类型 详见BusinessType
     */
    fun evaluationOrder(targetId: String,
                        contentId: String,
                        score: String,
                        msg: String,
                        businessType: String,
                        businessId:String){
        val map = HashMap<String, Any>(5)
        map["parentId"] = targetId
        map["contentId"] = contentId
        map["score"] = score
        map["msg"] = msg
        // The map's "businessId" key takes businessType. The businessId parameter is passed
        // separately to evaluationOrderBlock along with contentId.
        map["businessId"] = businessType
        viewModelScope.launch { evaluationOrderBlock(map,contentId,businessId) }
    }

    /**
     * 完成订单
     * @param orderId 预约订单id
     * @param businessId 业务Id
     */
    fun updateOrderFinish(orderId : String,businessId: String){
        val map = HashMap<String, Any?>(2)
        map["orderId"] = orderId
        map["businessId"] = businessId
        // Unlike remindConfirm or deleteOrder, this call posts no loading event before the request
        // starts.
        viewModelScope.launch { updateOrderFinishRequest(map) }
    }

    /**
     * 提醒接单
     * @param orderId 预约订单id
     * @param businessId 业务Id
     */
    fun remindConfirm(orderId : String,businessId: String){
        val map = HashMap<String, Any>(2)
        map["orderId"] = orderId
        map["businessId"] = businessId
        // Shows loading before delegating, so the UI waits until the remindConfirm overload that
        // takes the map dismisses it.
        uiEvent.showLoadingEvent.postValue("")
        remindConfirm(map)
    }


    /**
     * 获取订单的CardBean
     */
    fun getOrderCardByOrderId(orderId : Long, businessId: String){
        // This map is created with no initial capacity.
        val map = HashMap<String, Any>()
        map["orderId"] = orderId.toString()
        map["businessId"] = businessId
        viewModelScope.launch { GetOrderCardByOrderIdRequest(this@OrderViewModel, map)() }
    }

    /**
     * 获取退款明细
     */
    fun getRefundPrice(map : Map<String, String>?){
        // A null map returns at once, with no loading shown and no request sent.
        if (map == null){
            return
        }

        uiEvent.showLoadingEvent.postValue("")
        viewModelScope.launch {
            loadRefundPrice(map)
        }
    }
    /**
     * 删除
     * @param orderId 预约订单id
     * @param businessId 业务Id
     */
    fun deleteOrder(orderId : Long,businessId: String){
        val map = HashMap<String, Any>()
        map["orderId"] = orderId.toString()
        map["businessId"] = businessId
        // Every delete sent from here carries "type" = "1", whichever caller starts it.
        map["type"] = "1"
        uiEvent.showLoadingEvent.postValue("")
        viewModelScope.launch { DeleteOrderCoroutine(this@OrderViewModel, map)() }
    }

    /**
     * 确认收货
     */
    fun confirmReceipt(orderId : Long){
        uiEvent.showLoadingEvent.postValue("")
        viewModelScope.launch {
            ConfirmReceiptCoroutine(this@OrderViewModel, orderId)()
        }
    }


    /**
     * 检查订单退款状态
     * @param orderId 订单id
     * @param businessId 服务类型 详情BusinessType
     */
    fun checkCanRefund(orderId: Long,businessId: Int) {
        // Loading is dismissed at the end of the launched block after a refund scheme is posted.
        uiEvent.showLoadingEvent.postValue("")

        val map = HashMap<String, Any>(2)
        map["orderId"] = orderId.toString()
        map["businessId"] = businessId.toString()

        viewModelScope.launch {
            // 执行请求
            val response = handleResponse(withContext(Dispatchers.IO) {
                // The API call runs on Dispatchers.IO. Any throwable is turned into an
                // ApiException, logged through a ZhaoLogEvent on EventBus, and converted to a
                // response.
                val result = try {
                    val api = HttpClient.apiFactory.createApi()
                    api.checkRefund(map)
                } catch (exception: Throwable) {
                    val apiExil = ApiException.from(exception)
                    // 记录异常信息
                    EventBus.getDefault().post(
                        ZhaoLogEvent(
                            "/hospital/order/checkRefundByUser",
                            "",
                            1000,
                            apiExil.message
                        )
                    )
                    // Returns the converted error response straight to handleResponse and skips
                    // the auth-code check below.
                    return@withContext apiExil.toResponse()
                }

                // Result codes 403, 1000, 1001 and 1002 are all treated as auth failures. The
                // account is logged out and SystemEvent(1) is posted on EventBus.
                if (result.result == 403 || result.result == 1001
                        || result.result == 1000 || result.result == 1002
                ) {
                    LogUtil.e("HealthRequest", "request auth invalid")
                    AccountManager.getInstance().logout()
                    EventBus.getDefault().post(SystemEvent(1))
                    // cancel() cancels the withContext scope, so withContext ends with a
                    // cancellation instead of returning, and no refundScheme value follows.
                    cancel()
                }
                result
            })

            // Only result 1 with non-null data can yield a scheme. Every other outcome posts null,
            // which tells observers an error occurred.
            if (response.result == 1 && response.data != null){
                // An empty data string, "", posts null and shows response.msg as a toast. Any
                // non-empty string is posted as the JSON refund scheme.
                if ((response.data as String?)?.isEmpty() == true) {
                    refundScheme.postValue(null)
                    //只给一个提示
                    UIToast.show(AppHolder.application!!,response.msg)
                }else{
                    refundScheme.postValue(response.data as String?)
                }
            }else{
                refundScheme.postValue(null)
            }

            uiEvent.dismissLoadingEvent.postValue(true)
        }
    }

    /**
     * 发起退款申请
     *
     * @param orderId        订单id
     * @param businessId     服务类型 详情BusinessType
     * @param reason         退款原因信息
     * @param price          退款金额, 如 200.00 元
     */
    fun doRefund(orderId: Long, businessId: Int, reason: String, price: String) {
        uiEvent.showLoadingEvent.postValue("")
        // Price is sent unchanged, for example "200.00". orderId and businessId are converted to
        // strings.
        val map = HashMap<String, Any>(4)
        map["orderId"] = orderId.toString()
        map["businessId"] = businessId.toString()
        map["refundReason"] = reason
        map["refundPrice"] = price
        viewModelScope.launch {
            doRefundBlock(map)
        }
    }
}
