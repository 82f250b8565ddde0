/*
 * Handles a finished mood download. When the response result is 1, it creates the target folder,
 * unzips the downloaded file into it and records the folder's "mood" subpath; any other result is
 * ignored.
 */
package com.zendemex.health.ui

import app.health.util.AppDirectories
import app.util2.FileUtil2
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.http.Result
import io.reactivex.rxjava3.functions.Consumer
import java.io.File

class MoodDownloadConsumer(private val file: File) : Consumer<Result<ResponseBean<File>>> {
    override fun accept(fileResult: Result<ResponseBean<File>>) {
        if (fileResult.data().result == 1) {
            file.mkdir()
            FileUtil2.unzip(fileResult.data().data.path, file.absolutePath)
            // The same path is stored in the "mood_path" preference and in
            // AppDirectories.moodPath, which delayDealId checks before downloading again.
            UserDefaults.getInstance().setValue("mood_path", file.absolutePath + "/mood/")
            AppDirectories.getInstance().moodPath = file.absolutePath + "/mood/"
        }
    }
}
