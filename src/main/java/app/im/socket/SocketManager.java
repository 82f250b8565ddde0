/*
 * Owns the app's single chat WebSocket: it picks a server address, opens the socket through
 * OkHttp, tracks connection state and reconnects after failures. connect runs network and login
 * checks, then opens the socket. The ImSocketClient subclass built in the constructor receives
 * OkHttp callbacks and updates webSocket and connectState. After onFailure, scheduleReconnect
 * waits five seconds, moves addressIndex to the next configured address and calls connect again.
 * Sending, pausing and closing go through socketListener, which was given listenerRegistry at
 * construction.
 */
package app.im.socket;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixrorel.basic.http.net.ConfigConstant;
import com.ixrorel.basic.view.UIToast;
import com.google.gson.Gson;
import com.zendemex.base.BaseApplication;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.MyApplication;
import com.zendemex.health.bean.ServiceConfigBean;

import app.config.AppConstants;
import app.health.util.HealthLog;
import app.push.config.PushConstants;
import app.upload.UploadManager;
import app.util2.LogUtils;
import com.zendemex.base.net.NetworkUtil2;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;

public class SocketManager {
    /**
     * Values of connectState. IDLE follows a close or failure. CONNECTING lasts from connect
     * opening a socket until onOpen. CONNECTED follows onOpen. CLOSED is set while the server is
     * closing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SocketState {
        int STATE_IDLE = 0;
        int STATE_CONNECTING = 1;
        int STATE_CONNECTED = 2;
        int STATE_CLOSED = 3;
    }


    /**
     * OkHttp listener for every socket this manager opens; it is created once in the constructor
     * and reused across reconnects.
     */
    public ImSocketClient socketListener;
    /**
     * Socket currently in use, or null after it closed or failed; the close and failure callbacks
     * ignore any other socket.
     */
    public WebSocket webSocket;
    public static SocketManager instance;

    public ServiceConfigBean serviceConfig;

    /**
     * Position in serviceConfig's address list of the server connect will use.
     */
    public int addressIndex = 0;
    /** 当前连接状态 */
    public volatile int connectState = 0;
    public UploadManager userSession;
    /**
     * Pending five-second reconnect timer; it is replaced whenever a new reconnect is scheduled.
     */
    public Disposable reconnectDisposable;

    public PacketListenerRegistry listenerRegistry = new PacketListenerRegistry();

    /**
     * Example: with three addresses and addressIndex 2, the timer resets the index to 0; with
     * addressIndex 0 it becomes 1. With no addresses configured the index is left alone and
     * connect falls back to a default URL. Observable.timer fires on RxJava's computation
     * scheduler, so connect runs off the main thread here.
     */
    private void scheduleReconnect() {
        HealthLog.error("socket--", "重连方法  重连socket");
        LogUtils.Companion.getInstance().saveToLocal(LogUtils.Companion.getInstance().createLogItem(1001, null, ImSocketClient.class.getSimpleName(), "onMessage", "126", "重连socket", null, null));
        // Dispose of an earlier timer first so that repeated failures do not stack several
        // reconnect attempts.
        if (reconnectDisposable != null && !reconnectDisposable.isDisposed()) {
            reconnectDisposable.dispose();
        }

        reconnectDisposable = Observable.timer(5, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Throwable {
                        if (getServiceConfig() != null && getServiceConfig().getAddress() != null && getServiceConfig().getAddress().size() > 0) {
                            if (getAddressIndex() < getServiceConfig().getAddress().size() - 1) {
                                addressIndex++;
                            } else {
                                setAddressIndex(0);
                            }
                        }
                        connect(1);
                    }
                }, Throwable::printStackTrace);
    }

    public SocketManager() {
        socketListener = new ImSocketClient(listenerRegistry) {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                setWebSocket(webSocket);
                connectState = SocketState.STATE_CONNECTED;
                HealthLog.error("socket--", "socket  onOpen");
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                // Push is marked disabled as soon as the server starts closing. connect does not
                // block the CLOSED state.
                PushConstants.PushFlags.enabled = false;
                connectState = SocketState.STATE_CLOSED;
                HealthLog.error("socket--", "socket  onClosing");
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                // Ignore callbacks from a socket that connect has already replaced; otherwise the
                // old socket's close would wipe the new socket's state and reference.
                if (webSocket != getWebSocket()) {
                    return;
                }
                PushConstants.PushFlags.enabled = false;
                connectState = SocketState.STATE_IDLE;
                // Cancelling drops the socket at once, and clearing the field lets later checks
                // see that no socket is active.
                if (getWebSocket() != null) {
                    getWebSocket().cancel();
                    setWebSocket(null);
                }
                HealthLog.error("socket--", "socket  onClosed");
                LogUtils.Companion.getInstance().saveToLocal(LogUtils.Companion.getInstance().createLogItem(1001, null, ImSocketClient.class.getSimpleName(), "onMessage", "126", "ws关闭", null, null));
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
                HealthLog.error("socket--", "onFailure  " + response);
                super.onFailure(webSocket, t, response);
                if (webSocket != getWebSocket()) {
                    return;
                }
                PushConstants.PushFlags.enabled = false;
                connectState = SocketState.STATE_IDLE;
                if (getWebSocket() != null) {
                    getWebSocket().cancel();
                    setWebSocket(null);
                }
                HealthLog.error("socket--", "onFailure  " + t);
                LogUtils.Companion.getInstance().saveToLocal(LogUtils.Companion.getInstance().createLogItem(1001, null, ImSocketClient.class.getSimpleName(), "onMessage", "126", "ws连接失败--" + new Gson().toJson(t), null, null));
                // Only a failure triggers a reconnect. After onClosed the socket stays idle until
                // ensureConnected, sendText or sendData calls connect.
                scheduleReconnect();

            }
        };
    }


    public void setServiceConfig(ServiceConfigBean serviceConfig) {
        this.serviceConfig = serviceConfig;
        // The session id becomes the client's login token only when it is non-empty. A null config
        // is stored but leaves the token unchanged.
        if (socketListener != null && serviceConfig != null && !TextUtils.isEmpty(serviceConfig.getSid())) {
            socketListener.setLoginToken(serviceConfig.getSid());
        }
    }

    /**
     * Lazily creates the shared instance, taking the class lock only while the instance is still
     * null.
     */
    public static SocketManager getInstance() {
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    /**
     * 返回监听器注册表。
     */
    public PacketListenerRegistry getListenerRegistry() {
        return listenerRegistry;
    }

    /**
     * Only the client's session is paused; webSocket and connectState are not touched here.
     */
    public void disconnect() {
        socketListener.pauseSession();
    }

    /**
     * 确保 socket 已连接。
     */
    public void ensureConnected() {
        if (connectState != SocketState.STATE_CONNECTED) {
            connect(0);
        }
    }

    /**
     * 关闭当前 socket 连接。
     */
    public void shutdown() {
        socketListener.closeSession();
        if (webSocket != null) {
            // 1000 is the WebSocket normal-closure status code.
            webSocket.close(1000, "");
        }
    }

    /**
     * synchronized keeps two callers from both passing the state check and opening two sockets.
     * type only picks the toast and log text: 0 reads as a first connection and any other value as
     * a reconnect, so sendText's 2 and sendData's 3 are reported as reconnects. With no network or
     * no logged-in user it returns without scheduling a retry.
     */
    private synchronized void connect(int type) {
        if (NetworkUtil2.getNetworkState(MyApplication.getInstance()) == 0) {//无网络
            HealthLog.error("socket--", "没有网络不尝试重连");
            return;
        }
        if (!CurrentData.getDataStore().isLoggedIn()) {
            if (!"https://".equals(ConfigConstant.SCHEME)) {
                UIToast.show(BaseApplication.mContext, "未登录");
            }
            return;
        }

        if (!"https://".equals(ConfigConstant.SCHEME)) {
            // The hop through observeOn puts the toast on the main thread, because connect may be
            // running on the reconnect timer's thread.
            new CompositeDisposable().add(Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
                        UIToast.show(BaseApplication.mContext, type == 0 ? "第一次链接socket" : "重连socket");
                    }, throwable -> {
                        throwable.printStackTrace();
                    }
            ));
        }
        HealthLog.error("socket--", type == 0 ? "第一次链接socket" : "重连socket");
        // This check comes after the toasts, so a call made while already connecting still shows a
        // toast but opens nothing.
        if (connectState == SocketState.STATE_CONNECTING
                || connectState == SocketState.STATE_CONNECTED) {
            return;
        }

        connectState = SocketState.STATE_CONNECTING;


        String ImUrl;
        if (serviceConfig != null && serviceConfig.getAddress() != null && serviceConfig.getAddress().size() > 0) {
            // Setting a new config does not reset addressIndex, so an index past the list end restarts at 0.
            if (addressIndex >= serviceConfig.getAddress().size()) {
                addressIndex = 0;
            }
            ImUrl = serviceConfig.getAddress().get(addressIndex);
            HealthLog.error("socket--", "ImUrl   " + ImUrl);
        } else {
            if (ConfigConstant.SCHEME.equals("http://")) {
                ImUrl = CurrentData.getConfigCache().getConfig().getSetting().getWebsocket();
            } else if (ConfigConstant.SCHEME.equals("http://dev-")) {
                ImUrl = CurrentData.getConfigCache().getConfig().getSetting().getWebsocket();
            } else {
                ImUrl = AppConstants.SessionState.getChatServerUrl();
            }
            HealthLog.error("socket--", "ImUrl  11  " + ImUrl);
        }
        // 构建 WebSocket 使用的客户端
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(50, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .pingInterval(5, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();

        // Cancel any previous socket before replacing it; the identity checks in onClosed and
        // onFailure then ignore its late callbacks.
        if (webSocket != null) {
            webSocket.cancel();
        }
        // The client is rebuilt on every connect. A five-second ping makes a dead connection
        // surface as onFailure, and disabling OkHttp's own retry leaves retrying to
        // scheduleReconnect.
        webSocket = okHttpClient.newWebSocket(SocketRequestHolder.getInstance(ImUrl, socketListener).getRequest(), socketListener);
        // The client is marked connected as soon as the socket is requested; connectState stays
        // CONNECTING until onOpen.
        socketListener.setConnected(true);
        SocketClientHolder.getInstance().setClient(socketListener);
    }


    private WebSocket getWebSocket() {
        return webSocket;
    }

    private WebSocket setWebSocket(WebSocket webSocket) {
        this.webSocket = webSocket;
        return this.webSocket;
    }

    public void sendText(String string) {
        // connect only starts opening the socket, so the string reaches openSession right away
        // without waiting for onOpen.
        if (connectState != SocketState.STATE_CONNECTED) {
            connect(2);
        }
        socketListener.openSession(string);
    }

    public void sendData(String type, String string) {
        // As in sendText, the connection is started but not awaited before the data is handed on.
        if (connectState != SocketState.STATE_CONNECTED) {
            connect(3);
        }

        socketListener.openSession(type, string);
    }

    private int getAddressIndex() {
        return addressIndex;
    }

    private ServiceConfigBean getServiceConfig() {
        return serviceConfig;
    }

    private int setAddressIndex(int addressIndex) {
        this.addressIndex = addressIndex;
        return this.addressIndex;
    }
}
