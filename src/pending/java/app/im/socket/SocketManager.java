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

import g.a.a.a.e.b;
import g.a.a.c.g0;
import g.a.a.d.d_2;
import g.a.a.d.f_2;
import g.a.a.g.g_2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

import l.f0;
import l.j0;
import l.m0;

public class SocketManager {
    /**
     * Values run 0 to 3; connectState starts at 0, the idle state.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SocketState {
        int STATE_IDLE = 0;
        int STATE_CONNECTING = 1;
        int STATE_CONNECTED = 2;
        int STATE_CLOSED = 3;
    }


    public ImSocketClient socketListener;
    public m0 webSocket;
    public static SocketManager instance;

    public ServiceConfigBean serviceConfig;

    public int addressIndex = 0;
    /** 当前连接状态 */
    public int connectState = 0;
    public UploadManager userSession;
    public f_2 reconnectDisposable;

    public PacketListenerRegistry listenerRegistry = new PacketListenerRegistry();

    private void scheduleReconnect() {
        HealthLog.error("socket--", "重连方法  重连socket");
        LogUtils.companion.getInstance().saveToLocal(LogUtils.companion.getInstance().createLogItem(1001, null, ImSocketClient.class.getSimpleName(), "onMessage", "126", "重连socket", null, null));
        // Any pending reconnect is disposed first, so only one is scheduled at a time.
        if (reconnectDisposable != null && !reconnectDisposable.isDisposed()) {
            reconnectDisposable.dispose();
        }

        reconnectDisposable = g0.r(5, TimeUnit.SECONDS)
                .b(new g_2<Long>() {
                    @Override
                    public void accept(Long aLong) throws Throwable {
                        // With addresses present, the index cycles through them; with three it
                        // goes 0, 1, 2, then back to 0. Without addresses the index stays as it is
                        // and the fallback URL is used.
                        if (getServiceConfig() != null && getServiceConfig().getAddress() != null && getServiceConfig().getAddress().size() > 0) {
                            if (getAddressIndex() < getServiceConfig().getAddress().size() - 1) {
                                addressIndex++;
                            } else {
                                setAddressIndex(0);
                            }
                        }
                        // Type 1 only selects the reconnect text for the toast and log.
                        connect(1);
                    }
                }, Throwable::printStackTrace);
    }

    public SocketManager() {
        socketListener = new ImSocketClient(listenerRegistry) {
            @Override
            public void onOpen(m0 webSocket, j0 response) {
                super.onOpen(webSocket, response);
                setWebSocket(webSocket);
                connectState = SocketState.STATE_CONNECTED;
                HealthLog.error("socket--", "socket  onOpen");
            }

            @Override
            public void onClosing(m0 webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                // Closing counts as closed, not busy, so connect() may start a new socket before
                // onClosed arrives.
                PushConstants.PushFlags.enabled = false;
                connectState = SocketState.STATE_CLOSED;
                HealthLog.error("socket--", "socket  onClosing");
            }

            @Override
            public void onClosed(m0 webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                PushConstants.PushFlags.enabled = false;
                // Only a failure schedules a reconnect; a normal close leaves the socket idle
                // until the next connect.
                connectState = SocketState.STATE_IDLE;
                if (getWebSocket() != null) {
                    getWebSocket().cancel();
                    setWebSocket(null);
                }
                HealthLog.error("socket--", "socket  onClosed");
                LogUtils.companion.getInstance().saveToLocal(LogUtils.companion.getInstance().createLogItem(1001, null, ImSocketClient.class.getSimpleName(), "onMessage", "126", "ws关闭", null, null));
            }

            @Override
            public void onFailure2(m0 webSocket, Throwable t, @Nullable j0 response) {
                HealthLog.error("socket--", "onFailure  " + response);
                super.onFailure2(webSocket, t, response);
                PushConstants.PushFlags.enabled = false;
                connectState = SocketState.STATE_IDLE;
                if (getWebSocket() != null) {
                    getWebSocket().cancel();
                    setWebSocket(null);
                }
                HealthLog.error("socket--", "onFailure  " + t);
                LogUtils.companion.getInstance().saveToLocal(LogUtils.companion.getInstance().createLogItem(1001, null, ImSocketClient.class.getSimpleName(), "onMessage", "126", "ws连接失败--" + new Gson().toJson(t), null, null));
                // Every failure reconnects, and the reconnect checks network and login again; if
                // either is missing, the retry chain stops.
                scheduleReconnect();

            }
        };
    }


    public void setServiceConfig(ServiceConfigBean serviceConfig) {
        this.serviceConfig = serviceConfig;
        // Without a sid, the previous login token stays in place.
        if (socketListener != null && serviceConfig != null && !TextUtils.isEmpty(serviceConfig.getSid())) {
            socketListener.setLoginToken(serviceConfig.getSid());
        }
    }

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

    public void disconnect() {
        socketListener.refreshLogin();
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
        socketListener.sendDisconnect();
        if (webSocket != null) {
            webSocket.a(1000, "");
        }
    }

    private void connect(int type) {
        // Returns with the state unchanged, so nothing retries until connect is called again.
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

        // For non-https schemes the toast shows on every call, before the busy check below, so it
        // appears even when no new socket is made.
        if (!"https://".equals(ConfigConstant.SCHEME)) {
            new d_2().b(g0.o(0).a(b.b()).b(integer -> {
                        UIToast.show(BaseApplication.mContext, type == 0 ? "第一次链接socket" : "重连socket");
                    }, throwable -> {
                        throwable.printStackTrace();
                    }
            ));
        }
        HealthLog.error("socket--", type == 0 ? "第一次链接socket" : "重连socket");
        // Idle and closed states fall through; connecting and connected ones return.
        if (connectState == SocketState.STATE_CONNECTING
                || connectState == SocketState.STATE_CONNECTED) {
            return;
        }

        // Set before the socket is built so re-entrant calls return early. It stays connecting
        // until onOpen or a close or failure callback, and until then every connect returns above.
        connectState = SocketState.STATE_CONNECTING;


        String ImUrl;
        if (serviceConfig != null && serviceConfig.getAddress() != null && serviceConfig.getAddress().size() > 0) {
            // addressIndex must be below the list size; setting a new config does not reset it.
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
        f0 okHttpClient = new f0.b()
                .b(50, TimeUnit.SECONDS)
                .d(30, TimeUnit.SECONDS)
                .e(30, TimeUnit.SECONDS)
                .c(5, TimeUnit.SECONDS)
                .c(false)
                .a();

        // The previous socket is cancelled before its reference is replaced, so only the newest
        // one is held.
        if (webSocket != null) {
            webSocket.cancel();
        }
        webSocket = okHttpClient.a(SocketRequestHolder.getInstance(ImUrl, socketListener).getRequest(), socketListener);
        socketListener.setConnected(true);
        SocketClientHolder.getInstance().setClient(socketListener);
    }


    private m0 getWebSocket() {
        return webSocket;
    }

    private m0 setWebSocket(m0 webSocket) {
        this.webSocket = webSocket;
        return this.webSocket;
    }

    public void sendText(String string) {
        // connect is not awaited; the text goes to the listener whatever the state.
        if (connectState != SocketState.STATE_CONNECTED) {
            connect(2);
        }
        socketListener.bindSession(string);
    }

    public void sendData(String type, String string) {
        if (connectState != SocketState.STATE_CONNECTED) {
            connect(3);
        }

        socketListener.bindSessionWithMessage(type, string);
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
