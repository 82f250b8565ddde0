package com.zendemex.base.util;

import com.zendemex.health.ui.login.HealthLoginActivity;

/**
 * Class names of the screens that the scheme table (SchemeUtil) opens; StartCommFullApp adds the
 * app's own.
 */
public class StartCommFull {
    public static String LoginActivity = HealthLoginActivity.class.getName();//登录
}
