package app.request

import app.http.task.BaseTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.internal.InternalTask
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.PsycFilterBean
import java.io.Reader

/**
* 心里测试 筛选条件获取
*/
class PsycFilterTask : BaseTask<PsycFilterBean>() {

    companion object {
        @JvmStatic
        fun getGson(): Gson {
            return InternalTask.gson
        }
    }

    private inner class PsycFilterResponseType : TypeToken<ResponseBean<PsycFilterBean>?>()

    override fun onRequestResult(reader: Reader) {
        responseBean = getGson().fromJson(reader, PsycFilterResponseType().type)
    }

    override fun getPath(): String {
        return "/scale/getFilterItems"
    }
}
