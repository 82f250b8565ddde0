/*
 * Holds mutable static app identifiers and secrets for sharing; each stays null until assigned.
 */
package com.ixrorel.module.share;

public class Constants {

    public static String WE_CHAT_APP_ID;
    public static String QQ_APP_ID;// QQ
    public static String WE_BO_APP_KEY;// 微博
    public static String WE_BO_SECRET;
    public static String DINGDING_APP_ID;
    public static String WE_CHAT_SECRET;
}
