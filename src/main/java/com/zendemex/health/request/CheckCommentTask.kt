/*
 * A request for the check-comment path; the base class sends it, and onRequestResult parses the
 * reply into responseBean.
 */
package com.zendemex.health.request

import app.http.task.BaseTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.gson.GsonUtil
import java.io.Reader

/**
 * 是否可以点评：data 为 "0" 时当前用户还可以点评该内容
 */
class CheckCommentTask : BaseTask<String>() {

    /**
     * The subclass keeps ResponseBean<String>'s generic type, which Gson needs despite erasure.
     */
    private inner class CheckCommentResponseType : com.google.gson.reflect.TypeToken<ResponseBean<String>>()

    override fun onRequestResult(reader: Reader?) {
        responseBean = GsonUtil.createGson().fromJson(
            reader,
            CheckCommentResponseType().type
        )
    }

    override fun getPath(): String {
        return "/interaction/score/checkCommentAndScore"
    }

}
