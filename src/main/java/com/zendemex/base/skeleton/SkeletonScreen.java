/*
 * Contract for a placeholder skeleton that callers can show and hide.
 */
package com.zendemex.base.skeleton;

public interface SkeletonScreen {
    void show();

    void hide();
}
