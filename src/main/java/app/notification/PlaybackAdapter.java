package app.notification;

import android.widget.SeekBar;

import com.zendemex.health.bean.MusicBean;

/**
 * Gives every PlaybackCallback and SeekBar listener method an empty body except onProgress, which
 * stays abstract. isPlaying is also left unimplemented, so a subclass must provide both. These are
 * the objects PlaybackDispatcher fans events out to.
 */
public abstract class PlaybackAdapter implements PlaybackCallback, SeekBar.OnSeekBarChangeListener {

    @Override
    public void onStart() {

    }

    @Override
    public abstract void onProgress(int currentTime);

    @Override
    public void onTimeUpdate(long time) {

    }

    @Override
    public void onMusicChanged(MusicBean music) {

    }

    @Override
    public void onStop() {
    }

    @Override
    public void onBufferUpdate(int bufferProgress) {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
