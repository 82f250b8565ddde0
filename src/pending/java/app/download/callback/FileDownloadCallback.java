package app.download.callback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import l.j0;
import l.j_2;
import l.k_2;

/**
 * Writes the response into file after any bytes already there. Subclasses get a percentage after
 * every chunk and the file at the end.
 */
public abstract class FileDownloadCallback implements k_2 {

    public File file;
    public long totalBytes = 0L;

    public abstract void onProgress(int progress);

    public abstract void onComplete(File file);

    public FileDownloadCallback(File file) {
        this.file = file;
    }

    @Override
    public void onFailure(j_2 call, IOException e) {

    }

    @Override
    public void onResponse(j_2 call, j0 response) throws IOException {
        InputStream in = null;
        RandomAccessFile out = null;
        totalBytes = response.a().f();
        // resume: append after what is already on disk
        long currentBytes = file.length();
        out = new RandomAccessFile(file, "rw");
        out.seek(currentBytes);
        in = response.a().a();
        byte[] buffer = new byte[2048];
        int size = 0;
        while ((size = in.read(buffer, 0, buffer.length)) != -1) {
            currentBytes += size;
            out.write(buffer, 0, size);
            out.seek(currentBytes);
            // Multiplying before dividing keeps whole percents: 1,500 of 3,000 bytes gives 150000
            // / 3000 = 50. Bytes already on disk count toward the total.
            int progress = (int) (currentBytes * 100L / totalBytes);
            onProgress(progress);
        }
        in.close();
        out.close();
        onComplete(file);
    }

}
