/*
 * Uploads files in two steps: the app's API is asked for an OssBean for the file, then the file is
 * posted to the host that the bean names, using the bean's form fields. Results come back through
 * a ViewModelUploadProgressListener and LiveData. The single-file uploadFile takes one file
 * through both steps. The multi-file overload calls it with one shared listener that counts
 * successes and failures, re-sends failed paths for up to retryLimit rounds, and then posts
 * uploadResult. Auth failure codes log the user out and cancel the coroutine, and helpers build
 * multipart parts from files or content Uris.
 */
package com.zendemex.health.framework.vm

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.NameValuePair
import com.ixrorel.basic.http.oss.OssBean
import com.ixrorel.basic.http.oss.OssFileRequest
import com.google.gson.Gson
import app.util3.AppContextHolder
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import com.zendemex.health.api.ApiException
import lib.shared.core.network.HttpClient
import com.zendemex.health.listener.ViewModelUploadProgressListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import okio.BufferedSink
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.net.URLConnection

/**
 * Open ViewModel whose upload state lives in LiveData; its coroutines run in viewModelScope, so
 * they are cancelled together with the ViewModel.
 */
open class UploadViewModelImplRefresh : IRefreshViewModel() {

    /**
     * Written only by uploadSingleFile: it holds the returned bean, or null when that request does
     * not give result 1 with data.
     */
    private val ossBean = MutableLiveData<OssBean?>()

    /** Whether the upload's loading dialog shows. */
    val showLoadingDialog = MutableLiveData<Boolean>()

    /**
     * 第一个字段存放所有成功的（网络）， 第二个字段存放所有失败的，本地图片地址
     */
    val uploadResult = MutableLiveData<Array<ArrayList<String>?>>()

    /**
     * 上传单文件
     */
    fun uploadFile(businessId: String, file: File, localPath: String, listener: ViewModelUploadProgressListener, showLoading: Boolean = true) {
        // Form fields for the credential request, businessId first and then fileName.
        val map: MutableMap<String, String> = LinkedHashMap()
        map["businessId"] = businessId
        val fileName = file.name
        map["fileName"] = fileName
        // The multi-file overload passes false here because it shows the dialog once for the whole
        // batch.
        if (showLoading) {
            showLoadingDialog.postValue(true)
        }
        viewModelScope.launch {
            // The API call runs on IO. A thrown error becomes a response through ApiException and
            // is posted as a ZhaoLogEvent with code 1000, so it does not escape and the code below
            // still runs.
            val beanResponse = handleResponse(withContext<ResponseBean<OssBean>>(Dispatchers.IO) {
                val bean = try {
                    HttpClient.api.service().upload(map)
                } catch (e: Throwable) {
                    val exception = ApiException.from(e)
                    EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, exception.message))
                    return@withContext exception.toResponse()
                }
                // Results 403, 1000, 1001 and 1002 are treated as invalid authorization.
                if (bean.result == 403 || (bean.result == 1001) || (bean.result == 1000) || (bean.result == 1002)) {
                    //熔断机制开启，暂停一切操作
                    LogUtil.e("HealthRequest", "request auth invalid")
                    AccountManager.getInstance().logout()
                    EventBus.getDefault().post(SystemEvent(1))
                    if (showLoading) {
                        showLoadingDialog.postValue(false)
                    }
                    // Cancelling makes withContext throw, so the rest of this launch block,
                    // including the listener calls, is skipped after logout.
                    this.cancel()
                }
                bean
            })
            if (showLoading) {
                showLoadingDialog.postValue(false)
            }
            // Only result 1 with data goes on to the file post, with the local File attached to
            // the bean. Any other response counts the file as failed through onLocalFinished,
            // without calling onFailure.
            if (beanResponse.result == 1 && beanResponse.data != null) {
                beanResponse.data.file = file
                uploadImageToAli(beanResponse.data, localPath, listener)
            } else {
                listener.onLocalFinished(localPath)
            }
        }
    }

    /**
     * 上传多文件,
     * 会把url同本地源路径一起返回回去。
     */
    fun uploadFile(businessId: String, files: List<String>, retryLimit: Int = 0) {
        // retry counts finished retry rounds. It and both lists are shared by every callback in
        // this batch, and each callback locks on uploadSuccess before touching them.
        var retry = 0
        val uploadSuccess = ArrayList<String>() //成功的为url
        val uploadError = ArrayList<String>() //失败的本地路径

        var listener: ViewModelUploadProgressListener? = null
        // listener is declared before it is assigned, so the object can pass itself into retries
        // as listener!!.
        listener = object : ViewModelUploadProgressListener {
            override fun onLocalFinished(localPath: String) = synchronized(uploadSuccess) {
                uploadError.add(localPath)
                // A round ends when successes plus failures reach files.size. For example, with
                // three files, retryLimit 1, two successes and one failure: the failed path is
                // re-sent and the error list is cleared, so the count drops to two. If it fails
                // again, retry is 1 and the result posts two URLs and one path.
                if (uploadSuccess.size + uploadError.size == files.size) {
                    if (retry >= retryLimit) {
                        postResult(uploadSuccess, uploadError)
                    } else {
                        val list = ArrayList<String>()
                        list.addAll(uploadError)
                        uploadError.clear()
                        ++retry
                        list.forEach { path ->
                            uploadFile(businessId, File(path), path, listener!!, false)
                        }
                    }
                }
            }

            override fun onSuccess(path: String) = synchronized(uploadSuccess) {
                uploadSuccess.add(path)
                if (uploadSuccess.size + uploadError.size == files.size) {
                    // When a round's last callback is a success but failures exist, the failed
                    // paths are retried here just as onLocalFinished does.
                    if (uploadError.size > 0) {
                        if (retry >= retryLimit) {
                            postResult(uploadSuccess, uploadError)
                        } else {
                            val list = ArrayList<String>()
                            list.addAll(uploadError)
                            uploadError.clear()
                            ++retry
                            list.forEach { p ->
                                uploadFile(businessId, File(p), p, listener!!, false)
                            }
                        }

                    } else {
                        postResult(uploadSuccess, uploadError)
                    }
                }
            }
        }
        // The dialog stays up until postResult runs. An empty list posts two empty lists at once.
        showLoadingDialog.postValue(true)
        if (files.isEmpty()) {
            postResult(uploadSuccess, uploadError)
            return
        }
        files.forEach { path ->
            uploadFile(businessId, File(path), path, listener, false)
        }
    }

    /**
     * Hides the dialog, then posts the link URLs from onSuccess first and the local paths that
     * still failed second.
     */
    private fun postResult(uploadSuccess: ArrayList<String>, uploadError: ArrayList<String>) {
        showLoadingDialog.postValue(false)
        uploadResult.postValue(arrayOf(uploadSuccess, uploadError))
    }


    /**
     * Runs entirely on IO: the bean's form fields and file are posted with OssFileRequest to
     * ossBean.host.
     */
    private fun uploadImageToAli(ossBean: OssBean, localPath: String, listener: ViewModelUploadProgressListener) {
        viewModelScope.launch(Dispatchers.IO) {
            //将请求数据封装
            val data: ArrayList<NameValuePair> = ArrayList()
            data.add(NameValuePair("OSSAccessKeyId", ossBean.accessId))
            data.add(NameValuePair("policy", ossBean.policy))
            data.add(NameValuePair("signature", ossBean.signature))
            data.add(NameValuePair("key", ossBean.key))
            data.add(NameValuePair("callback", ossBean.callback))
            data.add(NameValuePair("success_action_status", "200"))
            //执行post请求
            var response: Response? = null
            val request = OssFileRequest()
            try {
                response = request.doPost(ossBean.host, data, ossBean.file, listener)
                // A status outside 2xx reports the code through onFailure and then
                // onLocalFinished, so the batch counts it as failed. Success passes linkUrl, not
                // the local path.
                if (!response.isSuccessful) {
                    listener.onFailure("错误HTTP:" + response.code)
                    listener.onLocalFinished(localPath)
                } else {
                    listener.onSuccess(ossBean.linkUrl)
                }
            } catch (e: Exception) {
                // Any exception is turned into JSON with Gson for the failure message, and the
                // file also counts as failed.
                listener.onFailure("错误HTTP:" + Gson().toJson(e))
                listener.onLocalFinished(localPath)
            } finally {
                // The response is closed on every path, and a close that throws is only printed.
                try {
                    response?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    fun uploadSingleFile(params: Map<String, String>, body: RequestBody) {
        Gson().toJson(params).toRequestBody("text/plain".toMediaTypeOrNull())

        // Unlike uploadFile, this sends the body straight to upload and posts no loading-dialog
        // state. The outcome lands in the private ossBean.
        viewModelScope.launch {
            val beanResponse = handleResponse(withContext<ResponseBean<OssBean>>(Dispatchers.IO) {
                val bean = try {
                    HttpClient.api.service().upload(body)
                } catch (e: Throwable) {
                    val exception = ApiException.from(e)
                    EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, exception.message))
                    return@withContext exception.toResponse()
                }
                // The same auth codes as in uploadFile cause logout and cancellation, so ossBean
                // is not posted in that case.
                if (bean.result == 403 || (bean.result == 1001) || (bean.result == 1000) || (bean.result == 1002)) {
                    //熔断机制开启，暂停一切操作
                    LogUtil.e("HealthRequest", "request auth invalid")
                    AccountManager.getInstance().logout()
                    EventBus.getDefault().post(SystemEvent(1))
                    this.cancel()
                }
                bean
            })
            if (beanResponse.result == 1 && beanResponse.data != null) {
                ossBean.postValue(beanResponse.data)
            } else {
                ossBean.postValue(null)
            }
        }
    }

    /**
     * Looks up the type from the file name's extension with the JDK's file name map, and returns
     * null when the name is not known.
     */
    fun getMimeType(file: File): String? {
        val fileNameMap = URLConnection.getFileNameMap()
        return fileNameMap.getContentTypeFor(file.name)
    }

    fun getFilePart(name: String, file: File): MultipartBody.Part {
        var mimeType = getMimeType(file)
        // Types that cannot be found fall back to multipart/form-data.
        if (mimeType == null) {
            mimeType = "multipart/form-data"
        }
        return MultipartBody.Part.createFormData(name, file.name, file.asRequestBody(mimeType.toMediaTypeOrNull()))
    }

    /**
     * The Uri is read only when OkHttp writes the body, not when the part is built.
     */
    fun getPart(name: String, fileName: String, uri: Uri): MultipartBody.Part {
        return MultipartBody.Part.createFormData(name, fileName, UriRequestBody(uri))
    }

    /**
     * Streams the content behind a Uri through the application's ContentResolver, asking the
     * resolver again in each method.
     */
    class UriRequestBody(val uri: Uri) : RequestBody() {
        @Throws(FileNotFoundException::class)
        override fun contentLength(): Long {
            // Opens and closes a descriptor on each call. It returns -1 when the resolver gives
            // none, which OkHttp reads as an unknown length.
            val fileDescriptor = AppContextHolder.getApplication()!!.contentResolver.openFileDescriptor(uri, "r")
            return fileDescriptor?.use { it.statSize } ?: -1
        }

        override fun contentType(): MediaType {
            // Falls back to multipart/form-data when the resolver reports no type.
            return (AppContextHolder.getApplication()!!.contentResolver.getType(uri) ?: "multipart/form-data").toMediaType()
        }

        @Throws(IOException::class)
        override fun writeTo(sink: BufferedSink) {
            // Each write opens a fresh stream, so the body can be written more than once.
            val inputStream = AppContextHolder.getApplication()!!.contentResolver.openInputStream(uri)
            inputStream?.use {
                // Reads contentLength() bytes from the stream, or all of it when the length is
                // unknown; a null stream writes nothing.
                val length = contentLength()
                sink.writeAll(if (length >= 0) Buffer().readFrom(it, length) else Buffer().readFrom(it))
            }
        }
    }
}
