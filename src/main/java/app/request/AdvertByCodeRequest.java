/*
 * Fetches the adverts for one code. The code is kept both in the code field and as a request
 * parameter, so cacheKey can build a per-code key. When the server gives a successful reply with
 * no expiry, the parsed reply is given one of one hour.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.NameValuePair;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.AdBean;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

import app.http.task.BaseTask;

/**
 * 根据code获取广告
 */
public class AdvertByCodeRequest extends BaseTask<List<AdBean>> {

    public String code;

    public AdvertByCodeRequest(boolean isLogout) {
    }

    public void setCode(String code) {
        this.code = code;
        super.addParams("code", code);
    }

    @Override
    public void addParams(String key, String value) {
        // A "code" key is routed through setCode so the field and the parameter stay in step.
        // Without this, cacheKey would read a stale or null code.
        if (key.equals("code")) {
            setCode(value);
        } else
            super.addParams(key, value);
    }

    @Override
    public String cacheKey() {
        // Each code gets its own cache entry. For example, code "home" gives
        // "/app/advert/getByCode?code=home".
        return String.format(Locale.CHINA, "%s?code=%s", getPath(), code);
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<List<AdBean>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
        if (responseBean != null && responseBean.getResult() == 1 && responseBean.getExpireTime() == 0) {
            // 60 * 1000 * 60 ms is 3,600,000 ms, one hour from now. It is set only when result is
            // 1 and the expiry came back as 0.
            responseBean.setExpireTime(System.currentTimeMillis() + 60 * 1000 * 60);
        }
    }

    @Override
    public void onError(List<NameValuePair> headers, List<NameValuePair> params, Throwable throwable) {

    }

    @Override
    public String getPath() {
        return "/app/advert/getByCode";
    }

}
