/*
 * Status callback with one text method, one int error method and three methods that each take a
 * from and to long pair.
 */
package app.mars.listener;

public interface MessageStatusListener {
    void onStatusText(String text);
    void onStatusError(int errorCode);
    void onStatusRange(long from, long to);
    void onStatusRangeUpdate(long from, long to);
    void onStatusRangeEnd(long from, long to);
}
