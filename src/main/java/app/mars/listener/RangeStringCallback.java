/*
 * Callback that can report a from and to long pair, a string uid on success, or an int error code.
 */
package app.mars.listener;

public interface RangeStringCallback {
    void onRange(long from, long to);
    void onSuccess(String messageUid);
    void onError(int errorCode);
}
