/*
 * Callback that delivers a string result on success or an int error code.
 */
package app.mars.listener;

public interface StringResultCallback {
    void onSuccess(String result);
    void onError(int errorCode);
}
