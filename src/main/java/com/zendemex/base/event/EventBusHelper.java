/*
 * Puts the process-wide default EventBus behind one singleton whose register and unregister can be
 * called repeatedly without harm.
 */
package com.zendemex.base.event;

import android.app.Application;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps every screen on the one default EventBus, so posters and subscribers meet.
 */
public class EventBusHelper {

    private static final EventBusHelper INSTANCE = new EventBusHelper();

    private Application application;

    public static EventBusHelper getInstance() {
        return INSTANCE;
    }

    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }

    public void init(Application application) {
        this.application = application;
    }

    /**
     * Checking isRegistered first avoids the exception EventBus throws when the same subscriber
     * registers twice, and makes unregistering an unknown object do nothing.
     */
    public void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
