/*
 * Receives OkHttp results on a background thread and passes them to a BackJsonDataListener on the
 * thread that built the callback. Both onFailure and onResponse wrap a string in a Message and
 * post it to an inner Handler. arg1 tells the two cases apart. The Handler holds the Activity only
 * weakly and calls the listener only while that Activity still exists, passing along the caller's
 * type tag.
 */
package com.zendemex.base.okhttp.exception;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.zendemex.base.okhttp.listener.BackJsonDataListener;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 用于处理response回调信息
 */
public class CommonJsonCallBack implements Callback {

    private BackJsonDataListener listener;

    private int type;

    private final CommonHeadler handler;

    /**
     * The no-argument Handler binds to the Looper of the thread running this constructor, so it
     * must be built on a thread that has one, such as the main thread.
     */
    public CommonJsonCallBack(Activity activity, BackJsonDataListener listener, int type) {
        handler = new CommonHeadler(activity);
        this.listener = listener;
        this.type = type;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        Message message = Message.obtain();
        message.obj = e.getMessage();
        // The codes 0 and 200 are the only ones handleMessage acts on. Any other value is dropped.
        message.arg1 = 0;
        handler.sendMessage(message);
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        Message message = Message.obtain();
        // The whole body is read here, on the OkHttp thread. Any reply that arrives is sent with
        // arg1 200, whatever its HTTP status.
        message.obj = response.body().string();
        message.arg1 = 200;
        handler.sendMessage(message);
    }


    private class CommonHeadler extends Handler {
        private final WeakReference<Activity> mActivity;

        private CommonHeadler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the Activity has been garbage-collected, the message is dropped and the listener
            // is never called.
            if (mActivity.get() != null) {
                String responseStr = (String) msg.obj;
                int code = msg.arg1;
                switch (code) {
                    case 0:
                        listener.Error(responseStr, type);
                        break;
                    case 200://请求成功
                        listener.Success(responseStr, type);
                        break;
                }
            }
        }
    }
}
