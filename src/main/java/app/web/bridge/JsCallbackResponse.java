/*
 * Sends the result of a page-requested HTTP call back through the bridge callback as JSON text:
 * the data itself on success, or an object of code and message on failure.
 */
package app.web.bridge;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.http.Response;
import com.zendemex.health.ui.WebActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers the page's HTTP_POST: the data as JSON, or {result, msg} when the request failed.
 */
public class JsCallbackResponse implements Response<Object> {

    private final CallBackFunction function;

    public JsCallbackResponse(WebActivity activity, CallBackFunction function) {
        this.function = function;
    }

    @Override
    public void onSuccess(Object data) {
        function.onCallBack(GsonUtil.createGson().toJson(data));
    }

    @Override
    public void onFailure(int code, String msg) {
        Map<String, Object> error = new HashMap<>();
        // For example code 500 with msg "busy" goes back as {"result":500,"msg":"busy"}, though
        // the key order is not fixed.
        error.put("result", code);
        error.put("msg", msg);
        function.onCallBack(GsonUtil.createGson().toJson(error));
    }
}
