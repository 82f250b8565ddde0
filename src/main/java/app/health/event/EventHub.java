package app.health.event;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

import app.model.Item;

/**
 * Named event channels (CountdownTimer posts on its class name): each a LiveData that screens
 * observe by the same name.
 */
public class EventHub {

    private static final EventHub INSTANCE = new EventHub();

    private final Map<String, MutableLiveData<Item>> channels = new HashMap<>();

    public static EventHub get() {
        return INSTANCE;
    }

    public synchronized MutableLiveData<Item> channel(String name) {
        MutableLiveData<Item> channel = channels.get(name);
        if (channel == null) {
            channel = new MutableLiveData<>();
            channels.put(name, channel);
        }
        return channel;
    }
}
