/*
 * Cuts startTime to endTime of inputPath into outputPath through a native call and reports
 * percentage progress. start stores the span as total and clears the stop flag before the blocking
 * cut. onStart allocates one slot per stream, and onProgressChanged sums the slots against total
 * times channels.
 */
package com.ixrorel.basic.media.ffmeng;

import androidx.annotation.Keep;

/**
 * 剪视频
 */
@Keep
public class CutVideo {

    /**
     * 进度
     */
    public double[] progress;
    /**
     * 停止状态
     */
    public boolean isStop;
    /**
     * 总长度
     */
    public double total;
    /**
     * 多少路
     */
    public int channels;

    public OnProgressListener progressListener;

    @Keep
    private native int cut(String inputPath, String outputPath, double startTime, double endTime);

    @Keep
    public boolean isStop() {
        return isStop;
    }

    @Keep
    public void onProgressChanged(String progress, int stream) {
        // Updates are ignored until onStart has allocated slots and while total is zero, which
        // also avoids dividing by zero; streams beyond the slots are dropped.
        if (total == 0 || this.progress == null || stream >= this.progress.length) {
            return;
        }
        // A non-numeric progress string is printed to stderr and skipped without notifying the
        // listener.
        try {
            this.progress[stream] = Double.valueOf(progress);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        double current = 0;
        for (double p : this.progress) {
            if (p < 0) {
                continue;
            }
            current += p;
        }
        // Negative slots are skipped; for example, total 10, channels 2 and slots [5, -1] give 5 /
        // 20 * 100 = 25.
        int progressValue = (int) (current / (total * channels) * 100);
        if (progressListener != null) {
            progressListener.onProgressChanged(progressValue);
        }
    }

    @Keep
    public void onStart(int channels) {
        this.progress = new double[channels];
        this.channels = channels;
        if (progressListener != null) {
            progressListener.onStart(100);
        }
    }

    public void setProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * 剪切视频
     *
     * @param inputPath  输入路径
     * @param outputPath 输出路径
     * @param startTime  开始时间
     * @param endTime    结束时间
     */
    public int start(String inputPath, String outputPath, double startTime, double endTime) {
        this.total = endTime - startTime;
        this.isStop = false;
        int code = cut(inputPath, outputPath, startTime, endTime);
        if (progressListener != null) {
            progressListener.onProgressChanged(100);
        }
        return code;
    }

    public void stop() {
        this.isStop = true;
    }

    static {
        System.loadLibrary("ixrorel-ffmepg");
    }
}
