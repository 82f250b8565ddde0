/*
 * Fans player and SeekBar callbacks out to every registered PlayerEventListenerImpl through one
 * shared, lazily created instance. Listeners sit in a map keyed by an int the caller chooses, so
 * each key holds one listener, and dispatch runs in the order keys were first added. A pause also
 * posts an EventMusicPause on the default EventBus, resets the AudioCountdownTimer and stores
 * AudioTime as 0.
 */
package com.zendemex.health.audio.play;

import android.widget.SeekBar;

import com.ixrorel.basic.cache.UserDefaults;
import com.zendemex.health.bean.ThinkMusic;
import app.util2.AudioCountdownTimer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PlayerStateImpl implements OnPlayerEventListener, SeekBar.OnSeekBarChangeListener {

    private static PlayerStateImpl instance;


    /**
     * A LinkedHashMap keeps first-insertion order, and putting an existing key replaces its
     * listener but keeps its place. Null values are allowed and skipped during dispatch. Listeners
     * must not put or remove while a callback is dispatching, since changing the map during the
     * values() loop throws ConcurrentModificationException.
     */
    public Map<Integer,PlayerEventListenerImpl> listenerMap = new LinkedHashMap<>();

    public static  PlayerStateImpl getInstance(){
        if (instance == null) {
            instance = new PlayerStateImpl();
        }
        return instance;
    }

    private PlayerStateImpl(){

    }

    public void putListener(int key,PlayerEventListenerImpl playerEventListener){
        listenerMap.put(key,playerEventListener);
    }

    public void removeListener(int key){
        listenerMap.remove(key);
    }

    public boolean listenerIsAdd(int key){
        return listenerMap.containsKey(key);
    }


    @Override
    public void onChange(ThinkMusic music) {
        for(PlayerEventListenerImpl playerEventListener:listenerMap.values()){
            if(playerEventListener!=null){
                playerEventListener.onChange(music);
            }
        }
    }

    /**
     * 播放前准备完成后
     */
    @Override
    public void onPrepared() {
        // publishStartTime runs before the listeners are told, here and in onPlayerResume.
        publishStartTime();
        for(PlayerEventListenerImpl playerEventListener:listenerMap.values()){
            if(playerEventListener!=null){
                playerEventListener.onPrepared();
            }
        }
    }


    /**
     * 播放完成，结果取第一个监听者的返回值
     */
    @Override
    public boolean onPlayComplete() {
        // With no listeners, or only null ones, this returns true; otherwise only the first
        // non-null listener runs, and its answer is returned. For example, listeners under keys 3
        // then 1 that return false and true give false, and the key-1 listener never hears of the
        // completion.
        boolean isAlloup = true;
        for(PlayerEventListenerImpl playerEventListener:listenerMap.values()){
            if(playerEventListener!=null){
                 isAlloup = playerEventListener.onPlayComplete();
                 break;
            }
        }
        return isAlloup;
    }

    @Override
    public void onPublish(int progress) {
        for(PlayerEventListenerImpl playerEventListener:listenerMap.values()){
            if(playerEventListener!=null){
                playerEventListener.onPublish(progress);
            }
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        for(PlayerEventListenerImpl playerEventListener:listenerMap.values()){
            if(playerEventListener!=null){
                playerEventListener.onBufferingUpdate(percent);
            }
        }
    }


    /**
     * 播放器状态改变
     */
    @Override
    public void onPlayerPause() {
        for(PlayerEventListenerImpl playerEventListener:listenerMap.values()){
            if(playerEventListener!=null){
                playerEventListener.onPlayerPause();
            }
        }

        // These run after every listener has handled the pause, so listeners still see the timer
        // and the stored AudioTime as they were before the reset.
        EventBus.getDefault().post(new EventMusicPause());
        AudioCountdownTimer.getOrCreate(false).clearDisplay();
        AudioCountdownTimer.getOrCreate(true);
        // AudioTime is stored as the string 0, not as a number.
        UserDefaults.getInstance().setValue("AudioTime","0");
    }

    @Override
    public void onPlayerResume() {
        publishStartTime();
        for(PlayerEventListenerImpl playerEventListener:listenerMap.values()){
            if(playerEventListener!=null){
                playerEventListener.onPlayerResume();
            }
        }


    }

    public void publishStartTime(){

    }



    @Override
    public void onTimer(long remain) {
        for(PlayerEventListenerImpl playerEventListener:listenerMap.values()){
            if(playerEventListener!=null){
                playerEventListener.onTimer(remain);
            }
        }
    }

    @Override
    public void onMusicListUpdate() {
        for(PlayerEventListenerImpl playerEventListener:listenerMap.values()){
            if(playerEventListener!=null){
                playerEventListener.onMusicListUpdate();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Lets one SeekBar forward its events to all listeners, so every subscriber's seek
        // handling runs on each drag.
        for(PlayerEventListenerImpl playerEventListener:listenerMap.values()){
            if(playerEventListener!=null){
                playerEventListener.onProgressChanged(seekBar,progress,fromUser);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        for(PlayerEventListenerImpl playerEventListener:listenerMap.values()){
            if(playerEventListener!=null){
                playerEventListener.onStartTrackingTouch(seekBar);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        for(PlayerEventListenerImpl playerEventListener:listenerMap.values()){
            if(playerEventListener!=null){
                playerEventListener.onStopTrackingTouch(seekBar);
            }
        }
    }
}
