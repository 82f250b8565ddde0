/*
 * Fetches the adverts for one placement code and supplies a cache key built from that code.
 * Setting the code through setCode or addParams keeps the field read by cacheKey and the sent
 * parameter in step. A successful reply without a server expiry gets a one-hour lifetime.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.NameValuePair;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.AdBean;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

public class GetIndexAdTask extends FormTask<List<AdBean>> {

    /**
     * Written only by setCode and read only by cacheKey.
     */
    private String code;

    public GetIndexAdTask(boolean isCache) {
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<List<AdBean>>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
        // Only a reply with result 1 and expireTime 0 is changed: now plus 1000*60*60 = 3,600,000
        // ms, one hour; a nonzero server expiry is kept.
        if (responseBean != null && responseBean.getResult() == 1 && responseBean.getExpireTime() == 0)
            responseBean.setExpireTime(System.currentTimeMillis() + 1000 * 60 * 60);
    }

    @Override
    public String cacheKey() {
        // For code "home" the key is "/app/advert/getByCode?code=home"; before any code is set,
        // String.format writes "code=null".
        return String.format(Locale.CHINA, "%s?code=%s", getPath(), code);
    }

    public void setCode(String code) {
        this.code = code;
        super.addParams("code", code);
    }

    @Override
    public void addParams(String name, String value) {
        // Redirects "code" through setCode so the field and the parameter always match; name must
        // not be null, since equals is called on it.
        if (name.equals("code")) {
            setCode(value);
            return;
        }
        super.addParams(name, value);
    }

    @Override
    protected String getPath() {
        return "/app/advert/getByCode";
    }

    @Override
    public void onError(List<NameValuePair> httpParams, List<NameValuePair> headers, Throwable throwable) {
        // 失败不回调
    }
}
