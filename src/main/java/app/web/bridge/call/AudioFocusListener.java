package app.web.bridge.call;

import android.media.AudioManager;

import app.util2.VideoLogUtils;

/**
 * Keeps the order's call log told when another app takes or gives back the sound during a
 * consultation call.
 */
public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    private final String orderId;
    private final AudioManager audioManager;

    public AudioFocusListener(String orderId, AudioManager audioManager) {
        this.orderId = orderId;
        this.audioManager = audioManager;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (orderId != null) {
            VideoLogUtils.INSTANCE.saveToLocal(orderId, "audio focus " + focusChange + ", mode " + audioManager.getMode());
        }
    }
}
