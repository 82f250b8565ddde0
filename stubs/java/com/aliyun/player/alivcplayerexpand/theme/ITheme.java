/*
 * Stand-in for the Aliyun player UI module's ITheme (alivcplayerexpand, not served): a control
 * that takes the player's colour theme.
 */
package com.aliyun.player.alivcplayerexpand.theme;

public interface ITheme {
    void setTheme(Theme theme);
}
