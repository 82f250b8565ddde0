/*
 * Callback that delivers a list of UserInfo or an int error code.
 */
package app.mars.listener;

import com.mars.model.UserInfo;

import java.util.List;

public interface UserInfoListCallback {
    void onUsers(List<UserInfo> userInfos);
    void onError(int errorCode);
}
