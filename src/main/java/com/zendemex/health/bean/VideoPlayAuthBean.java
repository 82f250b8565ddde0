package com.zendemex.health.bean;

/**
 * /cms/album/getVideoPlayAuth: the play authority of a video (Base64 JSON naming its Region) and the
 * video's id.
 */
public class VideoPlayAuthBean {
    public String playAuth;
    public VideoMeta videoMeta;

    public static class VideoMeta {
        public String videoId;
    }
}
