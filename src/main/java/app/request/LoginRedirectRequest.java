/*
 * Builds the unified login redirect request against a fixed login host. It copies the caller's
 * parameters in and lowers the dev and test schemes from https to http. The reply body is not
 * parsed.
 */
package app.request;

import java.io.Reader;
import java.util.Map;

import app.http.task.BaseTask;

/**
 * 用于处理登录统一跳转
 */
public class LoginRedirectRequest extends BaseTask<Object> {
    public LoginRedirectRequest(Map<String, String> params) {
        // A null map adds no parameters. Otherwise each entry is added in the map's key-set order.
        if (params != null) {
            for (String key : params.keySet()) {
                addParams(key, params.get(key));
            }
        }
    }

    @Override
    public String getScheme() {
        if ("https://dev-".equals(super.getScheme())) {
            return "http://dev-";
        } else if ("https://test-".equals(super.getScheme())) {
            return "http://test-";
        } else
            return super.getScheme();
    }

    @Override
    public String getHost() {
        return "login.service.example";
    }

    @Override
    public String getPath() {
        return "/user/login/redirect";
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
    }
}
