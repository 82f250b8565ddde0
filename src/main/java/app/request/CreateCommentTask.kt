package app.request

import app.http.task.BaseTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.gson.GsonUtil
import java.io.Reader

/**
 * 创建评论
 */
class CreateCommentTask : BaseTask<Any>() {

    private inner class CreateCommentResponseType : com.google.gson.reflect.TypeToken<ResponseBean<Any>>()

    override fun onRequestResult(reader: Reader?) {
        responseBean = GsonUtil.createGson().fromJson(
            reader,
            CreateCommentResponseType().type
        )
    }

    override fun getPath(): String {
        return "/interaction/score/createCommentAndScore"
    }

}
