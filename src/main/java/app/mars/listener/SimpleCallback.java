/*
 * Callback that signals success or failure, with neither carrying any data.
 */
package app.mars.listener;

public interface SimpleCallback {
    void onSuccess();
    void onFailure();
}
