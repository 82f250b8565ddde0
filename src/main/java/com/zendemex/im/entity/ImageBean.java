package com.zendemex.im.entity;

/**
 * An uploaded chat picture as the upload step lists it: its address and its size in pixels.
 */
public class ImageBean {
    public String source;
    public int width;
    public int height;

    public String getSource() {
        return source;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
