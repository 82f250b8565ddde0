package app.request

import app.http.task.BaseTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.internal.InternalTask
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

/**
 * 举报状态接口
 */
class ComplainStatusTask(targetId: String) : BaseTask<Int>() {


    init {
        addParams("complainEventId", targetId)
    }

    companion object {
        @JvmStatic
        fun getGson(): Gson {
            return InternalTask.gson
        }
    }

    private inner class ComplainStatusResponseType : TypeToken<ResponseBean<Int>>()

    override fun onRequestResult(reader: Reader?) {
        responseBean = getGson().fromJson(reader, ComplainStatusResponseType().type)
    }

    override fun getPath(): String {
        return "/sampleorg/complain/getComplain"
    }
}
