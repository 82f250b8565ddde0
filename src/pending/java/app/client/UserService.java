/*
 * Declares user operations: getUser returns a UserInfo directly, while fetchUser and updateUser
 * take a callback and return nothing.
 */
package app.client;

import com.mars.model.ModifyMyInfoEntry;
import com.mars.model.UserInfo;

import app.mars.listener.GetUserInfoCallback;
import app.mars.listener.ModifyInfoCallback;

import java.util.List;

public interface UserService {
    UserInfo getUser(String userId);
    void fetchUser(String userId, GetUserInfoCallback callback);

    void updateUser(List<ModifyMyInfoEntry> entries, ModifyInfoCallback callback);
}
