/*
 * Sends PlayService its play-pause action on every broadcast received, without checking the
 * intent's action.
 */
package com.zendemex.health.audio.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听耳机拔出
 */
public class NoisyAudioStreamReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        //暂停
        PlayService.sendAction(context, "me.wcy.music.ACTION_MEDIA_PLAY_PAUSE");
    }

}
