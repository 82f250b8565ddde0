package com.zendemex.base.constant;

/**
 * Event payloads the screens share.
 */
public class AppConstants {

    /** EventBusBean(10010) payload: the user's own tests changed, so My tests reloads. */
    public static final String REFRESH_MY_PSY_TEST = "refresh_my_psy_test";
}
