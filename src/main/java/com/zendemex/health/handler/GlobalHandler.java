package com.zendemex.health.handler;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly, so delayed posts do not keep a closed screen alive.
 */
public class GlobalHandler<T> extends Handler {

    private final WeakReference<T> owner;

    public GlobalHandler(Looper looper, T owner) {
        super(looper);
        this.owner = new WeakReference<>(owner);
    }

    public T getOwner() {
        return owner.get();
    }
}
