/*
 * Callback that delivers a list of FileRecord or an int error code.
 */
package app.mars.listener;

import com.mars.model.FileRecord;

import java.util.List;

public interface FileRecordsCallback {
    void onFileRecords(List<FileRecord> fileRecords);
    void onError(int errorCode);
}
