/*
 * Stand-in for the native part of M4aCodec (libixrorel-ffmepg's ffmpeg encoder, which can't load on
 * the JVM, and the JVM has no AAC encoder): start, offer and stop write an MPEG-4 audio file (.m4a:
 * ftyp, mdat, moov) whose one sound track holds the offered 16-bit little-endian PCM uncompressed
 * ('sowt' samples) at the given rate and channels, so its size and duration are the recording's.
 */
package com.ixrorel.basic.media.ffmeng.audio;

import androidx.annotation.Keep;

import com.ixrorel.basic.media.audio.AudioCodec;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class M4aCodec implements AudioCodec {

    public int sampleRateInHz;

    public int channels;

    public String filename;

    public int bitRates;

    /** The file being written and the PCM bytes in its mdat so far. */
    private RandomAccessFile out;
    private long pcmBytes;

    private static final byte[] FTYP = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' ', 0, 0, 0, 0,
            'M', '4', 'A', ' ', 'i', 's', 'o', 'm'};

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
    private int start(String filename, int sampleRate, int channel, int bitRates) {
        try {
            out = new RandomAccessFile(filename, "rw");
            out.setLength(0);
            out.write(FTYP);
            out.writeInt(8); // the mdat's size, set by stop
            out.writeBytes("mdat");
            pcmBytes = 0;
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    @Keep
    private int stop() {
        if (out == null) {
            return -1;
        }
        try {
            out.seek(FTYP.length);
            out.writeInt((int) (8 + pcmBytes));
            out.seek(FTYP.length + 8 + pcmBytes);
            out.write(moov());
            out.close();
            out = null;
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    @Keep
    private int offer(byte[] data,int dataLen) {
        if (out == null) {
            return -1;
        }
        try {
            out.write(data, 0, dataLen);
            pcmBytes += dataLen;
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** The movie box: one sound track whose samples are the PCM frames of the mdat, in one chunk. */
    private byte[] moov() throws IOException {
        int frameSize = channels * 2;
        long frames = pcmBytes / frameSize;
        long millis = frames * 1000 / sampleRateInHz;
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};

        Box mvhd = new Box("mvhd").ints(0, 0, 0, 1000, (int) millis, 0x10000).shorts(0x100, 0).ints(0, 0)
                .ints(matrix).ints(0, 0, 0, 0, 0, 0, 2);
        Box tkhd = new Box("tkhd").ints(7, 0, 0, 1, 0, (int) millis, 0, 0).shorts(0, 0, 0x100, 0).ints(matrix).ints(0, 0);
        Box mdhd = new Box("mdhd").ints(0, 0, 0, sampleRateInHz, (int) frames).shorts(0x55c4, 0);
        Box hdlr = new Box("hdlr").ints(0, 0).text("soun").ints(0, 0, 0).text("SoundHandler\0");
        Box smhd = new Box("smhd").ints(0, 0);
        Box dinf = new Box("dinf").add(new Box("dref").ints(0, 1).add(new Box("url ").ints(1)));
        Box sowt = new Box("sowt").ints(0).shorts(0, 1).ints(0, 0).shorts(channels, 16, 0, 0).ints(sampleRateInHz << 16);
        Box stbl = new Box("stbl")
                .add(new Box("stsd").ints(0, 1).add(sowt))
                .add(new Box("stts").ints(0, 1, (int) frames, 1))
                .add(new Box("stsc").ints(0, 1, 1, (int) frames, 1))
                .add(new Box("stsz").ints(0, frameSize, (int) frames))
                .add(new Box("stco").ints(0, 1, FTYP.length + 8));
        Box minf = new Box("minf").add(smhd).add(dinf).add(stbl);
        Box trak = new Box("trak").add(tkhd).add(new Box("mdia").add(mdhd).add(hdlr).add(minf));
        return new Box("moov").add(mvhd).add(trak).bytes();
    }

    /** An MP4 box: its size and type, then its fields and the boxes inside it. */
    private static class Box {
        private final String type;
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();
        private final DataOutputStream data = new DataOutputStream(body);

        Box(String type) {
            this.type = type;
        }

        Box ints(int... values) throws IOException {
            for (int value : values) {
                data.writeInt(value);
            }
            return this;
        }

        Box shorts(int... values) throws IOException {
            for (int value : values) {
                data.writeShort(value);
            }
            return this;
        }

        Box text(String value) throws IOException {
            data.write(value.getBytes(StandardCharsets.US_ASCII));
            return this;
        }

        Box add(Box inner) throws IOException {
            data.write(inner.bytes());
            return this;
        }

        byte[] bytes() throws IOException {
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(whole);
            out.writeInt(8 + body.size());
            out.writeBytes(type);
            body.writeTo(whole);
            return whole.toByteArray();
        }
    }

}
