/*
 * Streams an HTTP response body into a file, resuming after the bytes already on disk. It reports
 * whole-number percentages through onProgress and then calls onComplete, and subclasses supply
 * both hooks. onFailure is empty here and can be overridden; it is also called for responses
 * without a success status.
 */
package app.download.callback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class FileDownloadCallback implements Callback {

    public File file;
    /**
     * Expected final size of the file: the response's content length plus the bytes already on
     * disk, or -1 when the server sends no length.
     */
    public long totalBytes = 0L;

    public abstract void onProgress(int progress);

    public abstract void onComplete(File file);

    public FileDownloadCallback(File file) {
        this.file = file;
    }

    @Override
    public void onFailure(Call call, IOException e) {

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            if (!response.isSuccessful()) {
                onFailure(call, new IOException("Unexpected response code " + response.code()));
                return;
            }
            totalBytes = response.body().contentLength();
            // resume: append after what is already on disk
            long currentBytes = file.length();
            // This is skipped when the length is unknown (-1), so the value stays negative and no
            // progress is reported.
            if (totalBytes >= 0) {
                totalBytes += currentBytes;
            }
            out = new RandomAccessFile(file, "rw");
            out.seek(currentBytes);
            in = response.body().byteStream();
            byte[] buffer = new byte[2048];
            int size = 0;
            while ((size = in.read(buffer, 0, buffer.length)) != -1) {
                currentBytes += size;
                out.write(buffer, 0, size);
                out.seek(currentBytes);
                if (totalBytes > 0) {
                    // Example: with 500 bytes already on disk and a 1500-byte body, totalBytes is
                    // 2000; after 1000 more bytes are written, 1500 * 100 / 2000 = 75.
                    int progress = (int) (currentBytes * 100L / totalBytes);
                    onProgress(progress);
                }
            }
            in.close();
            out.close();
            onComplete(file);
        } finally {
            if (out != null) {
                out.close();
            }
            response.close();
        }
    }

}
