/*
 * Runs an IM connection over an OkHttp WebSocket. On open it logs in with the current member's
 * profile. Each binary frame is gunzipped and parsed from JSON into a PacketResponseBean. A few
 * types are handled here: they start the heartbeat, trigger a re-login or force a logout dialog.
 * Every other type is handed to PostOffice.receiver. The socket reference, the heartbeat
 * subscription and the user status are shared between the OkHttp callbacks, the room and close
 * methods and the heartbeat thread. The closing and failure callbacks reset all three, so any
 * later send becomes a no-op until the next open.
 */
package com.zendemex.health.im;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrorel.basic.bean.DeviceBean;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.utils.MD5;
import com.ixrorel.basic.utils.ThreadOffice;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.dao.CurrentData;
import app.http.task.ParsedTask;
import com.zendemex.base.util.CommonConfig;
import com.zendemex.base.util.Loger;
import app.health.util.StringUtils;
import com.zendemex.base.util.UmengUtils;
import com.zendemex.health.bean.MainAcStateEvent;
import com.zendemex.health.bean.event.LoginStateEvent;
import com.zendemex.health.dialog.helper.LoginOutDialogHelper;
import com.zendemex.health.im.bean.LoginBean;
import app.util2.ActivityTaskManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;

/**
 * OkHttp invokes these callbacks on its own thread, so anything that touches the UI must hop to
 * the main thread first.
 */
class WebSocketReceiver extends WebSocketListener {

    private static final String TAG = "im";


    /**
     * Source-only int constants 0, 1 and 2 that mark the login progress stored in mUserStatus.
     */
    @IntDef({UserStatus.JOIN_ROOM, UserStatus.LOGIN, UserStatus.NONE})
    @Retention(RetentionPolicy.SOURCE)
    private @interface UserStatus {

        int NONE = 0;                 // 未登录
        int LOGIN = NONE + 1;          // 已登录
        int JOIN_ROOM = LOGIN + 1;    // 已进入房间
    }

    /**
     * Holds the disposable of the device report HTTP request started in uploadDevices.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private PostOffice postOffice;
    private Disposable heartbeat;  // 心跳
    private Gson mGson = GsonUtil.createGson();
    private BlockingQueue<Object> sendQueue = new LinkedBlockingQueue<>(3);

    /**
     * Fixed for the instance's lifetime and mixed into every packet id built by newId.
     */
    private long startTime;  // 实例创建时间戳

    //--------------------------------------------------------------------------------------

    WebSocketReceiver(@NonNull PostOffice postOffice) {
        this.postOffice = postOffice;
        // Captured once, so every id from this receiver shares the same prefix before hashing.
        startTime = System.currentTimeMillis();
    }

    //--------------------------------------------------------------------------------------

    private String sid = "";         // 系统id
    @UserStatus
    private int mUserStatus = UserStatus.NONE;      // 用户状态
    private String roomId;          // 当前房间id

    /**
     * Null whenever no socket is open; every sending method checks it before use.
     */
    private WebSocket webSocket;

    @Override
    public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
        super.onOpen(webSocket, response);
        this.webSocket = webSocket;
        // The socket must be stored before doLogin runs, because doLogin returns early when
        // webSocket is null.
        doLogin();
    }


    // 收到消息
    @Override
    public void onMessage(@NonNull WebSocket webSocket, @NonNull ByteString bytes) {
        super.onMessage(webSocket, bytes);
        // A null result means decompression or parsing failed, and the frame is silently dropped.
        PacketResponseBean<JsonElement> responseBean = unGzip(bytes.toByteArray());
        if (responseBean == null) {
            return;
        }
        Log.e("socket", "msgType:" + responseBean.getType());
        switch (responseBean.getType()) {
            // Type 1 frames are consumed here and never forwarded.
            case 1:
                break;

            case 10001: {
                // startHeartbeat replaces any running heartbeat, so a repeated 10001 does not
                // stack timers.
                startHeartbeat();
                break;
            }
            case 10003:
            case 10005:
            case 10009: {
                // 重新登录
                if (heartbeat != null) {
                    heartbeat.dispose();
                    heartbeat = null;
                }
                mUserStatus = UserStatus.NONE;
                doLogin();
                break;
            }
            case 10007: {  // 另一台设备登录
                // Without a foreground activity no dialog is shown and the local logout in
                // showNoticeDialog does not happen.
                if (ActivityTaskManager.Companion.getInstance().getTopActivity() != null) {
                    ActivityTaskManager.Companion.getInstance().getTopActivity().runOnUiThread(() -> {
                        showNoticeDialog();
                    });
                }
                break;

            }

            default:
                // 分发消息
                Log.i(TAG, "msgType555:" + responseBean.getType() + "    " + responseBean.getData());
                // The whole bean is passed on, so receivers decode the JsonElement payload
                // themselves.
                postOffice.receiver(responseBean.getType(), responseBean);
        }
    }

    /**
     * Clears the local user and posts a LoginStateEvent(1) with moreInfo 1 before showing the
     * dialog. Touching outside cannot cancel it, and dismissing it leads to goLogout.
     */
    private void showNoticeDialog() {
        CurrentData.user().logout();
        UmengUtils.onLogout();
        LoginStateEvent event = new LoginStateEvent(1);
        event.moreInfo = 1;
        EventBus.getDefault().post(event);
        Dialog dialog = LoginOutDialogHelper.getInstance().createAndShowDialog();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                android.util.Log.d("mylog", "DialogInterface.OnDismissListener");
                goLogout();
            }
        });
    }

    // 退出登录
    private void goLogout() {
        // Removes all activities except the main one, then posts MainAcStateEvent(0).
        ActivityTaskManager.Companion.getInstance().removeAllOutMain();
        EventBus.getDefault().post(new MainAcStateEvent(0));
        Loger.e("somao--", "temp  另一台设备登录   ");
    }

    private void uploadDevices() {
        // Sends status "3" to the device report endpoint; the success result is ignored.
        ParsedTask stringBaseFormTask = new ParsedTask<>("/user/device/report", new TypeToken<ResponseBean<Object>>() {
        }.getType());
        stringBaseFormTask.addParams("status", "3");
        disposables.add(HttpTool.start(stringBaseFormTask, new com.ixrorel.basic.http.Response<Object>() {
            @Override
            public void onSuccess(Object o) {

            }
        }));
    }

    @Override
    public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
        super.onClosing(webSocket, code, reason);
        Loger.e("socket--", "onClosing  heartbeat ");
        // The null check makes the reset repeatable, because onClosing and onClosed can both fire
        // for one connection.
        if (heartbeat != null) {
            heartbeat.dispose();
            heartbeat = null;
        }
        mUserStatus = UserStatus.NONE;
        this.webSocket = null;
    }

    @Override
    public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
        super.onClosed(webSocket, code, reason);
        Loger.e("socket--", "onClosed  heartbeat ");
        if (heartbeat != null) {
            heartbeat.dispose();
            heartbeat = null;
        }
        mUserStatus = UserStatus.NONE;
        this.webSocket = null;
    }

    @Override
    public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response) {
        super.onFailure(webSocket, t, response);
        Loger.e("socket--", "onFailure  heartbeat ");
        // The same reset as the close callbacks, so a failed socket also stops heartbeats and
        // forces a fresh login on the next open.
        if (heartbeat != null) {
            heartbeat.dispose();
            heartbeat = null;
        }
        mUserStatus = UserStatus.NONE;
        this.webSocket = null;
        Log.w(TAG, "msgType:" + t);
    }

    void setSid(@NonNull String sid) {
        // Read only when doLogin builds the next login packet.
        this.sid = sid;
    }

    void joinRoom(@NonNull String roomId) {
        // 让自己离开房间
        if (this.roomId != null) {
            // The previous room gets a type 10102 leave packet only while the socket is open.
            doLeaveRoom();
        }
        // Only the id is recorded; unlike joinLiveRoom, no join packet is sent.
        this.roomId = roomId;
        // 不需要发送新登录消息
        mUserStatus = UserStatus.JOIN_ROOM;
    }

    // 加入直播房间
    void joinLiveRoom(@NonNull String roomId, @NonNull String anonymousId) {
        // 让自己离开房间
        if (this.roomId != null) {
            doLeaveRoom();
        }
        // roomId must be set before doJoinLiveRoom, which reads the field and does nothing while
        // it is null.
        this.roomId = roomId;
        doJoinLiveRoom(anonymousId);
        mUserStatus = UserStatus.JOIN_ROOM;
    }

    // 离开房间
    void leaveRoom() {
        // Status drops only from JOIN_ROOM to LOGIN. roomId is kept, so a later join will send
        // another leave first.
        if (mUserStatus == UserStatus.JOIN_ROOM) {
            mUserStatus = UserStatus.LOGIN;
        }
        doLeaveRoom();
    }

    // 退出登录
    void close() {
        // Only JOIN_ROOM is reset here; a LOGIN status stays as it was.
        if (mUserStatus == UserStatus.JOIN_ROOM) {
            mUserStatus = UserStatus.NONE;
        }
        if (webSocket == null) {
            return;
        }
        try {
            // Sends a type 10002 packet without closing the socket object; state is cleared later
            // by the closing callbacks.
            webSocket.send(
                    new PacketRequestBean(
                            newId(),
                            10002,
                            null,
                            null
                    ).toString()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private String newId() {
        // Hashes the decimal start time joined with a random UUID string. With startTime 42, the
        // input is "42" followed by the UUID text.
        return MD5.encode(startTime + UUID.randomUUID().toString());
    }

    @SuppressWarnings("all")
    private PacketResponseBean<JsonElement> unGzip(byte[] bytes) {
        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        GZIPInputStream in = null;
        BufferedReader bufferedReader = null;
        try {
            in = new GZIPInputStream(stream);
            bufferedReader = new BufferedReader(new InputStreamReader(
                    in
                    , StandardCharsets.UTF_8
            ));
            StringBuilder out = new StringBuilder();
            String line;
            // readLine strips line breaks before appending, which does not harm JSON, where raw
            // line breaks only appear as whitespace between tokens.
            while ((line = bufferedReader.readLine()) != null) {
                out.append(line);
            }
            Type imType = new TypeToken<PacketResponseBean<JsonElement>>() {
            }.getType();
            Log.d("imType", out.toString());
            return mGson.fromJson(out.toString(), imType);
        } catch (Exception e) {
            Log.w(TAG, "msgType:" + e);
        } finally {
            // Each stream is closed separately, and close failures are only printed so they cannot
            // hide the parse result.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 开始心跳
    private void startHeartbeat() {
        // Disposing first keeps at most one interval running.
        if (heartbeat != null) {
            heartbeat.dispose();
        }
        // The first tick comes after five seconds, then one every five seconds, delivered on the
        // ThreadOffice middle-level executor.
        heartbeat = Observable.interval(5, 5, TimeUnit.SECONDS)
                .observeOn(Schedulers.from(ThreadOffice.getInstance().middleLevel()))
                .subscribe(t -> {
                    // A local copy keeps a concurrent close callback from nulling the field
                    // between the check and the send.
                    WebSocket socket = webSocket;
                    if (socket == null) {
                        return;
                    }
                    // Heartbeat packets use type 0 and carry no payload.
                    socket.send(new PacketRequestBean(
                            newId(),
                            0,
                            null,
                            null
                    ).toString());
                    Loger.e("socket--", "temp 心跳 ");
                }, Throwable::printStackTrace);
    }

    private void doLogin() {
        if (webSocket == null) {
            return;
        }
        // A missing role value reads as 0, which takes the member-profile branch below.
        int roleType = UserDefaults.getInstance().getValue("roletype", 0);
        Loger.e("socket--", "ws 登录  roleType  " + roleType);
        MemberBean memberBean = CurrentData.user().getMemberBean();
        LoginBean loginBean = new LoginBean(
                DeviceBean.getInstance().getDeviceId(),
                memberBean.getAccessToken(),
                sid
        );
        LoginBean.ImUserBean imUserBean = new LoginBean.ImUserBean();
        imUserBean.setRoleType(roleType);
        String drPic = CommonConfig.getInstance().drPic; //取头像
        String drName = CommonConfig.getInstance().drName; //取昵称
        // Roles 1 and 2 prefer the CommonConfig picture and name when they are non-empty. For
        // example, with roleType 2 and an empty drName, both names come from the member's
        // nickname.
        if (roleType == 1 || roleType == 2) {
            imUserBean.setAvatar(StringUtils.isNotEmpty(drPic) ? drPic : memberBean.getAvatar().getM());
            imUserBean.setDisplayName(StringUtils.isNotEmpty(drName) ? drName : memberBean.getNickName());
            imUserBean.setNickName(StringUtils.isNotEmpty(drName) ? drName : memberBean.getNickName());
        } else {
            imUserBean.setAvatar(memberBean.getAvatar().getM());
            imUserBean.setDisplayName(memberBean.getNickName());
            imUserBean.setNickName(memberBean.getNickName());
        }
        imUserBean.setBirthday(memberBean.getBirthday()); //取生日
        imUserBean.setImUserId(memberBean.getDisplayId()); //im id
        imUserBean.setGender(memberBean.getSex());
        loginBean.setImUser(imUserBean);
        // The login packet is type 10000, with the LoginBean as payload and the third field left
        // null.
        PacketRequestBean<LoginBean> loginParams = new PacketRequestBean<LoginBean>(
                newId(),
                10000,
                null,
                loginBean
        );
        try {
            // Send exceptions are printed and dropped; nothing retries the login.
            webSocket.send(loginParams.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加入直播
    private void doJoinLiveRoom(String anonymousId) {
        // A missing socket, room or anonymous id skips the join without any signal to the caller.
        if (webSocket == null || roomId == null || anonymousId == null) {
            return;
        }

        // Type 10100 carries the room id and the anonymous id.
        PacketRequestWithChildIdBean<Object> packetRequestBean = new PacketRequestWithChildIdBean<Object>(
                newId(),
                10100,
                roomId,
                anonymousId,
                null
        );
        try {
            webSocket.send(packetRequestBean.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doLeaveRoom() {
        if (webSocket == null) {
            return;
        }
        try {
            // The leave packet is type 10102 and names no room.
            webSocket.send(
                    new PacketRequestBean(
                            newId(),
                            10102,
                            null,
                            null
                    ).toString()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
