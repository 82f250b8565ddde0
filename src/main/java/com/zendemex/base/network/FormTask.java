package com.zendemex.base.network;

import app.http.task.BaseTask;

/**
 * 表单请求：子类给出 getPath 和 onRequestResult，发送、签名和错误处理由 BaseTask 完成
 * @param <T>
 */
public abstract class FormTask<T> extends BaseTask<T> {

    public FormTask() {
    }

    public FormTask(boolean flag) {
        super(flag);
    }
}
