package app.request

import app.http.task.BaseTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.internal.InternalTask
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

/**
 * 心里测试 测试列表
 */
class PsyTestListTask : BaseTask<Any>() {

    companion object {
        @JvmStatic
        fun getGson(): Gson {
            return InternalTask.gson
        }
    }

    private inner class PsyTestListResponseType : TypeToken<ResponseBean<Any>?>()

    override fun onRequestResult(reader: Reader) {
        responseBean = getGson().fromJson(reader, PsyTestListResponseType().type)
    }

    override fun getPath(): String {
        return "/scale/getList"
    }
}
