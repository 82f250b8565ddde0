/*
 * Reports a login state code, 0 for success and 1 for logout, plus a moreInfo int that no
 * constructor sets.
 */
package com.zendemex.health.bean.event;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoginStateEvent {

    @IntDef({LoginState.loginSuccess, LoginState.loginOut})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginState {
        int loginSuccess = 0;
        int loginOut = 1;
    }

    public int state;
    public int moreInfo;

    public LoginStateEvent(@LoginState int state) {
        this.state = state;
    }

    /**
     * This constructor leaves state at 0, which reads as loginSuccess.
     */
    public LoginStateEvent() {
    }

    /**
     * 登录是否成功
     */
    public static boolean isLoginSuccess(@LoginState int state) {
        // Only the exact value loginSuccess (0) counts; loginOut and any other int give false.
        return state == LoginState.loginSuccess;
    }
}
