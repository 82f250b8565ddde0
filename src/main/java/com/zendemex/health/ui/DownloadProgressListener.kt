/*
 * Progress callbacks for an HTTP download that ignore start, progress, failure and errors, and
 * only write an error-level log line when the download finishes.
 */
package com.zendemex.health.ui

import app.health.util.HealthLog
import com.ixrorel.basic.http.OnProgressListener

class DownloadProgressListener : OnProgressListener {

    override fun onProgressChanged(progress: Long) {
    }

    override fun onStart(max: Long) {
    }

    override fun onFinish() {
        HealthLog.error("somao--","  下载OK")
    }

    override fun onFailure(message: String?) {
    }

    override fun onError(e: Exception?) {
    }

}
