/*
 * A single no-argument callback; the implementer decides what closing involves.
 */
package com.zendemex.health.listener;

/**
 * 关闭dialog
 */
public interface DialogDismiss {
    void dismiss();
}
