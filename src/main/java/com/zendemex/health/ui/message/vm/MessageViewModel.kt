package com.zendemex.health.ui.message.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.shared.core.message.list.item.MessageCountBean
import androidx.lifecycle.viewModelScope
import app.health.api.HealthApi
import app.health.util.HealthLog
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.ResponsePageBean
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.ApiException
import com.zendemex.health.bean.MessageGroupBean
import com.zendemex.health.framework.vm.IViewModel
import com.zendemex.health.ui.message.list.SystemNotifyActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.HashMap

/**
 * Loads group messages first, then IM groups, and publishes their merged list through messageList.
 */
class MessageViewModel : IViewModel() {

    /**
     * 显示加载
     */
    val loading = MutableLiveData<Boolean>()

    /**
     * 群消息列表
     */
    private val systemList = MutableLiveData<List<MessageGroupBean>?>()

    /**
     * 群消息与用户IM消息合并后的列表
     */
    val messageList = MutableLiveData<List<MessageGroupBean>?>()

    /**
     * 刷新
     */
    val refresh = MutableLiveData<Boolean>()

    val removeResponse = MutableLiveData<Boolean>()

    /**
     * Unread notices of the system kinds, counted from the system groups of the last load.
     */
    private val countData = MutableLiveData(MessageCountBean())

    fun messageGroups(): LiveData<List<MessageGroupBean>?> = messageList

    fun loadingState(): LiveData<Boolean> = loading

    fun messageCount(): MutableLiveData<MessageCountBean> = countData

    /**
     * Loads the system groups and then the chat groups; the loading state shows while it runs
     * when asked. doctorId is the consultant's account on the consultant side, else null.
     */
    fun loadMessageList(showLoading: Boolean, doctorId: String?) {
        if (showLoading) loading.postValue(true)
        getGroupMessageList()
    }

    /** Marks the groups of one kind read in the list shown. */
    fun clearUnreadByType(type: String?, doctorId: String?) {
        val list = messageList.value ?: return
        list.filter { it.msgType.toString() == type }.forEach { it.noReadNum = 0 }
        messageList.postValue(list)
    }

    /** Deletes a conversation. */
    fun deleteGroup(groupId: String?) {
        if (groupId.isNullOrEmpty()) return
        removeMessage(groupId)
    }

    /** Marks every message of the list read. */
    fun clearAllMessages(doctorId: String?) {
        messageList.value?.forEach { it.noReadNum = 0 }
        countData.postValue(MessageCountBean())
    }

    private fun countSystemNotices(groups: List<MessageGroupBean>?) {
        val count = MessageCountBean()
        groups?.forEach {
            when (it.msgType) {
                SystemNotifyActivity.MSG_TYPE_ACTIVITY -> count.activityCount += it.noReadNum
                SystemNotifyActivity.MSG_TYPE_ORDER -> count.orderCount += it.noReadNum
                SystemNotifyActivity.MSG_TYPE_ACCOUNT -> count.accountCount += it.noReadNum
            }
        }
        countData.postValue(count)
    }


    private fun getImMessageList() {
        val map = HashMap<String, String>(2)
        map["businessId"] = "110001"
        // A missing role type is sent as "0".
        map["roleType"] = "${UserDefaults.getInstance().getValue("roletype", 0)}"
        viewModelScope.launch {
            val response = handleResponse(withContext(Dispatchers.IO) {
                val res = try {
                    HealthApi.messageService().getUserGroups(map)!!
                } catch (throwable: Throwable) {
                    Log.e("HealthRequest", "request error", throwable)
                    val apiException = ApiException.from(throwable)
                    EventBus.getDefault().post(
                        ZhaoLogEvent("", "", 1000, apiException.message)
                    )
                    // A failed call becomes an error response instead of an exception, so it still
                    // reaches handleResponse and the flags below are reset.
                    return@withContext apiException.toResponse()
                }
                // 登录过期
                if (res.result == 403
                    || res.result == 1001
                    || res.result == 1000
                    || res.result == 1002
                ) {
                    HealthLog.e("HealthRequest", "request auth invalid")
                    // 删除账号信息
                    CurrentData.getDataStore().clear()
                    // 发出通知
                    EventBus.getDefault().post(SystemEvent(1))
                    loading.postValue(false)
                    // Cancelling the withContext scope makes withContext throw
                    // CancellationException, so the launched coroutine ends here and nothing after
                    // it runs (no handleResponse, no refresh or list update).
                    this.cancel()
                }
                res
            })
            // Reset on both success and error; the auth-expired path resets only loading.
            loading.postValue(false)
            removeResponse.postValue(false)
            refresh.postValue(false)
            // 添加数据
            val data = if (
                response.result == 1 && response.data != null
            ) {
                response.data as List<MessageGroupBean>
            } else {
                null
            }
            val value = systemList.value
            // Group messages always come before IM groups; if both are empty or missing, null is
            // posted rather than an empty list.
            if (value == null || value.isEmpty()) {
                if (data == null || data.isEmpty()) {
                    messageList.postValue(null)
                } else
                    messageList.postValue(data)
            } else {
                if (data == null || data.isEmpty()) {
                    messageList.postValue(value)
                } else {
                    // 合并数据
                    val list = ArrayList<MessageGroupBean>(data.size + value.size)
                    list.addAll(value)
                    list.addAll(data)

                    messageList.postValue(list)
                }
            }
        }
    }

    /**
     * 获取消息列表
     */
    fun  getGroupMessageList() {
        viewModelScope.launch {

            val response = handleResponse(withContext(Dispatchers.IO) {
                val res = try {
                    HealthApi.messageService().getMessageGroupList()!!
                } catch (throwable: Throwable) {
                    Log.e("HealthRequest", "request error", throwable)
                    val apiException = ApiException.from(throwable)
                    EventBus.getDefault().post(
                        ZhaoLogEvent("", "", 1000, apiException.message)
                    )
                    return@withContext apiException.toResponse()
                }
                // 登录过期
                if (res.result == 403
                    || res.result == 1001
                    || res.result == 1000
                    || res.result == 1002
                ) {
                    HealthLog.e("HealthRequest", "request auth invalid")
                    // 删除账号信息
                    CurrentData.getDataStore().clear()
                    // 发出通知
                    EventBus.getDefault().post(SystemEvent(1))
                    loading.postValue(false)
                    this.cancel()
                }
                res
            })
            if (
                response.result == 1 && response.data != null
            ) {
                val responsePageBean = response.data as ResponsePageBean<MessageGroupBean>
                val data = responsePageBean.list
                countSystemNotices(data)
                if (data != null && data.isNotEmpty()) {
                    // An empty page is posted as null, so getImMessageList sees null or empty the
                    // same way.
                    systemList.postValue(data)
                } else
                    systemList.postValue(null)
            } else
                systemList.postValue(null)

            // Called only after systemList has been posted, so the merge reads this result; that
            // read happens after the IM request returns.
            getImMessageList()
        }
    }

    /**
     * 删除对话
     */
    fun removeMessage(groupId: String) {
        viewModelScope.launch {
            // The response is not used here; removeResponse is only set to false by
            // getImMessageList.
            handleResponse(withContext(Dispatchers.IO) {
                val res = try {
                    HealthApi.messageService().removeGroup(groupId)!!
                } catch (throwable: Throwable) {
                    Log.e("HealthRequest", "request error", throwable)
                    val apiException = ApiException.from(throwable)
                    EventBus.getDefault().post(
                        ZhaoLogEvent("", "", 1000, apiException.message)
                    )
                    return@withContext apiException.toResponse()
                }
                // 登录过期
                if (res.result == 403
                    || res.result == 1001
                    || res.result == 1000
                    || res.result == 1002
                ) {
                    HealthLog.e("HealthRequest", "request auth invalid")
                    // 删除账号信息
                    CurrentData.getDataStore().clear()
                    // 发出通知
                    EventBus.getDefault().post(SystemEvent(1))
                    this.cancel()
                }
                res
            })
        }
    }
}
