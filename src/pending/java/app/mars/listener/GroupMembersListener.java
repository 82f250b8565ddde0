/*
 * Receives a list of GroupMember together with a string passed as mars_business.
 */
package app.mars.listener;

import com.mars.model.GroupMember;

import java.util.List;

public interface GroupMembersListener {
    void onMembersLoaded(String mars_business, List<GroupMember> memberInfos);
}
