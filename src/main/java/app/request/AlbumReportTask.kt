package app.request

import app.http.task.BaseTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.gson.GsonUtil
import com.google.gson.reflect.TypeToken
import java.io.Reader

/**
 * 专辑举报
 */
class AlbumReportTask : BaseTask<Any>() {
    private inner class AlbumReportResponseType : TypeToken<ResponseBean<Any>>()

    override fun onRequestResult(reader: Reader?) {
        responseBean = GsonUtil.createGson().fromJson(reader, AlbumReportResponseType().type)
    }

    override fun getPath(): String {
        return "/cms/album/reportAlbum"
    }
}
