package com.zendemex.base.common.constant;

/**
 * Keys of the arguments and intent extras that the screens hand each other (the router passes the
 * opening link as "originUrl").
 */
public final class ArgKeys {

    private ArgKeys() {
    }

    public static final String ORIGIN_URL = "originUrl";
    public static final String ARG_ORIGIN_URL = ORIGIN_URL;
    public static final String ORIGIN_SCHEME = "originScheme";
    public static final String SCHEME_PLATFORM = "platform";
    public static final String KEY_URL = "url";
    public static final String DATA = "data";
    public static final String PATH = "path";
}
