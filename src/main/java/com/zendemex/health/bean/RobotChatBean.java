package com.zendemex.health.bean;

/**
 * An item of the chat helper's cards and buttons (aiCardList items).
 */
public class RobotChatBean {
    /** A button or tab: its text, and the tag it answers with (or shows as its content). */
    public String title;
    public String tag;
    /** A picture card: its covers and the scheme a tap opens. */
    public java.util.List<String> cover;
    public String scheme;
    /** A gif card (132): the image and its size in dp. */
    public String imgUrl;
    public int w;
    public int h;
}
