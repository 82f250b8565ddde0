/*
 * Backs the home screen: each public fetch calls HealthApi inside viewModelScope, unwraps the
 * result with handleResponse, and posts the data to its own LiveData, or null on failure. Home
 * page results and first-page article results are also saved as Gson JSON in HealthDatabase rows
 * keyed "topData" and "courseData", but only when the storage permission check passes. When those
 * two requests fail, the getLocal methods read the saved rows back and post them to the same
 * LiveData. loadingState and refreshState come from IRefreshViewModel and are cleared when the
 * home page and article requests finish.
 */
package com.zendemex.health.ui.home.vm

import android.Manifest
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.health.api.HealthApi
import app.health.util.HealthLog
import app.health.util.JsonUtil
import app.health.util.PermissionUtils
import app.util3.AppContextHolder
import com.google.gson.Gson
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.base.dao.data.HomeData
import com.zendemex.base.dao.database.HealthDatabase
import com.zendemex.health.api.apiCall
import com.zendemex.health.bean.HomeOrderNotice
import com.zendemex.health.bean.HomePageBean
import com.zendemex.health.bean.HomeSearchData
import com.zendemex.health.bean.LocalArticleBean
import com.zendemex.health.framework.vm.IRefreshViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeFrontViewModel : IRefreshViewModel() {

    /**
     * Set from either the network response or the cached "topData" JSON; null when the cached copy
     * cannot be read.
     */
    val homePageData = MutableLiveData<HomePageBean?>()
    /**
     * Holds one page per post, so observers get each new page rather than a merged list.
     */
    val homeArticleData = MutableLiveData<CommonPageBean<CommonCardBean<Any>>?>()

    /**
     * Gets null on any failed or empty response, letting observers clear an old notice.
     */
    val orderData = MutableLiveData<HomeOrderNotice?>()

    val searchData = MutableLiveData<List<HomeSearchData>?>()

    /**
     * Storage permissions checked before every cache read and write; those steps run only when
     * hasPermissions returns true for this set.
     */
    private val dataPermission = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    )

    /**
     * Pass first = true on the initial load: loadingState is then set true here and false when the
     * coroutine ends.
     */
    fun getHomePage(first: Boolean = false) {
        if (first) {
            loadingState.postValue(true)
        }
        viewModelScope.launch {
            val bean = apiCall {
                HealthApi.getHomeApi().getModifiedHomePage()
            }.handleResponse()
            // Success needs both result == 1 and non-null data; any other outcome, including an
            // error response, falls back to the cached copy.
            if (bean.result == 1 && bean.data != null) {
                homePageData.postValue(bean.data)
                //----begin缓存数据----
                if (AppContextHolder.getApplication() != null && PermissionUtils.hasPermissions(AppContextHolder.getApplication()!!, dataPermission)) {
                    // Reached only when the application is available and the permission check
                    // above returned true; the row is stored under key "topData".
                    withContext(Dispatchers.Main) {
                        val homeBean = HomeData("topData",Gson().toJson(bean.data))
                        HealthDatabase.getDatabase(AppContextHolder.getApplication()!!).homeDao.insertSuspend(homeBean)
                    }
                }
                //----end缓存数据----
            } else
                getLocalHomePage()
            // refreshState is cleared on both paths. getLocalHomePage starts its own coroutine and
            // is not awaited, so the flag can drop before the cached data is posted.
            if (first) {
                loadingState.postValue(false)
            }
            refreshState.postValue(false)
        }
    }


    /**
     * 获取课程数据
     * cursor 请求数据的 cursor，为 null 时请求首页
     */
    fun getHomeArticle(cursor: Long?) {
        // A null cursor sends no cursor, which requests the first page; cursor = 120 sends
        // {"cursor": "120"}.
        val map = mutableMapOf<String, String>()
        if (cursor != null) {
            map["cursor"] = cursor.toString()
        }
        viewModelScope.launch {
            val bean = apiCall {
                HealthApi.getHomeApi().getContentList(map)
            }.handleResponse()
            if (bean.result == 1 && bean.data != null) {
                homeArticleData.postValue(bean.data)
                //----begin缓存数据----
                if (cursor == null) {
                    // This step is reached only when cursor is null, so the cache keeps the first
                    // page and later pages never overwrite it.
                    if (AppContextHolder.getApplication() != null && PermissionUtils.hasPermissions(AppContextHolder.getApplication()!!, dataPermission)) {
                        withContext(Dispatchers.Main) {
                            val homeBean = HomeData("courseData", Gson().toJson(bean.data))
                            HealthDatabase.getDatabase(AppContextHolder.getApplication()!!).homeDao.insertSuspend(homeBean)
                        }
                    }
                }
                //----end缓存数据----
            } else {    //请求失败 加载缓存数据
                // Runs for a failed request with any cursor, so a failed later page also posts the
                // cached first page.
                getLocalArticle()
            }
            refreshState.postValue(false)
        }
    }


    //获取预约信息
    fun getMyAppointment() {
        viewModelScope.launch {
            val bean = apiCall {
                HealthApi.getHomeApi().getMyAppointment()
            }.handleResponse()
            // A missing appointment comes back as null data and is treated the same as a failed
            // request.
            if (bean.result == 1 && bean.data != null) {
                orderData.postValue(bean.data)
            } else {
                orderData.postValue(null)
            }
        }
    }

    //获取搜索列表
    fun getSearchList() {
        viewModelScope.launch {
            val data = apiCall {
                HealthApi.getHomeApi().getSearchKeywordList()
            }.handleResponse()
            if (data.result == 1 && data.data != null) {
                searchData.postValue(data.data)
            } else {
                searchData.postValue(null)
            }
        }
    }

    /**
     * 从本地缓存获取课程数据
     */
    fun getLocalArticle() {
        viewModelScope.launch {
            // Without the permission nothing is posted, so homeArticleData keeps its previous
            // value.
            if (AppContextHolder.getApplication() != null && PermissionUtils.hasPermissions(AppContextHolder.getApplication()!!, dataPermission)) {
                withContext(Dispatchers.Main) {
                    //获取缓存
                    val data = HealthDatabase.getDatabase(AppContextHolder.getApplication()!!).homeDao.queryByKeySuspend("courseData")
                    try {
                        // data!! throws when no "courseData" row exists; the catch below turns
                        // that, and any parse error, into a null post. The JSON sits in the row's
                        // topData field whatever the key.
                        val bean = JsonUtil.parseObject(data!!.topData, LocalArticleBean::class.java)
                        // Rebuilds the page from the cached fields in the order hasMore, list,
                        // headInfo, cursor.
                        homeArticleData.postValue(CommonPageBean(bean.hasMore, bean.list, bean.headInfo, bean.cursor))
                    } catch (e: Throwable) {
                        homeArticleData.postValue(null)
                        HealthLog.error("mylog", "homeArticleData failure exception is $e")
                    }
                }
            }
        }
    }

    /**
     * 从本地缓存获取首页数据
     */
    fun getLocalHomePage() {
        viewModelScope.launch {
            if (AppContextHolder.getApplication() != null && PermissionUtils.hasPermissions(AppContextHolder.getApplication()!!, dataPermission)) {
                withContext(Dispatchers.Main) {
                    //获取缓存
                    val data = HealthDatabase.getDatabase(AppContextHolder.getApplication()!!).homeDao.queryByKeySuspend("topData")
                    try {
                        // Parses the cached "topData" row as a HomePageBean; a missing row makes
                        // data!! throw, which the catch handles.
                        val bean = JsonUtil.parseObject(data!!.topData, HomePageBean::class.java)
                        homePageData.postValue(bean)
                    } catch (e: Throwable) {
                        // Unlike the article cache, this failure posts null without logging.
                        homePageData.postValue(null)
                    }
                }
            }
        }
    }

}
