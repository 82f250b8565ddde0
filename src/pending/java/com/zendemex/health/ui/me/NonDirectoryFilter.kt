package com.zendemex.health.ui.me

import java.io.File

/**
 * Keeps regular files and drops directories. A null element throws.
 */
object NonDirectoryFilter : g.a.a.g.r<File?> {
    override fun test(file: File?): Boolean {
        return !file!!.isDirectory
    }
}
