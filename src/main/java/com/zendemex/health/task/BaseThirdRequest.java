/*
 * Performs a plain GET through HttpRequest to a full server address and returns the body as a
 * string. It does not go through FormTask, and the class is only used through subclasses.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.http.NameValuePair;
import com.ixrorel.basic.http.net.HttpRequest;
import com.zendemex.base.util.Loger;

import java.util.List;

import okhttp3.Response;

public abstract class BaseThirdRequest {

    /**
     * 发出请求
     *
     * @return 请求结果
     */
    public String getResponse(String server, List<NameValuePair> requestParams) {
        Loger.i("somao--","BaseThirdRequest  "+server);
        // An empty string is returned for a missing body or for any exception, so a failure looks
        // the same as an empty reply.
        String response = "";
        Response execute = null;
        try {
            execute = new HttpRequest().get(server, null, requestParams);
            if (execute.body() == null){
                return response;
            }
            response = execute.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (execute!=null){
                execute.close();
            }
        }

        return response;
    }

}
