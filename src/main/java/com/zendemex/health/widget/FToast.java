/*
 * Returns obj unchanged, or throws NullPointerException carrying message when obj is null.
 */
package com.zendemex.health.widget;

public class FToast {
    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null)
            throw new NullPointerException(message);
        return obj;
    }
}
