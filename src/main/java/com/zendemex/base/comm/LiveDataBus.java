package com.zendemex.base.comm;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * One live-data channel per name: a page observes the channel named after it, others set values
 * on it (call control packets reach the call screens as app.model.Item this way).
 */
public class LiveDataBus {

    private static final LiveDataBus INSTANCE = new LiveDataBus();

    private final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    /** A channel hands an observer the values set after it started observing, not the one set before. */
    private static class Channel<T> extends MutableLiveData<T> {
        private int version;

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            int since = version;
            super.observe(owner, value -> {
                if (version > since) {
                    observer.onChanged(value);
                }
            });
        }
    }

    public static LiveDataBus get() {
        return INSTANCE;
    }

    public static LiveDataBus getInstance() {
        return INSTANCE;
    }

    /** The channel of that name, made on first use; every caller of a name must use the same type. */
    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String name, Class<T> type) {
        MutableLiveData<Object> channel = channels.get(name);
        if (channel == null) {
            channel = new Channel<>();
            channels.put(name, channel);
        }
        return (MutableLiveData<T>) channel;
    }

    public MutableLiveData<Object> with(String name) {
        return with(name, Object.class);
    }

    public <T> MutableLiveData<T> getChannel(String name, Class<T> type) {
        return with(name, type);
    }
}
