package com.ixrorel.basic.media.audio;

import java.io.IOException;

/**
 * Encodes PCM chunks passed to offer; the encoded result goes to the path set by setOutput.
 */
public interface AudioCodec {

    void close();

    /**
     * 传入PCMdata进行编码
     *
     * @param byteBuffer PCM data
     * @param len        byteBuffer长度
     * @param volume     音量 0 -- 100
     * @param time       时间戳
     */
    void offer(byte[] byteBuffer, int len, float volume, long time) throws Exception;

    /**
     * 设置输出文件地址
     *
     * @param outputPath 输出地址
     */
    void setOutput(String outputPath);

    void start() throws IOException;

}
