package app.dialog

import android.content.Context

/**
 * A notice with one confirm button (DialogHelper.showSingleActionDialog); the button runs the
 * action.
 */
class SingleActionDialog(context: Context) : SimpleAlertDialog(context) {

    override val showLeftButton = false

    fun setAction(action: () -> Unit) {
        setRightAction(action)
    }
}
