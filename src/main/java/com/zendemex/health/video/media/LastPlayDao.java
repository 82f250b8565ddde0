/*
 * Keeps the most recently played resource id and playback position in one shared instance. Each
 * call to set replaces both values and stamps them with the current time.
 */
package com.zendemex.health.video.media;

public class LastPlayDao {

    private int resId;
    private long position;
    private long timestamp;

    private static LastPlayDao INSTANCE;

    public static LastPlayDao getInstance() {
        if (INSTANCE == null) {
            synchronized (LastPlayDao.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LastPlayDao();
                }
            }
        }
        return INSTANCE;
    }

    private LastPlayDao() {

    }


    public void set(int id, long position) {
        // The timestamp is the wall-clock time of the set call, in milliseconds, not the time the
        // position was reached.
        this.timestamp = System.currentTimeMillis();
        this.resId = id;
        this.position = position;
    }

    public int getId() {
        return resId;
    }

    public long getPosition() {
        return position;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
