/*
 * Receives one list of UserInfo through onUsersLoaded.
 */
package app.mars.listener;

import com.mars.model.UserInfo;

import java.util.List;

public interface UserInfoListListener {
    public void onUsersLoaded(List<UserInfo> userInfos);
}
