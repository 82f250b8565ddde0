/*
 * Stand-in for the Aliyun player UI module's OnTipsViewBackClickListener (alivcplayerexpand, not
 * served): the back button of the player's tips.
 */
package com.aliyun.player.alivcplayerexpand.view.tipsview;

public interface OnTipsViewBackClickListener {
    void onBackClick();
}
