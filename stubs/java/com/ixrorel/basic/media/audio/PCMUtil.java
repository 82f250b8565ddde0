/*
 * Stand-in for the native part of PCMUtil (libixrorel-ffmepg, which can't load on the JVM):
 * getPcmDB works out the loudness of 16-bit little-endian PCM in Java; the rest is the app's own.
 */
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

    /**
     * The loudness in dB of len bytes of samples: 10 * log10 of their mean square, 0 for silence
     * (a full-scale sample gives about 90).
     */
    @Keep
    public static float getPcmDB(byte[] bytes, int len) {
        double sum = 0;
        for (int i = 0; i + 1 < len; i += 2) {
            short sample = (short) ((bytes[i] & 0xff) | (bytes[i + 1] << 8));
            sum += sample * sample;
        }
        double mean = len < 2 ? 0 : sum / (len / 2);
        return mean < 1 ? 0F : (float) (10 * Math.log10(mean));
    }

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
}
