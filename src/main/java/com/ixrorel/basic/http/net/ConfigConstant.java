/*
 * Holds five public static strings with no initial values, so each one stays null until some code
 * assigns it.
 */
package com.ixrorel.basic.http.net;

public class ConfigConstant {
    public static String HOST;
    public static String GATEWAY_VERSION;
    public static String SCHEME;
    public static String PACKAGE_NAME;
    public static String CLIENT_VERSION;
}
