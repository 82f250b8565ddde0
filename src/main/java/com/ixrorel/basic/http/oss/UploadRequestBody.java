/*
 * Wraps an OkHttp RequestBody. The content type and length come from the wrapped body, and writeTo
 * sends the bytes through a counting ForwardingSink.
 */
package com.ixrorel.basic.http.oss;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 上传进度
 * Wraps a request body and reports the bytes written so far as it is sent.
 */
public class UploadRequestBody extends RequestBody {

    public interface UploadDataListener {
        /**
         * @param sum 已写出的字节数
         */
        void onProgress(long sum);
    }

    private final RequestBody body;
    private final UploadDataListener listener;

    public UploadRequestBody(RequestBody body, UploadDataListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new counter is created on every writeTo, so a body that is written again starts
        // counting from 0.
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long sum = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Bytes are counted only after the write succeeds. Example: chunks of 8192 and
                // then 4000 bytes report 8192, then 12192.
                super.write(source, byteCount);
                sum += byteCount;
                if (listener != null) {
                    listener.onProgress(sum);
                }
            }
        });
        body.writeTo(counting);
        // Okio.buffer holds bytes back until flushed. Without this flush the last bytes would
        // never reach the sink and would not be counted.
        counting.flush();
    }
}
