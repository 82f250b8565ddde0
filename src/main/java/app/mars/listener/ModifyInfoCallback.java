/*
 * Completion callback that reports either plain success or an int error code.
 */
package app.mars.listener;

public interface ModifyInfoCallback {
    void onSuccess();
    void onError(int errorCode);
}
