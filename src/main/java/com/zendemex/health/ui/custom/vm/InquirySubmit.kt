/*
 * Submits an inquiry on the IO dispatcher, then hides loading and posts the parsed detail or null
 * to resultLiveData.
 */
package com.zendemex.health.ui.custom.vm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun InquiryViewModel.submitInquiry(params: Map<String, Any>?) {
    val responseBean = withContext(Dispatchers.IO) {
        createInquiryRequest("", null, params)
    }.run {
        this@submitInquiry.handleResponse(this)
    }
    dismissLoading()
    // Only result 1 with non-null data is parsed; any other result, or missing data, posts null.
    if ((responseBean.result == 1) && responseBean.data != null) {
        resultLiveData().postValue(app.health.util.JsonUtil.fromJson(responseBean.data, com.zendemex.health.bean.InquiryDetailBean::class.java))
    } else {
        resultLiveData().postValue(null)
    }
}
