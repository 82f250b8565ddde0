package app.request

import app.http.task.BaseTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.gson.GsonUtil
import java.io.Reader

/**
 * 更新评论
 */
class UpdateCommentTask : BaseTask<Any>() {

    private inner class UpdateCommentResponseType : com.google.gson.reflect.TypeToken<ResponseBean<Any>>()

    override fun onRequestResult(reader: Reader?) {
        responseBean = GsonUtil.createGson().fromJson(
            reader,
            UpdateCommentResponseType().type
        )
    }

    override fun getPath(): String {
        return "/interaction/score/updateCommentAndScore"
    }

}
