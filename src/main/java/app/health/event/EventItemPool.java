package app.health.event;

import app.model.Item;

/**
 * Hands out the Items that events carry; each is posted once, so a fresh one each time.
 */
public class EventItemPool {

    private static final EventItemPool INSTANCE = new EventItemPool();

    public static EventItemPool get() {
        return INSTANCE;
    }

    public Item obtain() {
        return new Item();
    }
}
