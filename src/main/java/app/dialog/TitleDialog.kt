package app.dialog

import android.content.Context
import com.zendemex.health.dialog.MusicDeleteDialog

/**
 * A question with two named buttons (DialogHelper.showTitleDialog): the left one runs the sure
 * action, the right one the cancel action; either closes the dialog. type is the kind of question
 * the caller asks (1: a deletion).
 */
class TitleDialog(
    context: Context,
    title: String,
    left: String,
    right: String,
    titleSize: Float
) : MusicDeleteDialog(context, title, titleSize) {

    private var questionType = 0

    init {
        leftText = left
        rightText = right
    }

    fun setType(type: Int) {
        questionType = type
    }

    fun setSureAction(action: () -> Unit) {
        setLeftAction(action)
    }

    fun setCancelAction(action: () -> Unit) {
        setRightAction(action)
    }
}
