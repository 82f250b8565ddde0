/*
 * A lazily created shared bus that passes any Object event to each registered Listener, in
 * registration order, on the calling thread. register skips a listener already present by equals,
 * so each listener gets an event once. A listener must not register or unregister inside onEvent,
 * because dispatch's ArrayList iteration would then throw ConcurrentModificationException.
 */
package app.player;

import com.zendemex.health.video.media.SinglePlayer;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {
    public static EventDispatcher instance;

    public List<Listener> listeners = new ArrayList<>();

    public void register(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void dispatch(Object obj) {
        for (Listener listener : listeners) {
            listener.onEvent(obj);
        }
    }
    public void unregister(Listener listener) {
        listeners.remove(listener);
    }
    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (SinglePlayer.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    public  interface Listener {
        void onEvent(Object event);
    }
}
