package app.dialog

import android.content.Context
import com.zendemex.health.dialog.ConfirmDialog

/**
 * Told to a user who picks a service that only new customers may book: the right button runs the
 * sure action, the left one the cancel action.
 */
class ConsultServiceChoseDialog(context: Context) : ConfirmDialog(context, "该服务仅限新用户预约") {

    fun setCancelAction(action: (() -> Unit)?) {
        setLeftAction(action)
    }

    fun setSureAction(action: (() -> Unit)?) {
        setRightAction(action)
    }
}
