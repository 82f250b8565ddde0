/*
 * Fetches two filter datasets from the server for the consultant list and exposes each through its
 * own LiveData. Each load method starts an HttpTool request with a ParsedTask and a matching
 * TypeToken. Its Response callback writes the parsed data, or null on failure, into the matching
 * field. The two requests are independent and can be issued in any order; observers only see a
 * value after a load method has been called.
 */
package com.zendemex.health.ui.home.consultation.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.http.task.ParsedTask
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.zendemex.health.bean.ConsultantFilterBean
import com.zendemex.health.framework.lifecycle.IRefreshViewModel
import com.zendemex.ws.bean.ProvinceParser

class ConsultantListViewModel<T>(context: Application) : IRefreshViewModel<T>(context) {

    /**
     * Holds null both when the request failed and when it succeeded with null data, so observers
     * cannot tell the two apart from this field alone.
     */
    val filterItems = MutableLiveData<ConsultantFilterBean?>()
    val locationItems = MutableLiveData<List<ProvinceParser>?>()

    fun loadFilterItems() {
        // The token hands ParsedTask the full envelope type ResponseBean<ConsultantFilterBean>,
        // while ParsedTask's own type parameter and the callback carry only the inner bean.
        HttpTool.start(
            ParsedTask<ConsultantFilterBean>(
                "/zendemex/consulting/getFilterItems",
                ConsultantFilterTypeToken().type
            ), object :Response <ConsultantFilterBean>{
                override fun onSuccess(data: ConsultantFilterBean?) {
                    filterItems.value = data
                }

                override fun onFailure(code: Int, message: String?) {
                    // Failure publishes null instead of leaving the old value, so an observer is
                    // still notified and a stale list is replaced.
                    filterItems.value = null
                }
            }
        )
    }

    fun loadLocationItems() {
        // Same pattern as loadFilterItems, with ProvinceListTypeToken describing
        // ResponseBean<List<ProvinceParser>>.
        HttpTool.start(
            ParsedTask<List<ProvinceParser>>(
                "/zendemex/consulting/getProvincesFilter",
                ProvinceListTypeToken().type
            ), object :Response<List<ProvinceParser>> {
            override fun onSuccess(data: List<ProvinceParser>?) {
                locationItems.value = data
            }

            override fun onFailure(code: Int, message: String?) {
                locationItems.value = null
            }
        }
        )
    }
}
