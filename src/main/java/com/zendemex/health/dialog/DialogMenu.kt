package com.zendemex.health.dialog

/**
 * One row of a BottomSelectDialog built from menus: its position code, the text it shows and the value it stands for.
 */
data class DialogMenu(val id: Int, val text: String, val value: String)

/** Told which menu row of a BottomSelectDialog was picked. */
interface BottomDialogSelected {
    fun onSelect(menu: DialogMenu?)
}
