package app.dialog

import android.content.Context
import com.zendemex.health.dialog.ConfirmDialog

/** A confirm dialog with a title as its text, left aligned unless [isCentered]. */
open class SimpleAlertDialog @JvmOverloads constructor(
    context: Context,
    title: String? = null,
    leftText: String? = null,
    rightText: String? = null,
    isCentered: Boolean = false
) : ConfirmDialog(context, title, leftText, rightText) {
    init {
        messageCentered = isCentered
    }
}
