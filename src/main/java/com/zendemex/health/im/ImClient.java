/*
 * Keeps a single WebSocket connection to the message server and hands its events to a
 * WebSocketReceiver that shares this class's PostOffice. startConnectService, joinRoom and
 * joinLiveRoom connect only when the status is not CONNECTED. createWebSocket also refuses while
 * logged out or while already connecting or connected; otherwise it picks a URL and opens the
 * socket. The receiver callbacks move mSocketStatus through CONNECTING, CONNECTED, CLOSING and
 * NONE, and only a failure schedules a delayed reconnect that rotates to the next address. close
 * cancels any pending reconnect and closes with the normal-closure code 1000.
 */
package com.zendemex.health.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrorel.basic.http.net.ConfigConstant;
import com.ixrorel.basic.view.UIToast;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.util.Loger;
import com.zendemex.health.MyApplication;
import com.zendemex.health.bean.ServiceConfigBean;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;

/**
 * 客户端监听服务端的信息
 */
public class ImClient {
    private static ImClient client;

    private WebSocket mWebSocket;

    private ServiceConfigBean serviceConfigBean;
    private Disposable retryDisposable;
    /**
     * Position in the configured address list of the URL to dial next; setServiceConfigBean resets
     * it to 0 and retry advances it.
     */
    private int urlIndex = 0;

    //socket状态
    public int mSocketStatus = SocketStatus.NONE;

    private PostOffice postOffice = new PostOffice();

    /**
     * Each override first lets WebSocketReceiver do its own handling, then updates this client's
     * status and socket reference.
     */
    private WebSocketReceiver webSocketReceiver = new WebSocketReceiver(postOffice) {
        @Override
        public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
            super.onOpen(webSocket, response);
            mWebSocket = webSocket;
            mSocketStatus = ImClient.SocketStatus.CONNECTED;
            Loger.e("socket--", "socket  onOpen");
        }

        @Override
        public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
            super.onClosing(webSocket, code, reason);
            mSocketStatus = ImClient.SocketStatus.CLOSING;
            Loger.e("socket--", "socket  onClosing");
        }

        @Override
        public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
            super.onClosed(webSocket, code, reason);
            mSocketStatus = ImClient.SocketStatus.NONE;
            // Dropping the finished socket means close() will not try to close it again.
            mWebSocket = null;
            Loger.e("socket--", "socket  onClosed");
        }

        @Override
        public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response) {
            super.onFailure(webSocket, t, response);
            mSocketStatus = ImClient.SocketStatus.NONE;
            mWebSocket = null;
            Loger.e("socket--", "onFailure  " + t.getMessage());
            // Only onFailure triggers a reconnect; a normal onClosed leaves the status at NONE
            // with no retry.
            retry();
        }
    };

    private ImClient() {
    }

    public static ImClient getInstance() {
        if (client == null) {
            synchronized (ImClient.class) {
                if (client == null) {
                    client = new ImClient();
                }
            }
        }
        return client;
    }

    /**
     * A new config restarts rotation at the first address; the sid reaches the receiver only when
     * the bean is present and the sid is non-empty.
     */
    public void setServiceConfigBean(ServiceConfigBean bean) {
        this.serviceConfigBean = bean;
        this.urlIndex = 0;
        if (webSocketReceiver != null && bean != null && !TextUtils.isEmpty(bean.getSid())) {
            webSocketReceiver.setSid(bean.getSid());
        }

    }

    /**
     * joinRoomType only changes the log and toast text: 0 is reported as a first connection and
     * any other value as a reconnect. Callers pass 0 (start), 1 (retry), 2 (joinRoom) and 3
     * (joinLiveRoom).
     */
    private void createWebSocket(int joinRoomType) {
        //未登录之前，不进行房间链接
        if (!CurrentData.user().alreadyLogin()) {
            if (!"https://".equals(ConfigConstant.SCHEME)) {
                UIToast.show(MyApplication.mContext, "未登录");
            }
            return;
        }
        if (!"https://".equals(ConfigConstant.SCHEME)) {
            UIToast.show(MyApplication.mContext, joinRoomType == 0 ? "第一次链接socket": "重连socket");
        }

        Loger.e("socket--", joinRoomType == 0 ? "第一次链接socket" : "重连socket");
        // Setting CONNECTING before the socket opens makes any call that arrives before onOpen or
        // onFailure return here instead of opening a second socket.
        if (mSocketStatus == SocketStatus.CONNECTING || mSocketStatus == SocketStatus.CONNECTED) {
            return;
        }
        mSocketStatus = SocketStatus.CONNECTING;
        String url;
        if (serviceConfigBean != null && serviceConfigBean.getAddress() != null && serviceConfigBean.getAddress().size() > 0) {
            // Failures cycle through the list; with three addresses, successive retries dial
            // indices 1, 2, 0, 1 and so on.
            url = serviceConfigBean.getAddress().get(urlIndex);
        } else {
            // All three branches read the same websocket setting from the remote config.
            if (ConfigConstant.SCHEME.equals("https://test-")) {
                url = CurrentData.remoteConfig().get().getSetting().getWebsocket();
            } else if (ConfigConstant.SCHEME.equals("http://dev-")) {
                url = CurrentData.remoteConfig().get().getSetting().getWebsocket();
            } else {
                url = CurrentData.remoteConfig().get().getSetting().getWebsocket();
            }
        }
        // A fresh client is built for each attempt. The 5-second ping turns a silent dead link
        // into onFailure, and OkHttp's own connection retry is off so failures reach retry() here.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(50, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .pingInterval(5, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        // newWebSocket returns at once; the status stays CONNECTING until onOpen or onFailure.
        mWebSocket = httpClient.newWebSocket(request, webSocketReceiver);

    }

    private void retry() {
        Loger.e("socket--", "重连方法  " + "重连socket");
        // Cancelling a pending timer keeps at most one reconnect queued.
        if (retryDisposable != null && !retryDisposable.isDisposed()) {
            retryDisposable.dispose();
        }
        // Observable.timer emits once after 5 seconds on RxJava's default computation scheduler,
        // so the reconnect runs off the main thread.
        retryDisposable = Observable.timer(5, TimeUnit.SECONDS)
                .subscribe(aLong -> {
                    // 轮换到下一个服务地址
                    if (serviceConfigBean != null && serviceConfigBean.getAddress() != null && serviceConfigBean.getAddress().size() > 0) {
                        // The index wraps at the last address: with size 3, index 2 goes back to
                        // 0.
                        if (urlIndex < serviceConfigBean.getAddress().size() - 1) {
                            urlIndex++;
                        } else {
                            urlIndex = 0;
                        }
                    }
                    createWebSocket(1);
                }, Throwable::printStackTrace);
    }

    public PostOffice postOffice() {
        return postOffice;
    }

    public void startConnectService() {
        if (mSocketStatus != ImClient.SocketStatus.CONNECTED) {
            createWebSocket(0);
        }
    }

    public void joinRoom(String sid) {
        if (mSocketStatus != ImClient.SocketStatus.CONNECTED) {
            createWebSocket(2);
        }
        // The join request goes to the receiver straight after the connection attempt starts,
        // without waiting for onOpen.
        webSocketReceiver.joinRoom(sid);
    }

    public void joinLiveRoom(String sid, String liveRoomId) {
        if (mSocketStatus != ImClient.SocketStatus.CONNECTED) {
            createWebSocket(3);
        }
        webSocketReceiver.joinLiveRoom(sid, liveRoomId);
    }

    public void leaveRoom() {
        webSocketReceiver.leaveRoom();
    }

    /**
     * Cancelling the retry first stops a scheduled reconnect from reopening the socket; the status
     * itself is updated later by onClosing and onClosed.
     */
    public void close() {  //断开连接
        if (retryDisposable != null && !retryDisposable.isDisposed()) {
            retryDisposable.dispose();
        }
        webSocketReceiver.close();
        if (mWebSocket != null) {
            mWebSocket.close(1000, "");
        }
    }

    /**
     * Plain int constants with source-only retention serve as the connection states.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface SocketStatus {
        int NONE = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSING = 3;
    }

}
