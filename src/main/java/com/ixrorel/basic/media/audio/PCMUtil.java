package com.ixrorel.basic.media.audio;

import androidx.annotation.FloatRange;
import androidx.annotation.Keep;

@Keep
public class PCMUtil {

    /**
     * Little-endian signed 16-bit: bytes 0x34, 0x12 give 0x1234.
     */
    private short getShort(byte[] bytes, int index) {
        return (short) ((bytes[index] & 0xff) | (bytes[index + 1] << 8));
    }

    @Keep
    public static native float getPcmDB(byte[] bytes, int len);

    /**
     * len must be even; each sample is scaled by volume itself, not volume / 100.
     */
    public byte[] changeVolume(byte[] bytes, int len, @FloatRange(from = 0f, to = 100f) float volume) {
        byte[] result = new byte[len];
        int value;
        for (int i = 0; i < len; i += 2) {
            value = (int) (getShort(bytes, i) * volume);
            result[i] = (byte) (value & 0xff);
            result[i + 1] = (byte) ((value >> 8) & 0xff);
        }
        return result;
    }

    static {
        System.loadLibrary("ixrorel-ffmepg");
    }
}
