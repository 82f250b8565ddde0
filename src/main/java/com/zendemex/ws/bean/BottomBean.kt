package com.zendemex.ws.bean

/**
 * One choice of a bottom select dialog: the text it shows and the code the caller stores when it is picked.
 */
data class BottomBean(var title: String, var status: Int)
