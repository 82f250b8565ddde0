/*
 * Fetches a page of messages, then turns each message's extStr JSON text into a typed ExtBean set
 * on that message's content. Gson fills only the raw string, so the loop derives ext_ from it and
 * edits the decoded response in responseBean in place.
 */
package com.zendemex.health.task;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.network.FormTask;
import com.zendemex.health.bean.MessageDetailBean;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageGroupDetailTask extends FormTask<ResponseDataBean<MessageDetailBean>> {

    @Override
    protected void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<MessageDetailBean>>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
        // The outer catch absorbs a null response, data, list or content: the loop stops at that
        // point and what was already decoded is kept.
        try {
            List<MessageDetailBean> data = responseBean.getData().getList();
            for (int i = 0; i < data.size(); i++) {
                String extStr = data.get(i).getContent().getExtStr();
                if (extStr == null) {
                    continue;
                }
                // A malformed extStr affects only its own message; the loop moves on to the next
                // one.
                try {
                    JSONObject jsonObject = new JSONObject(extStr);
                    // Stays null when the JSON has neither key, so ext_ is then set to null; for
                    // example {"type":2} gives an ExtBean with type 2 and content unset.
                    MessageDetailBean.ExtBean extBean = null;
                    if (jsonObject.has("content")) {
                        extBean = new MessageDetailBean.ExtBean();
                        extBean.content = jsonObject.getString("content");
                    }
                    if (jsonObject.has("type")) {
                        if (extBean == null) {
                            extBean = new MessageDetailBean.ExtBean();
                        }
                        extBean.type = jsonObject.getInt("type");
                    }
                    data.get(i).getContent().setExt_(extBean);
                } catch (JSONException e) {
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected String getPath() {
        return "/message/v2/message/getMessageList";
    }
}
