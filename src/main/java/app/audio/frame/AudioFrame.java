/*
 * Holds one timestamped chunk of PCM and its level. It is stored as a 16-byte big-endian header
 * (long timestamp, float db, int length) followed by length data bytes. AudioRecorder writes these
 * records back to back and marks the end with a length of -1 and no data.
 */
package app.audio.frame;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * 音频帧
 */
public class AudioFrame implements Streamable {

    public long timestamp;
    public float db;
    public int length;
    public byte[] data;


    public AudioFrame() {

    }

    public AudioFrame(long timestamp, float db, int length, byte[] data) {
        this.timestamp = timestamp;
        this.db = db;
        this.length = length;
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public float getDb() {
        return db;
    }

    public void setDb(float db) {
        this.db = db;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getLength() {
        return length;
    }

    @Override
    public void readFrom(DataInput dataInput) throws IOException {
        timestamp = dataInput.readLong();
        db = dataInput.readFloat();
        length = dataInput.readInt();
        // A length of zero or less, including the -1 end marker, reads no payload and leaves data
        // as it was. A reused instance therefore keeps the previous frame's bytes.
        if (length > 0) {
            // A new array is allocated for each frame read, so returned data is never shared with
            // a later read.
            data = new byte[length];
            dataInput.readFully(data, 0, length);
        }
    }

    @Override
    public void writeTo(DataOutput dataOutput) throws IOException {
        dataOutput.writeLong(timestamp);
        dataOutput.writeFloat(db);
        dataOutput.writeInt(length);
        // When data is null, only the header is written, whatever length says. Otherwise data must
        // hold at least length bytes.
        if (data != null) {
            dataOutput.write(data, 0, length);
        }
    }
}
