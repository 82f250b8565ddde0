package app.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Plays one local audio file for a preview and reports its length, its progress while playing and
 * its end (or a pause) to the listener.
 */
public class AudioPlayer {

    public interface PlaybackListener {

        void onDurationKnown(long durationMs);

        /**
         * @param progress the share played, 0 to 1
         */
        void onProgress(float progress, long positionMs);

        /** Playback reached the end or was paused. */
        void onFinished();
    }

    private static final long PROGRESS_INTERVAL_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private PlaybackListener listener;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) return;
            reportProgress(mediaPlayer.getCurrentPosition());
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setDataSource(String path) throws IOException {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(path);
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progressTask);
            reportProgress(mp.getDuration());
            if (listener != null) listener.onFinished();
        });
        mediaPlayer.prepare();
    }

    public void play() {
        if (mediaPlayer == null) return;
        if (listener != null) listener.onDurationKnown(mediaPlayer.getDuration());
        mediaPlayer.start();
        handler.post(progressTask);
    }

    public void pause() {
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) return;
        mediaPlayer.pause();
        handler.removeCallbacks(progressTask);
        if (listener != null) listener.onFinished();
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void reportProgress(long positionMs) {
        if (listener == null || mediaPlayer == null) return;
        long duration = mediaPlayer.getDuration();
        listener.onProgress(duration > 0 ? (float) positionMs / duration : 0F, positionMs);
    }
}
