package app.web.bridge.call;

/**
 * Told the phone's call state (TelephonyManager.CALL_STATE_*) while a consultation call runs.
 */
public interface CallStateCallback {
    void onCallStateChanged(int state);
}
