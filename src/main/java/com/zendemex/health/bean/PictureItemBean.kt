package com.zendemex.health.bean

/**
 * A picture attached to an inquiry: the local file it came from, the remote path once uploaded (null
 * while not), and whether an upload was tried.
 */
data class PictureItemBean(var localPath: String, var remotePath: String?, var upload: Boolean)
