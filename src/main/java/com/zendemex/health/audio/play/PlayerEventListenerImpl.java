/*
 * Adapter for player and SeekBar callbacks in which each method is an empty no-op, except two.
 * onPublish is declared abstract and onPlayComplete is left unimplemented, so a concrete subclass
 * must supply both. These are the objects PlayerStateImpl dispatches to.
 */
package com.zendemex.health.audio.play;

import android.widget.SeekBar;

import com.zendemex.health.bean.ThinkMusic;

//播放事件
public abstract class PlayerEventListenerImpl implements OnPlayerEventListener, SeekBar.OnSeekBarChangeListener {

    @Override
    public void onChange(ThinkMusic music) {

    }

    @Override
    public void onPlayerResume() {

    }

    @Override
    public void onPlayerPause() {

    }

    @Override
    public abstract void onPublish(int progress);

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onTimer(long remain) {

    }

    @Override
    public void onMusicListUpdate() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
