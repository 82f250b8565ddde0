/*
 * Stand-in for the Aliyun player UI module's GlobalPlayerConfig (alivcplayerexpand, not served): the
 * settings the player views share, such as the quality played by default.
 */
package com.aliyun.player.alivcplayerexpand.constants;

public class GlobalPlayerConfig {

    public static class PlayConfig {
        /** The definition (quality) the player picks first. */
        public static String mDefaultQuality = "FD";
    }
}
