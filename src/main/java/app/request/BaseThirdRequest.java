/*
 * Base for loaders that call outside HTTP services: fetchBody sends a GET through HttpRequest and
 * returns the raw body text, which subclasses parse themselves.
 */
package app.request;

import com.ixrorel.basic.http.NameValuePair;
import com.ixrorel.basic.http.net.HttpRequest;

import java.util.List;

import app.health.util.HealthLog;

public abstract class BaseThirdRequest {


    /**
     * GET 请求第三方接口，返回响应体文本，失败或无响应体时返回空串
     */
    public  String fetchBody(String url, List<NameValuePair> params) {
        HealthLog.info("somao--","BaseThirdRequest  "+url);
        okhttp3.Response response = null;
        try {
            // string() reads the whole body before the finally block closes the response. If get
            // returns null, the body() call throws and is caught, so the caller still gets an
            // empty string.
            response = new HttpRequest().get(url, null, params);
            if (response.body() != null) {
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(response!=null){
                response.close();
            }
        }
        return "";
    }


}
