/*
 * Receives a map of unread counts, keyed by string and holding long values.
 */
package app.mars.listener;

import java.util.Map;

public interface UnreadCountListener {
    void onUnreadCounts(Map<String, Long> unreadCountMap);
}
