/*
 * Registers the device for push through the service matched to Build.BRAND (vivo, OPPO, Xiaomi,
 * Huawei), with Umeng push for every other brand, and reports the resulting token to the backend.
 * intPush is the entry point and runs exactly one branch. The vivo, OPPO, Huawei and Umeng paths
 * pass their token to startChangeToken with a type code (1 Umeng, 3 Huawei, 4 OPPO, 5 vivo). That
 * method caches the token, its type and the time in SystemDefaults and sends an UpdateTokenTask.
 * The Umeng path also broadcasts its token and turns notification taps into deep links.
 */
package com.zendemex.base.util;

import app.health.util.DeviceUtils;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ixrorel.basic.cache.SystemDefaults;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.utils.ChannelUtil;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;
import app.http.task.UpdateTokenTask;

import java.util.Map;

public class UmPushTool {
    /**
     * Keys under which the latest token, its type and its save time are kept in SystemDefaults;
     * DEVICE_TOKEN is also the upload parameter name.
     */
    public static final String DEVICE_TOKEN = "deviceToken";
    public static final String DEVICE_TOKEN_TYPE = "deviceTokenType";
    public static final String DEVICE_TOKEN_TIME = "deviceTokenTime";
    public static final String DEVICE_BRAND = "deviceBrand";

    /**
     * Brand matching ignores case and only one branch runs. logEnabled only toggles Umeng logging, so it
     * has no effect on the vendor branches.
     */
    public void intPush(final Application context, boolean logEnabled) {
        // deviceName only feeds the log line; the branch tests read Build.BRAND directly.
        String deviceName  = Build.BRAND;
        Loger.d("somao--", "deviceName is " + deviceName);
        if (Build.BRAND.equalsIgnoreCase("vivo")) {
            configVPush(context);
        } else if (Build.BRAND.equalsIgnoreCase("OPPO")) {
            configOPush(context);
        } else if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
            configMPush(context);
        } else if (Build.BRAND.equalsIgnoreCase("HUAWEI")) {
            configHPush(context);
        } else {
            // Fallback path: analytics setup, then UMConfigure.init with the app key from manifest
            // meta-data and the channel from ChannelUtil, all before PushAgent is obtained and
            // registered.
            UmengUtils.initUmeng();
            ChannelUtil channelUtil = new ChannelUtil();
            String channel = channelUtil.getChannel(context);
            UMConfigure.init(context, DeviceUtils.getMetaData(context, "UMENG_APPKEY"), channel, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
            //开启log
            UMConfigure.setLogEnabled(logEnabled);
            PushAgent mPushAgent = PushAgent.getInstance(context);
            mPushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    Loger.e("somao--", " " + " token U: " + deviceToken);
                    // The token goes out by an explicit broadcast to a fixed receiver component,
                    // so delivery does not depend on implicit-broadcast matching, and is then
                    // uploaded with type 1.
                    Intent intent = new Intent("PROMISE_ACTION_TOKEN_UPLOAD");

                    intent.setComponent(new ComponentName("com.zendemex.health", "com.zendemex.base.service.TokenUploadReceiver"));
                    intent.putExtra("token", deviceToken);
                    context.sendBroadcast(intent);
                    startChangeToken(deviceToken,1);
                }

                @Override
                public void onFailure(String code, String message) {
                    // A failed registration is only logged; nothing is stored or uploaded and
                    // there is no retry.
                    Loger.e("somao--", " " + " token U error:  "+code + "   s1   "+message);
                }
            });

            UmengMessageHandler mMessageHandler = new UmengMessageHandler();

            mPushAgent.setResourcePackageName("com.zendemex.health");
            mPushAgent.setMessageHandler(mMessageHandler);
            mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
                @Override
                public void launchApp(Context context, UMessage umessage) {
                    Log.d("umeng", "唤起  " + umessage.extra);
                    if (umessage.extra != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zendemex://skip?" + umessage.extra.get("path")));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });


        }



    }

    /**
     * Returns the value of the first entry, in the map's iteration order, whose value is non-null;
     * keys are ignored. An empty map or all-null values give null, and {a=null, b="x"} iterated in
     * that order gives "x".
     */
    private String  getKeyOrNull(Map<String, String> extra) {
        String pushKey = null;
        for (Map.Entry<String, String> entry : extra.entrySet()) {
            pushKey = entry.getValue();
            if (pushKey != null) {
                return pushKey;
            }
        }
        return pushKey;
    }



    /**
     * The values are saved locally before the request is sent, so SystemDefaults holds the latest
     * attempt even if the upload fails. The time is epoch milliseconds and the type is stored as
     * text, e.g. "5". The response handler is empty, so the upload result is not checked.
     */
    public void startChangeToken(String token,int type) {
        UpdateTokenTask uTask = new UpdateTokenTask();
        uTask.addParams(DEVICE_TOKEN, token);
        uTask.addParams("tokenType", String.valueOf(type));
        SystemDefaults.getInstance().setValue(DEVICE_TOKEN, token);
        SystemDefaults.getInstance().setValue(DEVICE_TOKEN_TIME, System.currentTimeMillis());
        SystemDefaults.getInstance().setValue(DEVICE_TOKEN_TYPE, type + "");
        HttpTool.start(uTask, new Response<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }
        });
    }

    /**
     * vivo path: initialize, then turn on push. State 0 counts as success and triggers a regId
     * read and upload with type 5; any other state is only logged.
     */
    private void configVPush(final Application context) {
        PushClient.getInstance(context).initialize();
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                if (state == 0) {
                    String regId = PushClient.getInstance(context).getRegId();
                    startChangeToken(regId, 5);
                    Loger.e("somao--", "vivo reqId is " + regId);
                } else {
                    Loger.e("somao--", "vivo register failed");
                }
            }
        });
    }

    private void configOPush(Application application) {

        HeytapPushManager.init(application, true);

        HeytapPushManager.register(application, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", new ICallBackResultService() {
            @Override
            public void onRegister(int code, String message) {
                // Code 0 counts as success and the message string is taken as the registration id,
                // uploaded with type 4. Other codes are only logged, and the remaining callbacks
                // do nothing.
                if (code == 0) {
                    Loger.e("somao--", "oppo reqId is " + message);
                    startChangeToken(message,4);

                } else {
                    Loger.e("somao--", "oppo register failed "+"code is "+code+"---message is "+message);
                }
            }

            @Override
            public void onUnRegister(int code) {

            }

            @Override
            public void onSetPushTime(int code, String s) {

            }

            @Override
            public void onGetPushStatus(int code, int status) {

            }

            @Override
            public void onGetNotificationStatus(int code, int status) {

            }
        });
        // After the permission request, on Android 8.0 (API 26) and up, a channel with id
        // "zendemex" and default importance is created. Notifications posted to that id on those
        // versions need the channel to exist, and repeating the call with the same id does not add
        // a second channel.
        HeytapPushManager.requestNotificationPermission();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String id = "zendemex";
            String name = "昭德心理";
            String description = "this is zendemex push channel!";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel =
                    new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);
            // 将消息通道的属性注册到系统
            NotificationManager mNotificationManager =
                    (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);

            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Xiaomi path: registration plus the same channel setup as the OPPO path; this method neither
     * reads nor uploads a token.
     */
    private void configMPush(Application application) {
        MiPushClient.registerPush(application, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String id = "zendemex";
            String name = "昭德心理";
            String description = "this is zendemex push channel!";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel =
                    new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);
            // 将消息通道的属性注册到系统
            NotificationManager mNotificationManager =
                    (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);

            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * The token request runs on a new thread because HmsInstanceId.getToken is a blocking call. A
     * null or empty token is not uploaded, and an ApiException is only logged. Other exceptions
     * are not caught here and end the thread.
     */
    private void configHPush(final Application context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AGConnectServicesConfig.fromContext(context);
                    AGConnectServicesConfig.fromContext(context).getString("client/app_id");


                    String token = HmsInstanceId.getInstance(context).getToken("YOUR_HUAWEI_APP_ID", "HCM");
                    Loger.e("somao--", "huawei token is " + token);
                    if (!TextUtils.isEmpty(token)) {
                        startChangeToken(token,3);
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                    Loger.e("somao--", "huawei token error "+e.getMessage());
                }
            }
        }).start();
    }
}
