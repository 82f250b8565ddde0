/*
 * Sends the finish-order request on the IO dispatcher and sets evaluationResult to true only when
 * the checked response has result 1 and data exactly true, false otherwise.
 */
package com.zendemex.health.ui.order.vm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun OrderViewModel.updateOrderFinishRequest(params: HashMap<String, Any?>) {
    val response = withContext(Dispatchers.IO) {
        // Runs with the withContext scope as receiver, so a cancel inside the request cancels this
        // block's job.
        requestUpdateOrderFinish(
            "/hospital/order/updateOrderFinish",
            null,
            params
        )
    }
    checkResponse(response).let { evaluation ->
        if (evaluation.result == 1 && evaluation.data != null) {
            if (evaluation.data == true) {
                evaluationResult.postValue(true)
            } else {
                evaluationResult.postValue(false)
            }
        } else {
            evaluationResult.postValue(false)
        }
    }
}
