/*
 * One callback passing a float progress value; the interface sets no range for it.
 */
package app.listener2;

/**
 * 进度监听器
 */
public interface ProgressListener {
    void onProgress(float progress);
}
