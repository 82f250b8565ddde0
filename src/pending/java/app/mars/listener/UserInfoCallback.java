/*
 * Callback that delivers one UserInfo or an int error code.
 */
package app.mars.listener;

import com.mars.model.UserInfo;

public interface UserInfoCallback {
    void onUserInfo(UserInfo userInfo);
    void onError(int errorCode);
}
