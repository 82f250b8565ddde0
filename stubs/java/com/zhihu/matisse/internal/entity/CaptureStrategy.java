/*
 * Stand-in for Matisse's CaptureStrategy (com.zhihu.android:matisse, not served): where a captured
 * photo is stored (public pictures folder or the app's own) and the FileProvider authority that
 * shares it with the camera.
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority) {
        this(isPublic, authority, null);
    }

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
