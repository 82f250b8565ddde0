/*
 * Loads a page of received evaluations for DoctorViewModel. The request runs on the IO dispatcher,
 * and a thrown error is turned into a response by ApiException. An auth-invalid result code logs
 * the account out, posts SystemEvent(1) and cancels the block's coroutine. The result then passes
 * through handleResult, and evaluationPage receives the page on result 1 with data, otherwise
 * null.
 */
package com.zendemex.health.ui.custom.vm

import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.base.bean.ResponsePageBean
import com.zendemex.health.bean.ConsultantEvaluateBean
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

suspend fun DoctorViewModel.loadEvaluateData(params: MutableMap<String, String?>) {
    val response = withContext(Dispatchers.IO) {
        val response = try {
            HttpClient.holder.service.getScoreCommentReceiverList(params)
        } catch (e: Throwable) {
            val apiException = ApiException.from(e)
            EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, apiException.message))
            // Returns the error as a response, so handleResult deals with it like a server reply.
            return@withContext apiException.toResponse()
        }
        // 403, 1000, 1001 and 1002 mean the login is no longer valid
        if (response.result != 403 && response.result != 1001 &&
            response.result != 1000 && response.result != 1002
        ) {
            return@withContext response
        }
        LogUtil.e("HealthRequest", "request auth invalid")
        AccountManager.getInstance().logout()
        EventBus.getDefault().post(SystemEvent(1))
        cancel()
        response
    }
    val body = handleResult(response)
    if (body.result == 1 && body.data != null) {
        evaluationPage.postValue(body.data as ResponsePageBean<ConsultantEvaluateBean>?)
    } else {
        // Any other result, including a failed request, sets evaluationPage to null.
        evaluationPage.postValue(null)
    }
}
