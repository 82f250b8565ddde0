/*
 * Listens for a token-upload broadcast and sends the token to the server with token type 6. Only
 * after the server reports success does it save the token, the upload time and the type in
 * SystemDefaults. A null intent, any other action, or an empty token extra does nothing, so no
 * request is sent and nothing is stored.
 */
package com.zendemex.base.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixrorel.basic.cache.SystemDefaults;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.zendemex.health.task.UpdateTokenTask;

public class TokenUploadReceiver extends BroadcastReceiver {

    /**
     * This is the only action onReceive responds to. It is compared with equals, so it must match
     * exactly.
     */
    private final static String PROMISE_ACTION_TOKEN_UPLOAD = "PROMISE_ACTION_TOKEN_UPLOAD";

    private final static String DEVICE_TOKEN = "deviceToken";
    private final static String DEVICE_TOKEN_TIME = "deviceTokenTime";
    private final static String DEVICE_TOKEN_TYPE = "deviceTokenType";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (PROMISE_ACTION_TOKEN_UPLOAD.equals(intent.getAction())) {
                String token = intent.getStringExtra("token");
                // TextUtils.isEmpty treats both null and "" as empty, so neither one starts an
                // upload.
                if (!TextUtils.isEmpty(token)) {
                    startChangeToken(token, 6);
                }
            }
        }
    }

    /**
     * All three values are saved only inside onSuccess. A failed upload leaves the previously
     * stored token, time and type as they were.
     */
    private void startChangeToken(final String token, final int type) {
        final UpdateTokenTask changeTokenTask = new UpdateTokenTask();
        changeTokenTask.addParams("deviceToken", token);
        changeTokenTask.addParams("tokenType", String.valueOf(type));
        HttpTool.start(changeTokenTask, new Response<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                SystemDefaults.getInstance().setValue(DEVICE_TOKEN, token);
                // Stored as epoch milliseconds, alongside the token it was uploaded with.
                SystemDefaults.getInstance().setValue(DEVICE_TOKEN_TIME, System.currentTimeMillis());
                SystemDefaults.getInstance().setValue(DEVICE_TOKEN_TYPE, type);

            }
        });
    }
}
