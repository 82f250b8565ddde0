package com.zendemex.base;

/**
 * What a page asks of its host: permissions and the login state.
 */
public interface ControllerProtocol {

    /**
     * Whether all of the permissions are granted.
     */
    boolean checkPermission(String... permissions);

    /**
     * Whether the permission is granted; with request true it is asked for when it is not.
     */
    boolean checkPermission(String permission, boolean request);

    /**
     * Whether a user is logged in; with openLogin true the login screen opens when none is.
     */
    boolean isLogin(boolean openLogin);
}
