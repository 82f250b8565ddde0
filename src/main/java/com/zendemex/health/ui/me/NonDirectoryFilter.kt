/*
 * Keeps only entries that are not directories, for the cache-size scan.
 */
package com.zendemex.health.ui.me

import java.io.File

object NonDirectoryFilter : io.reactivex.rxjava3.functions.Predicate<File> {
    override fun test(file: File): Boolean {
        return !file.isDirectory
    }
}
