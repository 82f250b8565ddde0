/*
 * Receives one list of GroupInfo through onGroupsLoaded.
 */
package app.mars.listener;

import com.mars.model.GroupInfo;

import java.util.List;

public interface GroupListListener {
    public void onGroupsLoaded(List<GroupInfo> groupInfos);
}
