/*
 * Captures PCM audio from the default audio source at 44.1 kHz, stereo, 16 bits per sample, and
 * writes it to a file as a series of AudioFrame records. Call setOutput before start. start begins
 * recording and submits a background task. That task reads chunks of up to 4096 bytes, works out a
 * level for each with PCMUtil, writes a frame and reports the level to the optional
 * RecordListener. When a read returns a negative count, it writes an end frame with length -1 and
 * no data, and the loop stops. close stops and releases the recorder, and offer does nothing.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ixrorel.basic.media.audio.AudioCodec;
import com.ixrorel.basic.media.audio.PCMUtil;
import com.ixrorel.basic.utils.ThreadOffice;

import app.audio.frame.AudioFrame;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioRecorder implements AudioCodec {

    /**
     * Used both as the AudioRecord buffer size in bytes and as the size of each read, so no frame
     * carries more than 4096 bytes of PCM.
     */
    public static final int BUFFER_SIZE = 4096;

    /**
     * All callbacks run on the background task's thread, not on the thread that called start.
     * onStart is called only after the output file opens, but onStop runs in a finally block, so
     * it can arrive without an onStart if opening fails.
     */
    public interface RecordListener {

        void onStart();
        void onLevel(long timestamp, float level);

        void onStop();
    }

    /**
     * Built when the object is constructed. If the platform rejects these parameters, getState is
     * not STATE_INITIALIZED, which close checks for.
     */
    public AudioRecord recorder = new AudioRecord(
            MediaRecorder.AudioSource.DEFAULT,
            44100, AudioFormat.CHANNEL_IN_STEREO,
            AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE
    );

    public File outputFile;
    public RecordListener listener;


    @Override
    public void close() {
        // close acts only on an initialized recorder, and it prints and swallows any errors from
        // stop or release. After release, this AudioRecord instance cannot record again.
        if (recorder != null && recorder.getState() == AudioRecord.STATE_INITIALIZED) {
            try {
                recorder.stop();
                recorder.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setOutput(String output) {
        // Only the path is stored here; the file is opened in read-write mode by the background
        // task.
        this.outputFile = new File(output);
    }

    @Override
    public void start() throws IOException {
        // Calling start while already recording returns without doing anything. So does calling it
        // before any output has been set.
        if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            return;
        }
        if (outputFile == null) {
            return;
        }
        try {
            recorder.startRecording();
        } catch (Throwable throwable) {
            throw new IOException("开启录音失败");
        }

        // The read loop runs on a task submitted to ThreadOffice's highLevel executor, so start
        // returns as soon as recording has begun.
        ThreadOffice.getInstance().highLevel()
                .submit(new Runnable() {
                    public RandomAccessFile file;
                    // One buffer is reused for every read. Each frame is written to the file
                    // before the next read overwrites the buffer.
                    public byte[] buffer = new byte[BUFFER_SIZE];
                    @Override
                    public void run() {
                        try {
                            file = new RandomAccessFile(outputFile, "rw");

                            if (listener != null) {
                                listener.onStart();
                            }

                            // Timestamps are milliseconds counted from the moment this task
                            // starts, not from startRecording.
                            long startTime = System.currentTimeMillis();
                            while (true) {
                                long timestamp = System.currentTimeMillis() - startTime;
                                // The read blocks until data arrives. The loop has no other exit:
                                // it ends only on a negative return, which is an AudioRecord error
                                // code, or on an IOException.
                                int receiveLength = recorder.read(buffer, 0, buffer.length);
                                if (receiveLength < 0) {
                                    // The end marker writes only the 16-byte header: an 8-byte
                                    // timestamp, a 4-byte level of -1 and a 4-byte length of -1.
                                    // No data bytes follow because data is null.
                                    AudioFrame endFrame = new AudioFrame(timestamp, -1, -1, null);
                                    endFrame.writeTo(file);
                                    break;
                                }
                                float db = PCMUtil.getPcmDB(buffer, receiveLength);
                                AudioFrame frame = new AudioFrame(timestamp, db, receiveLength, buffer);
                                frame.writeTo(file);
                                if (listener != null) {
                                    listener.onLevel(timestamp, db);
                                }
                            }
                        } catch (IOException e) {
                            // EOFException is not logged and other IO errors are logged; in both
                            // cases the recorder is stopped so a later start() can record again.
                            if (!(e instanceof EOFException)) {
                                e.printStackTrace();
                            }
                            try {
                                recorder.stop();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        } finally {
                            // file is still null if the RandomAccessFile constructor threw, so
                            // only an opened file is closed.
                            if (file != null) {
                                try {
                                    file.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (listener != null) {
                                listener.onStop();
                            }
                        }
                    }
                });
    }

    @Override
    public void offer(byte[] pcm, int length, float db, long timestamp) throws Exception {

    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
    }
}
