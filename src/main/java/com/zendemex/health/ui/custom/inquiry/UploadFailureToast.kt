/*
 * Shows msg as a toast on the application context and writes it, with a prefix, to the debug log.
 */
package com.zendemex.health.ui.custom.inquiry

import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.ixrorel.basic.log.Log
import app.shared.core.support.context.AppHolder

class UploadFailureToast(
    private val msg: String
) {

    fun show() {
        ToastUtils.show(AppHolder.getApplication()!!, msg)
        Log.d("mylog", "上传失败$msg")
    }
}
