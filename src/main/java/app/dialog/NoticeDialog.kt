package app.dialog

import android.content.Context
import com.zendemex.health.dialog.ConfirmDialog

/** A notice with one button ("我知道了" unless named) that runs the caller's action and closes it. */
class NoticeDialog @JvmOverloads constructor(
    context: Context,
    message: CharSequence? = null,
    buttonText: String? = "我知道了"
) : ConfirmDialog(context, message, null, buttonText) {

    override val showLeftButton = false

    fun setAction(action: () -> Unit): NoticeDialog {
        setRightAction(action)
        return this
    }
}
