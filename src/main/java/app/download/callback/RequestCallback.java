/*
 * Passes OkHttp callbacks, which run off the UI thread, to a DownloadListener on the thread that
 * created this callback. Each outcome becomes a Message that carries the text and a status code,
 * and UiHandler dispatches it together with the stored position. Handler's no-argument constructor
 * binds to the current thread's Looper, so this callback must be constructed on a thread that has
 * a Looper.
 */
package app.download.callback;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import app.download.listener.DownloadListener;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RequestCallback implements Callback {

    // arg1: 200 = success, 0 = failure; results are dropped once the activity is gone
    public class UiHandler extends Handler {
        /**
         * Held weakly, so a pending message does not keep a finished activity in memory.
         */
        public final WeakReference<Activity> activityRef;

        public UiHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }

            int arg = msg.arg1;

            switch (arg) {
                case 200 :
                    // On success, obj holds the full response body text, which onResponse has
                    // already read.
                    String resultMsg = (String) msg.obj;
                    listener.onSuccess(resultMsg, position);
                    break;
                case 0 :
                    // For a transport failure, obj is the exception message, which may be null;
                    // for an HTTP error status it is the response body text.
                    listener.onError((String) msg.obj, position);
                    break;
                default:
                    break;
            }
        }
    }

    public final UiHandler uiHandler;
    public DownloadListener listener;
    public int position;

    public RequestCallback(Activity activity, DownloadListener listener, int position) {
        uiHandler = new UiHandler(activity);
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Message message = Message.obtain();
        message.obj = e.getMessage();
        message.arg1 = 0;
        uiHandler.sendMessage(message);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The text is read here on the calling thread before posting. arg1 200 is set for a
        // successful response and 0 for an HTTP error status.
        String responseStr = response.body().string();
        Message message = Message.obtain();
        message.obj = responseStr;
        message.arg1 = response.isSuccessful() ? 200 : 0;
        uiHandler.sendMessage(message);
    }
}
