/*
 * Callback that delivers a list of GroupMember or an int error code.
 */
package app.mars.listener;

import com.mars.model.GroupMember;

import java.util.List;

public interface GroupMembersCallback {
    void onGroupMembers(List<GroupMember> groupMembers);
    void onError(int errorCode);
}
