/*
 * A lazily created, process-wide holder of the latest playback status and position. update also
 * stores the wall-clock millisecond time of the call. Readers can use updateTime to tell how old
 * the stored position is.
 */
package app.player;

public class PlayProgress {
    public int status;
    public long position;
    public long updateTime;

    public static PlayProgress instance;

    public static PlayProgress getInstance() {
        if (instance == null) {
            synchronized (PlayProgress.class) {
                if (instance == null) {
                    instance = new PlayProgress();
                }
            }
        }
        return instance;
    }

    public void update(int status, long position) {
        this.updateTime = System.currentTimeMillis();
        this.status = status;
        this.position = position;
    }

    public long getPosition() {
        return position;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getStatus() {
        return status;
    }
}
