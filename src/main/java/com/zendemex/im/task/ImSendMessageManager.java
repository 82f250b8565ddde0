/*
 * Shared UploadManager that creates SendMessageRequest tasks. Once media is uploaded, it rewrites
 * the message body with the uploaded file details.
 */
package com.zendemex.im.task;

import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.http.NameValuePair;
import com.ixrorel.basic.rxjava.EmptyOptional;
import app.health.util.JsonUtil;
import com.zendemex.health.bean.VoiceBean;
import com.zendemex.health.manager.UploadManager;
import com.zendemex.im.entity.ChatCommentBean;
import com.zendemex.im.entity.ImageBean;

import java.util.List;

public class ImSendMessageManager extends UploadManager<Object, SendMessageRequest> {

    private static ImSendMessageManager uploadManager = new ImSendMessageManager();

    private ImSendMessageManager() {

    }

    @Override
    protected SendMessageRequest createTask() {
        // Tasks are created with isLoadCache set to false.
        return new SendMessageRequest(false);
    }

    @Override
    protected void handMediaData(EmptyOptional<String> image, EmptyOptional<String> video, EmptyOptional<String> audio, String groupId, SendMessageRequest task) {
        // Expects parameter index 3 to hold the message body JSON. Only the first uploaded image
        // is used: its source becomes the cover and file URL, and its size is written as
        // width*height (640 and 480 give "640*480").
        if (!image.isEmpty()) {
            String body = task.getParams().get(3).getValue();
            ChatCommentBean bean = GsonUtil.createGson().fromJson(body, ChatCommentBean.class);
            List<ImageBean> list = JsonUtil.parseArray2(image.get(), ImageBean.class);
            bean.getExtBean().setCover(list.get(0).getSource());
            bean.getExtBean().setFileurl(list.get(0).getSource());
            bean.setStatus(1);
            bean.getExtBean().setSize(list.get(0).getWidth() + "*" + list.get(0).getHeight());
            task.getParams().set(3, new NameValuePair("body", bean.toString()));
        }
        // Reparses parameter 3, so when both image and audio are present the audio edits apply on
        // top of the image edits. Video and groupId are not used.
        if (!audio.isEmpty()) {
            String body = task.getParams().get(3).getValue();
            ChatCommentBean bean = GsonUtil.createGson().fromJson(body, ChatCommentBean.class);
            List<VoiceBean> list = JsonUtil.parseArray2(audio.get(), VoiceBean.class);
            bean.getExtBean().setFileurl(list.get(0).getPlayUrl());
            bean.getExtBean().setDuratio(list.get(0).getDuration() + "");
            bean.setStatus(1);
            task.getParams().set(3, new NameValuePair("body", bean.toString()));
        }
    }

    public static ImSendMessageManager getInstance() {
        return uploadManager;
    }

}
