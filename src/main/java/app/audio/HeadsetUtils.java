package app.audio;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.media.AudioManager;

/**
 * Whether recording should go through a Bluetooth headset.
 */
public class HeadsetUtils {

    /** The phone can route call audio (SCO) to a Bluetooth device. */
    public boolean hasBluetoothDevice(AudioManager audioManager) {
        return audioManager != null && audioManager.isBluetoothScoAvailableOffCall();
    }

    /** A Bluetooth headset is connected. */
    @SuppressLint("MissingPermission")
    public boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            return false;
        }
    }
}
