package app.web.bridge.call;

import android.content.Context;
import android.telephony.PhoneStateListener;

import app.util2.VideoLogUtils;

/**
 * Watches the phone's calls during a consultation call: each change goes to the order's call log
 * and to the callback (a call taken ends the consultation).
 */
public class PhoneCallListener extends PhoneStateListener {

    private final String orderId;
    private final CallStateCallback callback;

    public PhoneCallListener(Context context, String orderId, CallStateCallback callback) {
        this.orderId = orderId;
        this.callback = callback;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        if (orderId != null) {
            VideoLogUtils.INSTANCE.saveToLocal(orderId, "call state " + state);
        }
        callback.onCallStateChanged(state);
    }
}
