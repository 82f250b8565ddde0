/*
 * A process-wide singleton that forwards each playback event and seek-bar event to every
 * registered PlaybackAdapter in insertion order. Callers register adapters under an int key of
 * their choice. onStop also posts a PlayerPlaceholder on the default EventBus, resets
 * AudioCountdownTimer display state and stores "0" under the AudioTime_Update preference.
 * getInstance creates the instance on first call without any locking.
 */
package app.notification;

import android.widget.SeekBar;

import com.ixrorel.basic.cache.UserDefaults;
import com.zendemex.health.bean.MusicBean;

import app.util2.AudioCountdownTimer;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlaybackDispatcher implements PlaybackCallback, SeekBar.OnSeekBarChangeListener {

    public static PlaybackDispatcher instance;
    /**
     * Iteration follows the order in which keys were first inserted, and null values are skipped
     * during dispatch. The loops iterate the live map and LinkedHashMap's iterator fails fast, so
     * a callback must not add or remove listeners while an event is being dispatched.
     */
    public Map<Integer, PlaybackAdapter> listeners = new LinkedHashMap<>();

    public static PlaybackDispatcher getInstance() {
        if (instance == null){
            instance = new PlaybackDispatcher();
        }
        return instance;

    }

    /**
     * Putting a second adapter under an existing key replaces the first one but keeps the key's
     * original position in dispatch order.
     */
    public void addListener(int hashcode, PlaybackAdapter callback) {
        listeners.put(hashcode, callback);
    }

    public boolean hasListener(int hashcode) {
        return listeners.containsKey(hashcode);
    }

    public void removeListener(int hashCode) {
        listeners.remove(hashCode);
    }


    @Override
    public void onStart() {
        // resetState is empty, so this call currently changes nothing before listeners are told
        // playback started.
        resetState();
        for (PlaybackCallback listener : listeners.values())
            if (listener != null) listener.onStart();
    }

    public void resetState() {

    }

    @Override
    public void onProgress(int currentTime) {
        for (PlaybackCallback listener : listeners.values())
            if (listener != null) listener.onProgress(currentTime);
    }

    @Override
    public void onBufferUpdate(int bufferProgress) {
        for (PlaybackCallback listener : listeners.values())
            if (listener != null) listener.onBufferUpdate(bufferProgress);
    }

    @Override
    public void onCompletion() {
        for (PlaybackCallback listener : listeners.values())
            if (listener != null) listener.onCompletion();
    }

    @Override
    public boolean isPlaying() {
        // Returns the answer of the first non-null listener and ignores the rest. With no
        // listeners it returns true.
        for (PlaybackCallback listener : listeners.values())
            if (listener != null) return listener.isPlaying();
        return true;
    }

    @Override
    public void onStop() {
        for (PlaybackCallback listener : listeners.values())
            if (listener != null) listener.onStop();
        //占位器通知页面同步
        EventBus.getDefault().post(new PlayerPlaceholder());
        AudioCountdownTimer.getOrCreate(false).clearDisplay();
        AudioCountdownTimer.getOrCreate(true);
        UserDefaults.getInstance().setValue("AudioTime_Update","0");
    }

    @Override
    public void onTimeUpdate(long time) {
        for (PlaybackCallback listener : listeners.values())
            if (listener != null) listener.onTimeUpdate(time);
    }

    @Override
    public void onMusicChanged(MusicBean music) {
        for (PlaybackCallback listener : listeners.values())
            if (listener != null) listener.onMusicChanged(music);
    }

    @Override
    public void onPrepared() {
        resetState();
        for (PlaybackCallback listener : listeners.values())
            if (listener != null) listener.onPrepared();

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Seek-bar events go only to the stored adapters, which is why these loops type the values
        // as PlaybackAdapter.
        for (PlaybackAdapter listener : listeners.values())
            if (listener != null) listener.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        for (PlaybackAdapter listener : listeners.values())
            if (listener != null) listener.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        for (PlaybackAdapter listener : listeners.values())
            if (listener != null) listener.onStopTrackingTouch(seekBar);
    }
}
