/*
 * Sends a request through HttpTool and publishes the result as LiveData: refresh carries the
 * loading flag and listData the last successful response, while errors and null responses go to
 * the caller's failure callback.
 */
package com.zendemex.health.frame.lifecycle

import com.zendemex.health.framework.vm.IViewModel
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.base.network.FormTask

open class IRefreshViewModel<T>(application: Application) : IViewModel(application) {
    /**
     * 加载状态
     * */
    val refresh = MutableLiveData<Boolean>()

    /**
     * 主要数据
     * */
    val listData = MutableLiveData<ResponseDataBeanInt<T>>()

    /**
     * 通用加载列表
     * */
    fun loadData(
        task: FormTask<ResponseDataBeanInt<T>>?,
        failure: (msg: String) -> (Unit)
    ) {
        HttpTool.start(task, object : Response<ResponseDataBeanInt<T>> {

            override fun onWillComplete(state: Int) {
                // Cleared whatever state is passed; assigning value requires the main thread.
                refresh.value = false
            }

            override fun onSuccess(bean: ResponseDataBeanInt<T>?) {
                if (bean == null) {
                    // A null bean counts as failure and leaves listData holding its previous
                    // value.
                    failure("空数据")
                } else {
                    listData.value = bean
                }
            }

            override fun onFailure(code: Int, message: String) {
                failure(message)
            }
        })
    }
}
