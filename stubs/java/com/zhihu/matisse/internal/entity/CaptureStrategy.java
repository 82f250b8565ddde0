// Stand-in for Matisse's CaptureStrategy (the Matisse image picker is not served): where a photo taken
// from the picker is stored, in public or private storage, and the FileProvider authority that shares it.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
