package app.request

import app.http.task.BaseTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.internal.InternalTask
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.PsyTestBean
import java.io.Reader

/**
 * 心里测试bannerTask
 */
class PsyBannerTask : BaseTask<PsyTestBean>() {

    companion object {
        @JvmStatic
        fun getGson(): Gson {
            return InternalTask.gson
        }
    }

    private inner class PsyBannerResponseType : TypeToken<ResponseBean<PsyTestBean>?>()

    @Throws(Exception::class)
    override fun onRequestResult(reader: Reader?) {
        responseBean = getGson().fromJson(reader, PsyBannerResponseType().type)
    }

    override fun getPath(): String {
        return "/scale/getScaleBanner"
    }
}
