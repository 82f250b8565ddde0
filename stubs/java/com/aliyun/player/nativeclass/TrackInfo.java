/*
 * Stand-in for the Aliyun player SDK's TrackInfo (not served; the player is native code): a stream
 * (quality) of a video, as a track change reports it.
 */
package com.aliyun.player.nativeclass;

public class TrackInfo {

    /** The quality name of the track, such as "LD" or "FD". */
    public String vodDefinition;
}
