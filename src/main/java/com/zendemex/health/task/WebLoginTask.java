/*
 * Form request that copies every entry of the given map into form fields, overrides scheme and
 * host, and ignores the reply body.
 */
package com.zendemex.health.task;

import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.util.Map;

public class WebLoginTask extends FormTask<Object> {

    public WebLoginTask(Map<String, String> params) {
        if (params != null) {
            for (String i : params.keySet()) {
                addParams(i, params.get(i));
            }
        }
    }

    @Override
    public String getScheme() {
        if ("https://dev-".equals(super.getScheme())) {
            return "http://dev-";
        }
        if ("https://test-".equals(super.getScheme())) {
            return "http://test-";
        }
        return super.getScheme();
    }

    @Override
    public String getHost() {
        return "login.sample-platform.example";
    }

    @Override
    protected String getPath() {
        return "/user/login/redirect";
    }

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // 此接口不解析返回值
    }
}
