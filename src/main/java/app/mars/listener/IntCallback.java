/*
 * Callback with one method, onCode, that receives a single int.
 */
package app.mars.listener;

public interface IntCallback {
    void onCode(int value);
}
