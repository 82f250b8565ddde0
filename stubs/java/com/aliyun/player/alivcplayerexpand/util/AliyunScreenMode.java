/*
 * Stand-in for the Aliyun player UI module's AliyunScreenMode (alivcplayerexpand, not served): whether
 * the player shows in its place or full screen.
 */
package com.aliyun.player.alivcplayerexpand.util;

public enum AliyunScreenMode {
    Small, Full, VERTICAL_FULL
}
