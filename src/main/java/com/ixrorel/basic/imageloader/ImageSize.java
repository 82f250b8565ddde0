package com.ixrorel.basic.imageloader;

/**
 * Size in pixels that ImageLoaderUtil asks Fresco to resize a loaded image to.
 */
public class ImageSize {

    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
