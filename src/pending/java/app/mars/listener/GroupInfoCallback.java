/*
 * Callback that delivers one GroupInfo or an int error code.
 */
package app.mars.listener;

import com.mars.model.GroupInfo;

public interface GroupInfoCallback {
    void onGroupInfo(GroupInfo groupInfo);
    void onError(int errorCode);
}
