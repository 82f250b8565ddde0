package com.ixrorel.basic.media.ffmeng.audio;

import androidx.annotation.Keep;

import com.ixrorel.basic.media.audio.AudioCodec;

import java.io.IOException;

public class M4aCodec implements AudioCodec {

    public int sampleRateInHz;

    public int channels;

    public String filename;

    public int bitRates;

    static {
        // The native library has to be loaded before any of the native methods below can be
        // called. This block loads it once, when the class is first initialized.
        System.loadLibrary("ixrorel-ffmepg");
    }

    public M4aCodec(int sampleRateInHz, int channels, int bitRates){
        this.sampleRateInHz = sampleRateInHz;
        this.channels = channels;
        this.bitRates = bitRates;
    }

    @Override
    public void close() {
        stop();
    }

    @Override
    public void offer(byte[] bytes, int len, float progress, long currentEncodeDuration) throws Exception {
        // Progress and encode duration are dropped here; only the bytes and their length reach
        // native code.
        offer(bytes, len);
    }

    @Override
    public void setOutput(String filePath) {
        this.filename = filePath;
    }

    @Override
    public void start() throws IOException {
        // setOutput must be called first, otherwise filename is still null here. The native return
        // value is ignored.
        start(filename,sampleRateInHz,channels,bitRates);
    }

    @Keep
    private native int start(String filename, int sampleRate, int channel, int bitRates);

    @Keep
    private native int stop();

    @Keep
    private native int offer(byte[] data,int dataLen);

}
