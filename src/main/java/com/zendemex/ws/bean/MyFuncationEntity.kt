package com.zendemex.ws.bean

/**
 * A row of the consultant's Me list: its title, icon and what a tap does.
 */
data class MyFuncationEntity(val title: String, val res: Int, val action: () -> Unit)
