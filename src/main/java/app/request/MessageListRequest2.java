/*
 * Requests the message list and parses it into ResponseDataBean items of MessageDetailBean. It
 * then turns each item's ext JSON string into an ExtBean holding the optional content and type
 * values. Any failure during that second pass leaves the parsed response in place.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.MessageDetailBean;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.task.BaseTask;

/**
 * 消息列表接口
 */
public class MessageListRequest2 extends BaseTask<ResponseDataBean<MessageDetailBean>> {
    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type mType = new TypeToken<ResponseBean<ResponseDataBean<MessageDetailBean>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, mType);
        // A null responseBean, data, list or content makes the outer catch end the pass. Items
        // already converted keep their ExtBean.
        try {
            // 将扩展字段的 JSON 字符串解析为 ExtBean
            List<MessageDetailBean> list = responseBean.getData().getList();
            for (int i = 0; i < list.size(); i++) {
                String ext = list.get(i).getContent().getExtStr();
                // Items without an ext string are skipped and keep whatever ext_ they had.
                if (ext == null) {
                    continue;
                }
                // A malformed ext string only skips that one item; the loop goes on with the next.
                try {
                    JSONObject jsonObject = new JSONObject(ext);
                    // The ExtBean is created only when a key is present. For example, {"type":3}
                    // gives type 3 and null content, while {} sets ext_ to null.
                    MessageDetailBean.ExtBean extBean = null;
                    if (jsonObject.has("content")) {
                        extBean = new MessageDetailBean.ExtBean();
                        extBean.content = jsonObject.getString("content");
                    }
                    if (jsonObject.has("type")) {
                        if (extBean == null)
                            extBean = new MessageDetailBean.ExtBean();
                        extBean.type = jsonObject.getInt("type");
                    }
                    list.get(i).getContent().setExt_(extBean);
                } catch (JSONException ignore) {
                }
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public String getPath() {
        return "/message/v2/message/getMessageList";
    }
}
