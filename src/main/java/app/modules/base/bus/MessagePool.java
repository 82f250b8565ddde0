package app.modules.base.bus;

import app.model.Item;

/**
 * Hands out the Item messages that screens post on the bus.
 */
public class MessagePool {

    private static final MessagePool INSTANCE = new MessagePool();

    public static MessagePool getInstance() {
        return INSTANCE;
    }

    /** A fresh message: a posted Item stays with its observers, so none is reused. */
    public Item obtain() {
        return new Item();
    }
}
