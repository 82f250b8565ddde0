/*
 * Broadcasts a play-start event with an arbitrary tag to every registered listener through one
 * shared instance. Listeners register with addObserver and leave with removeObserver.
 */
package com.zendemex.health.video.media;

import java.util.ArrayList;
import java.util.List;

public class SinglePlayOffice {

    public interface PlayEventListener {
        void onPlayStart(Object tag);
    }


    private static SinglePlayOffice INSTANCE;
    private List<PlayEventListener> listeners = new ArrayList<>();


    private SinglePlayOffice() {

    }

    public static SinglePlayOffice getInstance() {
        if (INSTANCE == null) {
            synchronized (SinglePlayer.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SinglePlayOffice();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Calls listeners in the order they were registered. A listener that adds or removes observers
     * inside onPlayStart would make the for-each iterator throw ConcurrentModificationException.
     */
    public void playStart(Object tag) {
        for (PlayEventListener listener : listeners) {
            listener.onPlayStart(tag);
        }
    }

    public void addObserver(PlayEventListener listener) {
        // Duplicates are ignored, judged by equals.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeObserver(PlayEventListener listener) {
        listeners.remove(listener);
    }
}
