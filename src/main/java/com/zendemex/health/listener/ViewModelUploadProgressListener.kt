package com.zendemex.health.listener

import com.ixrorel.basic.http.OnProgressListener

/**
 * Hears one file's upload: its progress, the remote path once it is stored (onSuccess), and the end
 * of a try that stored nothing (onLocalFinished, which reports the local file as failed).
 */
interface ViewModelUploadProgressListener : OnProgressListener {

    fun onSuccess(path: String)

    fun onLocalFinished(localPath: String) {
        onLocalFailure(localPath)
    }

    fun onLocalFailure(localPath: String) {}

    override fun onStart(contentLength: Long) {}

    override fun onProgressChanged(progress: Long) {}

    override fun onFinish() {}

    override fun onFailure(message: String?) {}

    override fun onError(e: Exception?) {}
}
