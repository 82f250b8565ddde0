/*
 * Wraps a native routine that extracts JPEG images from inputPath into outputPath; the kept
 * onProgressChanged callback does nothing.
 */
package com.ixrorel.basic.media.ffmeng;

import androidx.annotation.Keep;

/**
 * 提取 jpeg 图片
 */
public class ExtractJpegTool {

    public native void exec(String inputPath, String outputPath, long startTime, long duration, long interval);

    @Keep
    public void onProgressChanged(int index, String path) {

    }


    static {
        System.loadLibrary("ixrorel-ffmepg");
    }
}
