package com.ixrorel.basic;

/**
 * Public, non-final statics so startup code can overwrite them; the defaults describe a debug
 * build.
 */
public class AppBuildConfig {

    // 版本名称
    public static String VERSION_NAME = "1.0.0";
    // 版本号
    public static int VERSION_CODE = 0;
    // 调试模式
    public static boolean DEBUG = true;
    // 构建类型 release / debug / ceshi / beta
    public static String BUILD_TYPE = "debug";
    // api版本号
    public static String API_VERSION_NAME = "1.0.0";
    // 构建时间戳
    public static long TIMESTAMP = 0;
    //构建版本号
    public static long BUILD_VERSION = 0;

    /*
     App_ID
     */
    public static String APP_IDENTITY = "";

    public AppBuildConfig() {
    }
}
