package com.zendemex.health.bean.event;

/**
 * Tells voice players of a change in playback; state 2 asks them to stop.
 */
public class VoicePlayerEvent {

    /** The voice the event is about; null for every player. */
    public Object voice;
    public int state;

    public VoicePlayerEvent(Object voice, int state) {
        this.voice = voice;
        this.state = state;
    }
}
