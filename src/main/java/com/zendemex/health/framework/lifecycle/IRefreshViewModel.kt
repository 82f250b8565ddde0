/*
 * Holds paged list results as LiveData for observers. Each load method starts a FormTask through
 * HttpTool with an anonymous Response. A non-null result goes to that method's own LiveData, while
 * a null result or an onFailure is passed to the caller's failure callback. Both methods share the
 * refresh flag and set it to false in onWillComplete.
 */
package com.zendemex.health.framework.lifecycle

import com.zendemex.health.framework.vm.IViewModel
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.base.network.FormTask

open class IRefreshViewModel<T>(application: Application) : IViewModel(application) {

    /**
     * Only ever set to false in this class; setting it to true is left to callers.
     */
    val refresh = MutableLiveData<Boolean>()
    /**
     * Filled by loadData, while courseListData below is filled by loadCourseData.
     */
    val listData = MutableLiveData<ResponseDataBeanInt<T>>()
    val courseListData = MutableLiveData<CommonPageBean<T>>()
    fun loadData(
        task: FormTask<ResponseDataBeanInt<T>>?,
        failure: (msg: String) -> Unit
    ) {
        HttpTool.start(task, object : Response<ResponseDataBeanInt<T>> {

            override fun onSuccess(rdbi: ResponseDataBeanInt<T>?) {
                // A null body is treated as a failure, so listData keeps its previous value.
                if (rdbi == null) {
                    failure.invoke("空数据")
                } else{
                    // LiveData.value must be set on the main thread, so this relies on HttpTool
                    // calling back there.
                    listData.value = rdbi!!
                }

            }


            override fun onFailure(code: Int, msg: String) {
                failure.invoke(msg)
            }



            override fun onWillComplete(code: Int) {
                refresh.value = false
            }
        })
    }

    fun loadCourseData(
        task: FormTask<CommonPageBean<T>>?,
        failure: (code: Int, msg: String) -> Unit
    ) {
        HttpTool.start(task, object : Response<CommonPageBean<T>> {

            override fun onSuccess(bean: CommonPageBean<T>?) {
                if (bean == null) {
                    // The code -1 marks the null-body case, next to the codes that onFailure
                    // passes through.
                    failure.invoke(-1, "空数据")
                } else {
                    courseListData.value = bean!!
                }
            }

            override fun onFailure(code: Int, msg: String) {
                failure.invoke(code, msg)
            }

            override fun onWillComplete(code: Int) {
                refresh.value = false
            }
        })
    }


}
