/*
 * Callback that delivers a list of string user ids or an int error code.
 */
package app.mars.listener;

import java.util.List;

public interface UserIdsCallback {
    void onUserIds(List<String> userIds);
    void onError(int errorCode);
}
