/*
 * Requests the popup advert configuration and parses the reply into a ResponseBean holding a
 * RemoteEntity, kept in the inherited responseBean field.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.RemoteEntity;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

/**
 * 获取弹窗广告
 */
public class PopupAdvertRequest extends BaseTask<RemoteEntity> {
    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // The TypeToken subclass keeps the generic ResponseBean<RemoteEntity> type so Gson can
        // build it.
        Type mType = new TypeToken<ResponseBean<RemoteEntity>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, mType);
    }

    @Override
    public String getPath() {
        return "/app/config/getPopupAdvert";
    }

}
