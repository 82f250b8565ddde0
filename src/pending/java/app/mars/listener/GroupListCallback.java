/*
 * Callback that delivers a list of GroupInfo or an int error code.
 */
package app.mars.listener;

import com.mars.model.GroupInfo;

import java.util.List;

public interface GroupListCallback {
    void onGroups(List<GroupInfo> groupInfos);
    void onError(int errorCode);
}
