/*
 * Fetches hot search terms as a ResponseDataBeanInt of HotSearchParser items. onRequestResult
 * declares no checked exception because Gson's fromJson throws only unchecked ones.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.HotSearchParser;
import com.zendemex.base.bean.ResponseDataBeanInt;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

/**
 * 热门搜索
 */
public class HotSearchRequest extends BaseTask<ResponseDataBeanInt<HotSearchParser>> {
    @Override
    public void onRequestResult(Reader reader) {
        Type type = new TypeToken<ResponseBean<ResponseDataBeanInt<HotSearchParser>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/app/hotSearch/getList";
    }

}
