package app.request

import app.http.task.BaseTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.gson.GsonUtil
import com.google.gson.reflect.TypeToken
import java.io.Reader

class ReportComplaintTask(
    // 举报对象 id
    targetId: String,
    // 对象名称
    name: String,
    // 举报类型
    complainType: Int,
    // 对象
    complainAttribute: String,
    // 内容
    content: String
) : BaseTask<Any>() {


    init {
        addParams("complainEventId", targetId)
        addParams("complainEventName", name)
        addParams("complainType", complainType.toString())
        addParams("complainAttribute", complainAttribute)
        addParams("content", content)
    }

    private inner class ReportComplaintResponseType : TypeToken<ResponseBean<Any>>()

    override fun onRequestResult(reader: Reader?) {
        responseBean = GsonUtil.createGson().fromJson(
            reader,
            ReportComplaintResponseType().type
        )
    }

    override fun getPath(): String {
        return "/sampleorg/complain/saveComplain"
    }
}
