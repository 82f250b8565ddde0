/*
 * Maintains one instant-messaging WebSocket connection as an OkHttp listener. When the socket
 * opens it sends a login packet; a 10001 reply notifies the registered listeners and starts a
 * three-second heartbeat, which cancels the socket and asks SocketManager to reconnect when four
 * pings go unanswered. Incoming binary frames are gunzipped and parsed into PacketResponseBean; a
 * few control types are handled here and every other type goes to the PacketListenerRegistry. The
 * webSocket field is shared by the OkHttp callbacks, the heartbeat thread and the session methods,
 * so most senders copy it into a local before use, and the close and failure callbacks null it.
 * The static PushConstants.PushFlags.enabled flag is switched on and off here as packets arrive or
 * heartbeats fail.
 */
package app.im.socket;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixrorel.basic.bean.DeviceBean;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.utils.MD5;
import com.ixrorel.basic.utils.ThreadOffice;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.BaseActivity;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.R;
import com.zendemex.health.bean.MainAcStateEvent;
import com.zendemex.health.bean.event.LoginStateEvent;
import com.zendemex.health.im.PacketRequestBean;
import com.zendemex.health.im.PacketResponseBean;
import com.zendemex.health.im.bean.LoginBean;

import app.health.util.AppDirectories;
import app.health.util.HealthLog;
import app.health.util.StatsTracker;
import app.health.util.StringUtils;
import app.http.task.ParsedTask;
import app.push.config.PushConstants;
import app.ui.dialog.DialogHelper;
import app.util2.ActivityTaskManager;
import app.util2.LogUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.greenrobot.eventbus.EventBus;

import okio.ByteString;

/**
 * im socket client
 */
public class ImSocketClient extends WebSocketListener {

    // 当前连接
    public WebSocket webSocket;

    public static final String MODULE_TAG = "im";

    /**
     * Id of the conversation currently open; set by openSession, not cleared by closeSession, and
     * must be non-null for sendChatMessage to send anything.
     */
    public String sessionId;

    // 会话状态
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectionState {
        /**
         * Values held in loginState: openSession moves to WAITING, pauseSession moves WAITING to
         * READY, and closeSession, the close and failure callbacks and packets 10005/10009 return
         * to IDLE.
         */
        int STATE_IDLE = 0;
        int STATE_READY = 1;
        int STATE_WAITING = 2;
    }

    // Rxjava 订阅管理
    public CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Timer of the running heartbeat, or null; replaced on each start and disposed and nulled when
     * the connection closes, fails or gets packet 10005 or 10009.
     */
    public Disposable heartbeatDisposable;

    /**
     * Used only by decodeResponse; the logging calls build their own Gson instances.
     */
    public Gson gson = GsonUtil.createGson();

    /**
     * 心跳空间
     */
    public BlockingQueue<Object> pendingHeartbeats = new LinkedBlockingQueue<>(4);

    /**
     * Sent as the third LoginBean argument on every login; empty until setLoginToken is called,
     * and a change only takes effect on the next login.
     */
    public String loginToken = "";

    /**
     * Callbacks keyed by session id; each one receives "0x01" whenever a 10001 packet arrives.
     */
    public final Map<String, StringCallback> listeners = new HashMap<>();

    /**
     * Receives every packet whose type has no case of its own in onMessage.
     */
    public final PacketListenerRegistry dispatcher;

    /**
     * Milliseconds when this client was built, mixed into every message id.
     */
    public final long createdAt;

    public boolean connected = false;

    public void setLoginToken(String loginToken){
        this.loginToken = loginToken;
    }

    @ConnectionState
    public int loginState = ConnectionState.STATE_IDLE;

    public ImSocketClient(PacketListenerRegistry dispatcher){
        this.dispatcher = dispatcher;
        createdAt = System.currentTimeMillis();
    }

    /**
     * 心跳
     */
    private void startHeartbeat() {
        // Without this a second start would leave two timers sending pings and filling the same
        // queue.
        if (heartbeatDisposable != null) {
            heartbeatDisposable.dispose();
        }
        // First tick 3 s after start, then every 3 s, each run on the ThreadOffice middle-level
        // executor.
        heartbeatDisposable = Observable.interval(3L, 3L, TimeUnit.SECONDS)
                .observeOn(Schedulers.from(ThreadOffice.getInstance().middleLevel()))
                .subscribe((Consumer<Long>) aLong -> {
                            // Each tick adds one entry and a type 1 packet clears the queue, so a
                            // size of 4 means four pings went out with no server heartbeat since.
                            // With no reply at all, ticks at 3, 6, 9 and 12 s fill it and the tick
                            // at 15 s tears the connection down. Checking here also keeps the add
                            // below under the capacity of 4, where add would throw.
                            if (pendingHeartbeats.size() == 4) {
                                Log.d("socket--", "没有获取到服务端返回的心跳，删除发送心跳，重新连接socket");
                                pendingHeartbeats.clear();
                                PushConstants.PushFlags.enabled = false;
                                // Disposing this timer from inside its own tick ends the ticks;
                                // the local copy guards against a close callback nulling the field
                                // meanwhile.
                                Disposable disposable = heartbeatDisposable;
                                if (disposable != null) {
                                    disposable.dispose();
                                }
                                WebSocket socket = webSocket;
                                if (socket != null) {
                                    // cancel drops the connection at once, without a close
                                    // handshake.
                                    socket.cancel();
                                }
                                // 主动重连
                                if (CurrentData.getDataStore().isLogin()) {
                                    // Reconnect only for a logged-in user; otherwise the
                                    // connection stays down.
                                    SocketManager.getInstance().ensureConnected();
                                }
                                return;
                            }
                            WebSocket socket = webSocket;
                            // No socket yet or already closed: the tick is skipped and no ping is
                            // counted.
                            if (socket == null) {
                                return;
                            }
                            // Type 0 packet with no session and no body.
                            String pingRequest = new PacketRequestBean<>(createMessageId(), 0, null, null).toString();
                            boolean succeed = socket.send(pingRequest);
                            // Counted even when send returned false, so pings that could not be
                            // queued also move toward the reconnect at four.
                            pendingHeartbeats.add("heartbeat");
                            HealthLog.error("socket--", "temp 发送心跳 --" + succeed + "----size is " + pendingHeartbeats.size());
                },
                (Consumer<Throwable>) throwable -> throwable.printStackTrace());
    }

    private void sendLogin() {
        // Called from onOpen once the socket is stored, and again on packets 10005 and 10009.
        if (webSocket == null) {
            return;
        }
        // roletype is read with default 0; roles 1 and 2 take the consultant avatar and nickname
        // when those are non-empty, every other role the member's own.
        int roleType = UserDefaults.getInstance().getValue("roletype", 0);
        HealthLog.error("socket--", "ws 登录  roleType  " + roleType);
        MemberBean bean = CurrentData.getDataStore().getAuthorizedType();
        // The login carries the device id, the member's access token and loginToken.
        LoginBean loginBean = new LoginBean(DeviceBean.getInstance().getDeviceId(), bean.getAccessToken(), loginToken);
        LoginBean.ImUserBean imUser = new LoginBean.ImUserBean();
        imUser.setRoleType(roleType);

        if (roleType == 1 || roleType == 2) {
            imUser.setAvatar(StringUtils.isNotEmpty(AppDirectories.getInstance().consultantCover)?AppDirectories.getInstance().consultantCover:bean.getAvatar().getM());
            imUser.setDisplayName(StringUtils.isNotEmpty(AppDirectories.getInstance().consultantNickname)?AppDirectories.getInstance().consultantNickname:bean.getNickName());
            imUser.setNickName(StringUtils.isNotEmpty(AppDirectories.getInstance().consultantNickname)?AppDirectories.getInstance().consultantNickname:bean.getNickName());

        }else{
            imUser.setAvatar(bean.getAvatar().getM());
            imUser.setDisplayName(bean.getNickName());
            imUser.setNickName(bean.getNickName());
        }

        // These fields come from the member for every role.
        imUser.setBirthday(bean.getBirthday());
        imUser.setImUserId(bean.getDisplayId());
        imUser.setGender(bean.getSex());
        loginBean.setImUser(imUser);
        // Type 10000 packet with the whole LoginBean, both tokens included, as its body.
        PacketRequestBean request = new PacketRequestBean<>(createMessageId(), 10000, null, loginBean);
        // 日志只记录用户资料，不记录 token
        LogUtils.Companion.getInstance().saveToLocal(LogUtils.Companion.getInstance().createLogItem(1001,null,ImSocketClient.class.getSimpleName(),
                "login_ws","393",""+new Gson().toJson(imUser),null,null));
        try {
            // The result only says whether OkHttp queued the frame; an exception is logged and
            // swallowed so the caller carries on.
            boolean result = webSocket.send(request.toString());
            HealthLog.error("socket--","ws send   " + new Gson().toJson(imUser));
            HealthLog.error("socket--","ws send result  " + result);
        } catch (Exception e) {
            e.printStackTrace();
            HealthLog.error("socket--","ws send exception  " + e);
        }
    }

    /**
     * 重置到主页面
     */
    private void resetMainState() {
        // Runs only from the confirm button of the kicked dialog, after the logout done in
        // showKickedDialog.
        ActivityTaskManager.Companion.getInstance().removeAllOutMain();
        // 发送EventBus
        EventBus.getDefault().post(new MainAcStateEvent(0));
        HealthLog.error("somao--", "temp  另一台设备登录   ");
    }

    /**
     * 返回一个随机数 id
     *
     * @return id
     */
    private String createMessageId() {
        // Hash of the client's creation time and a fresh random UUID, so ids differ per call even
        // within one millisecond.
        return MD5.encode(createdAt + UUID.randomUUID().toString());
    }

    /**
     * 账号在其他设备登录：退出登录并弹窗提示
     */
    private void showKickedDialog() {
        // Logout and StatsTracker clearing happen before any UI work, so the session ends even if
        // the dialog cannot be shown.
        CurrentData.getDataStore().logout();
        StatsTracker.clear();
        // Posted so other screens can react to the logout; moreInfo is set to 1 before posting.
        LoginStateEvent event = new LoginStateEvent(1);
        event.moreInfo = 1;
        EventBus.getDefault().post(event);
        // Read again on the UI thread, so it may differ from the activity onMessage posted to.
        Activity activity = ActivityTaskManager.Companion.getInstance().getTopActivity();
        Dialog dialog = DialogHelper.show(activity, R.layout.dialog_wx_bind_layout, (rootView, kickDialog) -> {
            ((TextView) rootView.findViewById(R.id.txt_desc)).setText("您的账号已经在其他设备登录，本设备账号自动退出");
            ((TextView) rootView.findViewById(R.id.txt_title)).setText("退出登录提示");
            ((TextView) rootView.findViewById(com.zendemex.base.R.id.btn_right)).setText("确定");
            // Left button hidden, leaving one confirm button.
            rootView.findViewById(R.id.btn_left).setVisibility(View.GONE);
            // Dismisses first, then returns to the main screen and records the click with the
            // analytics helper.
            rootView.findViewById(com.zendemex.base.R.id.btn_right).setOnClickListener(button -> {
                kickDialog.dismiss();
                resetMainState();
                SensorsDataAutoTrackHelper.trackViewOnClick(button);
            });
        }, false, false);
        // Kept in tipDialog on BaseActivity screens only; other activity types do not hold it.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).tipDialog = dialog;
        }
    }

    /**
     * 上报设备状态
     */
    private void reportDevice() {
        // Posts status "3" to /user/device/report and ignores the response; the request's
        // disposable goes into compositeDisposable.
        InternalTask task = new ParsedTask<>("/user/device/report", new TypeToken<ResponseBean<Object>>() {
        }.getType());
        task.addParams("status", "3");
        compositeDisposable.add(HttpTool.start(task, new Response<Object>() {
            @Override
            public void onSuccess(Object o) {
            }
        }));
    }


    /**
     * 建立连接后
     *
     * @param webSocket webSocket
     * @param response  response
     */
    @Override
    public void onOpen(WebSocket webSocket, okhttp3.Response response) {
        super.onOpen(webSocket, response);
        // Stored before sendLogin, which returns at once when webSocket is null.
        this.webSocket = webSocket;
        try {
            // Any exception while building or sending the login is caught and logged here, leaving
            // the socket open without a login.
            sendLogin();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("socket--", "onOpen  Exception ------ " + e);
        }
    }

    /**
     * @param webSocket Web socket
     * @param code      code
     * @param reason    原因
     */
    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        HealthLog.error("socket--","onClosing  heartbeat ");
        // Stop the heartbeat, go back to IDLE and drop the socket so later sends become no-ops; no
        // reconnect is started here.
        if (heartbeatDisposable != null) {
            heartbeatDisposable.dispose();
            heartbeatDisposable = null;
        }
        loginState = ConnectionState.STATE_IDLE;
        this.webSocket = null;
    }

    /**
     * 关闭连接
     *
     * @param webSocket webSocket
     * @param code      code
     * @param reason    reason
     */
    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        HealthLog.error("socket--","onClosed  heartbeat ");
        // When onClosing already ran the field is null and this step is skipped.
        if (heartbeatDisposable != null) {
            heartbeatDisposable.dispose();
            heartbeatDisposable = null;
        }
        loginState = ConnectionState.STATE_IDLE;
        this.webSocket = null;
    }

    /**
     * @param webSocket Web socket
     * @param t         throwable
     * @param response  response
     */
    @Override
    public void onFailure(WebSocket webSocket, Throwable t, @Nullable okhttp3.Response response) {
        super.onFailure(webSocket, t, response);
        HealthLog.error("socket--","onFailure  heartbeat ");
        // onFailure can arrive without either close callback, so the same teardown is repeated
        // here.
        if (heartbeatDisposable != null) {
            heartbeatDisposable.dispose();
            heartbeatDisposable = null;
        }
        loginState = ConnectionState.STATE_IDLE;
        this.webSocket = null;
        Log.w(MODULE_TAG, "msgType:" + t);
    }

    /**
     * 从等待状态切回准备状态，并发送 10102 请求
     */
    public void pauseSession() {
        if (loginState == ConnectionState.STATE_WAITING) {
            loginState = ConnectionState.STATE_READY;
        }
        // Sent in every state, even when no session was waiting.
        sendPingRequest();
    }

    /**
     * 返回消息
     *
     * @param webSocket Web socket
     * @param bytes     消息的二进制格式
     */
    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        // Only binary frames reach this handler; the text-frame callback keeps WebSocketListener's
        // default.
        super.onMessage(webSocket, bytes);
        PacketResponseBean<JsonElement> response = decodeResponse(bytes.toByteArray());
        // decodeResponse returns null for frames that are not gzip or not valid packet JSON, and
        // such frames are dropped.
        if (response == null)
            return;
        Log.d("socket--", "msgType:" + response.getType() + "--------" + "response---------" + new Gson().toJson(response));
        // Types 1, 10001, 10003, 10005, 10007 and 10009 are handled here; any other type reaches
        // the dispatcher.
        switch (response.getType()) {
            case 1:
                // 服务端心跳
                PushConstants.PushFlags.enabled = true;
                // Any server heartbeat resets the count of unanswered pings to zero, restarting
                // the four-ping window.
                pendingHeartbeats.clear();
                HealthLog.error("socket--","收到服务端心跳 msgType:" + response.getType() + "---- size is " + pendingHeartbeats.size());
                break;
            case 10001:
                // Every registered listener gets "0x01"; the map is not cleared, so they are
                // notified again after each later 10001.
                if (listeners.size() > 0) {
                    for (String s : listeners.keySet()) {
                        listeners.get(s).onResult("0x01");
                    }
                }
                LogUtils.Companion.getInstance().saveToLocal(LogUtils.Companion.getInstance().createLogItem(1001,null,ImSocketClient.class.getSimpleName(),
                        "onMessage","126","ws连接成功",null,null));
                // 开启心跳
                PushConstants.PushFlags.enabled = true;
                // The heartbeat starts only here, so no pings are sent until a 10001 packet
                // arrives.
                startHeartbeat();
                break;
            case 10005:
            case 10009:
                // The heartbeat stops and a new login is sent on the same socket; it restarts when
                // the next 10001 arrives.
                if (heartbeatDisposable != null) {
                    heartbeatDisposable.dispose();
                    heartbeatDisposable = null;
                }
                loginState = ConnectionState.STATE_IDLE;
                // 关闭心跳
                PushConstants.PushFlags.enabled = false;
                sendLogin();
                break;
            case 10003:
                PushConstants.PushFlags.enabled = false;
                break;
            case 10007://被挤下线
                PushConstants.PushFlags.enabled = false;
                LogUtils.Companion.getInstance().saveToLocal(LogUtils.Companion.getInstance().createLogItem(1001,null,ImSocketClient.class.getSimpleName(),
                        "onMessage","126","ws退出登录",null,null));
                // The dialog is posted to the UI thread because this callback runs on OkHttp's
                // thread; with no top activity nothing is shown and the logout in showKickedDialog
                // does not run.
                if (ActivityTaskManager.Companion.getInstance().getTopActivity() != null) {
                    ActivityTaskManager.Companion.getInstance().getTopActivity().runOnUiThread(() -> showKickedDialog());
                }
                break;
            default:
                HealthLog.info(MODULE_TAG, "msgType555:" + response.getType() + "    " + response.getData());
                // The packet goes on with its body still an unparsed JsonElement.
                dispatcher.dispatch(response.getType(), response);
                break;
        }
    }

    /**
     * 发送一条消息
     */
    private void sendChatMessage(String message) {
        // Silently drops the message when there is no socket, no current session or no text.
        if (webSocket != null) {
            if (sessionId != null && message != null) {
                // Type 10100 packet addressed to the current sessionId.
                ChatPacketRequest request = new ChatPacketRequest<>(createMessageId(), 10100, sessionId, message, null);
                try {
                    webSocket.send(request.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 切换当前会话
     *
     * @param sessionId id
     */
    public void openSession(String sessionId) {
        // When a session was already set, a 10102 request goes out before the id is replaced.
        if (this.sessionId != null)
            sendPingRequest();
        this.sessionId = sessionId;
        // Set even when no socket is open, since nothing is sent for the new session here.
        loginState = ConnectionState.STATE_WAITING;
    }

    /**
     * 切换当前会话并发送聊天消息
     */
    public void openSession(String sessionId, String message) {
        if (this.sessionId != null) {
            sendPingRequest();
        }
        this.sessionId = sessionId;
        // Sent after sessionId changes, so the message goes to the new session; the state becomes
        // WAITING only afterwards.
        sendChatMessage(message);
        loginState = ConnectionState.STATE_WAITING;
    }

    /**
     * 发送 10102 请求
     */
    private void sendPingRequest() {
        // Local copy so a close callback nulling the field between the check and the send cannot
        // cause a null dereference.
        WebSocket socket = webSocket;
        if (socket == null) {
            return;
        }
        try {
            socket.send(new PacketRequestBean<>(createMessageId(), 10102, null, null).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出等待状态，并发送 10002 请求
     */
    public void closeSession() {
        // Only WAITING goes back to IDLE; READY is left as is, and sessionId is kept.
        if (loginState == ConnectionState.STATE_WAITING) {
            loginState = ConnectionState.STATE_IDLE;
        }
        WebSocket socket = webSocket;
        if (socket == null) {
            return;
        }
        try {
            // Type 10002 is sent whenever a socket exists, whatever the state.
            socket.send(new PacketRequestBean<>(createMessageId(), 10002, null, null).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解码返回信息
     *
     * @param data bytes
     * @return 返回值
     */
    private PacketResponseBean<JsonElement> decodeResponse(byte[] data) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        GZIPInputStream gzipInputStream = null;
        BufferedReader bufferedReader = null;
        try {
            // Throws for data without a gzip header; the catch below turns that into a null
            // result.
            gzipInputStream = new GZIPInputStream(inputStream);
            bufferedReader = new BufferedReader(new InputStreamReader(gzipInputStream, StandardCharsets.UTF_8));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // readLine strips the line breaks, so the JSON is parsed as one joined line.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            // The TypeToken keeps the generic argument, so data stays an unparsed JsonElement.
            Type type = new TypeToken<PacketResponseBean<JsonElement>>() {
            }.getType();
            Log.d("imType", stringBuilder.toString());
            return gson.fromJson(stringBuilder.toString(), type);
        } catch (Exception e) {
            Log.w(MODULE_TAG, "msgType:" + e);
        } finally {
            // Each stream is closed in its own try, so one failing close does not skip the others.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (gzipInputStream != null) {
                try {
                    gzipInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an exception was caught and logged.
        return null;
    }

    /**
     * 添加监听
     *
     * @param sessionId id
     * @param callback  回调
     */
    public void addListener(String sessionId, StringCallback callback) {
        // The first callback per session id wins; a second add for the same id is ignored until
        // removeListener.
        if (!listeners.containsKey(sessionId)) {
            this.listeners.put(sessionId, callback);
        }
    }

    /**
     * 移除监听
     *
     * @param sessionId id
     */
    public void removeListener(String sessionId) {
        listeners.remove(sessionId);
    }

    /**
     * 存在监听
     *
     * @param sessionId id
     */
    public boolean hasListener(String sessionId) {
        return listeners.containsKey(sessionId);
    }

    /**
     * 设置连接状态
     *
     * @param connected b
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
