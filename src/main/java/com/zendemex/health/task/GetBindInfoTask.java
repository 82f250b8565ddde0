/*
 * Asks the secure user endpoint for the signed-in user's bind info and decodes the reply's data as
 * a string-to-string map, which is stored in the inherited responseBean field.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Map;

public class GetBindInfoTask extends FormTask<Map<String,String>> {

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        // The anonymous TypeToken subclass keeps the full nested generic type, which erasure would
        // otherwise drop before Gson sees it.
        Type type = new TypeToken<ResponseBean<Map<String,String>>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected String getPath() {
        return "/user/secure/getBindInfo";
    }

    public @interface StateCode{
        /**
         * Fields declared in an annotation type are implicitly public static final, so callers can
         * compare a reply's state code against this as a plain int.
         */
        int StateCode_No_Bind = 100101019;// 未绑定
    }
}
