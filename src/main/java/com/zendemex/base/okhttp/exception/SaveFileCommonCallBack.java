/*
 * Downloads a response body to a file and resumes by writing after the bytes the file already
 * holds. The abstract hooks report progress as a percentage, completion with the file, or failure
 * with an IOException. Subclasses supply those three hooks. onResponse calls them on OkHttp's
 * callback thread.
 */
package com.zendemex.base.okhttp.exception;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 下载文件时回调
 */
public abstract class SaveFileCommonCallBack implements Callback {

    private File file;

    long contentLength = 0;


    public SaveFileCommonCallBack(File file) {
        this.file = file;
    }

    /**
     * A failed request, or a reply that is not a success, reaches failLoadFile.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        failLoadFile(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The response is closed before the failure path runs, because its body is never read
        // there.
        if (!response.isSuccessful()) {
            response.close();
            onFailure(call, new IOException("Unexpected code " + response.code()));
            return;
        }
        contentLength = response.body().contentLength();
        // The current file length is both the write offset and the start of the byte count.
        // Example: 500 bytes already on disk, contentLength 1000, and 250 bytes read gives current
        // 750 and progress 75.
        long current = file.length();
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
        InputStream is = null;
        try {
            // 移动文件记录指针的当前位置
            randomAccessFile.seek(current);

            is = response.body().byteStream();
            // A 2048-byte read buffer.
            byte[] buff = new byte[1024 << 1];
            int length = -1;
            while ((length = is.read(buff, 0, buff.length)) != -1) {
                current = current + length;
                randomAccessFile.write(buff, 0, length);
                randomAccessFile.seek(current);
                if (contentLength > 0) {
                    // contentLength is -1 when the size is unknown, and the guard skips progress
                    // then.
                    int percent = (int) (current * 100 / contentLength);
                    progress(percent);
                }
            }
        } finally {
            // Closing the body stream also releases the response. If an exception came before
            // byteStream was obtained, the response is closed directly instead.
            if (is != null) {
                is.close();
            } else {
                response.close();
            }
            randomAccessFile.close();
        }
        overLoadFile(file);
    }

    public abstract void progress(int progress);

    public abstract void overLoadFile(File file);

    public abstract void failLoadFile(IOException e);


}
