/*
 * Holds one timestamped, volume-tagged chunk of bytes and serializes it through DataInput and
 * DataOutput as a 16-byte header (long, float, int) followed by length payload bytes. readFrom and
 * writeTo use the same field order, so a record written by one reads back with the other; for
 * length 100 that is 116 bytes.
 */
package com.zendemex.health.audio.lvm;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * lvm格式 正文数据
 */
public class Body implements Lvm {

    public Body() {
    }

    public Body(long timestamp, float volume, int length, byte[] data) {
        this.timestamp = timestamp;
        this.volume = volume;
        this.length = length;
        this.data = data;
    }

    // 时间戳
    private long timestamp;
    // 分贝
    private float volume;
    // 内容长度
    private int length;
    // 实际内容
    private byte[] data;

    @Override
    public void readFrom(DataInput in) throws IOException {
        timestamp = in.readLong();
        volume = in.readFloat();
        length = in.readInt();
        // A zero or negative length reads no payload and leaves data as it was, so a reused
        // instance keeps its earlier bytes.
        if (length > 0) {
            data = new byte[length];
            in.readFully(data, 0, length);
        }
    }

    @Override
    public void writeTo(DataOutput out) throws IOException {
        out.writeLong(timestamp);
        out.writeFloat(volume);
        out.writeInt(length);
        // Writes length bytes rather than data.length, so data must hold at least length bytes;
        // setData does not change length.
        if (data != null)
            out.write(data, 0, length);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public int getLength() {
        return length;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
