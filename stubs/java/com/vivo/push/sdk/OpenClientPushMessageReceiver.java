// Stand-in for vivo push (not served): the receiver of registration ids (extra "regId") and pass-through messages (extra "content").
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UnvarnishedMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("regId")) {
            onReceiveRegId(context, intent.getStringExtra("regId"));
        }
        if (intent.hasExtra("content")) {
            onTransmissionMessage(context, new UnvarnishedMessage(intent.getStringExtra("content")));
        }
    }

    public abstract void onReceiveRegId(Context context, String regId);

    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
    }
}
