/*
 * Copies the bundled "video" asset tree into the app's external "login" folder in the background,
 * unless an entry named consult_login is already there. start queues the work; onHandleWork checks
 * the folder and then calls copyFilesFromAssets. That method walks asset folders recursively,
 * creating matching directories and streaming each file in 1 KB chunks. An exception ends only the
 * call it happens in, and the caller carries on with the next name.
 */
package com.zendemex.health.service

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import com.ixrorel.basic.log.Log

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

class LoginVideoCopyService : JobIntentService() {
    companion object {
        fun start(context: Context) {
            // JobIntentService needs the same job id for every enqueue of one service class, so 6
            // must stay fixed here.
            enqueueWork(context, LoginVideoCopyService::class.java, 6, Intent())
        }
    }

    override fun onHandleWork(intent: Intent) {
        // This can return null, for example when shared storage is not available, so the service
        // stops without copying.
        val externalFilesDir = getExternalFilesDir("login")
        if(externalFilesDir==null){
            stopSelf()
            return
        }
        var isConsultVideoExist = false
        if (!externalFilesDir.isDirectory) {
            stopSelf()
            return
        } else {
            val list = externalFilesDir.listFiles()
            list?.let {
                it.forEach {
                    Log.d("mylog","file---${it.name}")
                    // Only the name is checked, not the contents.
                    if(it.name=="consult_login"){
                        isConsultVideoExist = true
                    }
                }
            }
        }
        if (isConsultVideoExist) {
            stopSelf()
            return
        } else {
            val path = externalFilesDir.absolutePath
            // The children of "video" land directly in the login folder, so
            // assets/video/consult_login becomes login/consult_login.
            copyFilesFromAssets(this, "video", path)
        }
    }

    fun copyFilesFromAssets(context: Context, oldPath: String, newPath: String) {
        try {
            val fileNames = context.assets.list(oldPath)
            // assets.list gives an empty array for a plain file, so an empty result is treated as
            // a file and opened below.
            if (fileNames?.isNotEmpty()!!) {
                val file = File(newPath)
                file.mkdirs()
                for (fileName in fileNames) {
                    // For example, "video" plus "a.mp4" recurses with "video/a.mp4" and
                    // "<login>/a.mp4".
                    copyFilesFromAssets(context, "$oldPath${File.separator}$fileName", "$newPath${File.separator}$fileName")
                }
            } else {
                val `is`: InputStream = context.assets.open(oldPath)
                val fos = FileOutputStream(File(newPath))
                val buffer = ByteArray(1024)
                var byteCount: Int
                // read returns -1 at end of stream, and also stores the chunk size in byteCount
                // for the write.
                while ((`is`.read(buffer)).also { byteCount = it } != -1) {
                    fos.write(buffer, 0, byteCount)
                }
                fos.flush()
                `is`.close()
                fos.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
