package app.util2

import java.io.File

/**
 * 文件工具
 */
object FileUtil2 {

    /**
     * Copies source to target byte for byte, replacing target if it exists.
     */
    @JvmStatic
    fun copyFile(source: File, target: File) {
        source.copyTo(target, true)
    }
}
