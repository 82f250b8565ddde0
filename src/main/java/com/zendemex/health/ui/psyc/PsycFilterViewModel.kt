/*
 * Fetches a scale's test status and publishes it through scaleBean. getStatus sends a
 * TestStatusRequest keyed by scaleId and adds the request's handle to disposables. On a non-null
 * reply it stamps the caller's fromType and pos onto the bean.
 */
package com.zendemex.health.ui.psyc

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.zendemex.health.MyApplication
import com.zendemex.health.bean.TestStatusBean
import com.zendemex.health.framework.lifecycle.IRefreshViewModel

import app.request.TestStatusRequest

/** The application by default, so ViewModelProvider can make it (it is no AndroidViewModel). */
class PsycFilterViewModel<T>(application: Application = MyApplication.getInstance()) : IRefreshViewModel<T>(application) {

    /**
     * Holds the latest status bean. It only changes when a request returns a non-null bean, so
     * observers see nothing for a null reply or a failure.
     */
    val scaleBean = MutableLiveData<TestStatusBean?>()


    fun getStatus(scaleId: String, fromType: Int, pos: Int) {
        val task = TestStatusRequest().apply {
            addParams("scaleId", scaleId)
        }
        disposables.add(
            HttpTool.start(task, object : Response<TestStatusBean?> {
                override fun onSuccess(bean: TestStatusBean?) {
                    if (bean != null) {
                        // Copying fromType and pos onto the bean lets an observer tell which
                        // caller and list position this reply belongs to.
                        bean.fromType = fromType
                        bean.pos = pos
                        scaleBean.value = bean
                    }
                }

                // Failures are dropped, so scaleBean keeps its previous value.
                override fun onFailure(errorCode: Int, error: String?) {

                }
            })
        )


    }
}
