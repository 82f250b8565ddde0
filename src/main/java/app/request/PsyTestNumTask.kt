package app.request

import app.http.task.BaseTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.internal.InternalTask
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.TestNumBean
import java.io.Reader

/**
* 心理测试用户完成测试数量和总数的接口
*/
class PsyTestNumTask : BaseTask<TestNumBean>() {

    companion object {
        @JvmStatic
        fun getGson(): Gson {
            return InternalTask.gson
        }
    }

    private inner class PsyTestNumResponseType : TypeToken<ResponseBean<TestNumBean>>()

    override fun onRequestResult(reader: Reader) {
        responseBean = getGson().fromJson(reader, PsyTestNumResponseType().type)
    }

    override fun getPath(): String {
        return "/scale/finishNumber"
    }
}
