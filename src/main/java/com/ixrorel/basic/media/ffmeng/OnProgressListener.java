/*
 * Receives a maximum at start, then progress values; CutVideo uses 0–100.
 */
package com.ixrorel.basic.media.ffmeng;

public interface OnProgressListener {

    void onProgressChanged(int progress);

    void onStart(int maxProgress);
}
