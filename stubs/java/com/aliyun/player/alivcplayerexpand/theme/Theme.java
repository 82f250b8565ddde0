/*
 * Stand-in for the Aliyun player UI module's Theme (alivcplayerexpand, not served): the colour theme
 * of the player's controls.
 */
package com.aliyun.player.alivcplayerexpand.theme;

public enum Theme {
    Blue, Green, Orange, Red
}
