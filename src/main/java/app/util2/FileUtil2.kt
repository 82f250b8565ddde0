package app.util2

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipInputStream

/**
 * File helpers: unzip a downloaded archive, copy a file, a file's size in B/KB/MB/GB.
 */
object FileUtil2 {

    /** Unpacks the zip at zipPath into destDir (entries leaving destDir are skipped). */
    @JvmStatic
    fun unzip(zipPath: String, destDir: String) {
        val root = File(destDir).canonicalFile
        ZipInputStream(File(zipPath).inputStream().buffered()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(root, entry.name).canonicalFile
                if (target.startsWith(root)) {
                    if (entry.isDirectory) {
                        target.mkdirs()
                    } else {
                        target.parentFile?.mkdirs()
                        FileOutputStream(target).use { zip.copyTo(it) }
                    }
                }
                entry = zip.nextEntry
            }
        }
    }

    @JvmStatic
    fun copyFile(source: File, target: File) {
        source.copyTo(target, overwrite = true)
    }

    /** The size of the file at path in the unit: 1 B, 2 KB, 3 MB, 4 GB. */
    @JvmStatic
    fun getSizeInUnit(path: String, unit: Int): Double {
        var size = File(path).length().toDouble()
        repeat(unit - 1) { size /= 1024 }
        return size
    }
}
