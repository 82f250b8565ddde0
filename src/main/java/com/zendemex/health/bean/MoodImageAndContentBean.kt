package com.zendemex.health.bean

import android.net.Uri

/**
 * A mood or mood reason as the pickers show it: its title, its index in the config's list, its
 * picture, and whether the user has picked it.
 */
data class MoodImageAndContentBean(
    var title: String,
    var imgIndex: Int,
    var imgUri: Uri?,
    var select: Boolean
)
