/*
 * Calls the /interaction/score/deleteCommentAndScore path through BaseTask and parses the reply
 * into a ResponseBean.
 */
package app.request

import app.http.task.BaseTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.gson.GsonUtil
import com.google.gson.reflect.TypeToken
import java.io.Reader

class DeleteCommentScoreTask : BaseTask<Any>() {
    override fun onRequestResult(reader: Reader?) {
        // The anonymous TypeToken keeps the generic ResponseBean<Any> type so Gson can deserialize
        // it.
        responseBean = GsonUtil.createGson().fromJson(reader, object : TypeToken<ResponseBean<Any>>() {}.type)
    }

    override fun getPath(): String {
        return "/interaction/score/deleteCommentAndScore"
    }

}
