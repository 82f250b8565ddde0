/*
 * Receives a list of string ids, one method for added ids and one for removed ids.
 */
package app.mars.listener;

import java.util.List;

public interface UserIdsListener {
    void onIdsAdded(List<String> ids);
    void onIdsRemoved(List<String> ids);
}
