/*
 * Builds, shows and wires up the evaluation and notification dialogs so callers pass plain lambdas
 * instead of handling dialog objects. Each helper shows the dialog first, blocks dismissal by
 * outside taps, then attaches listeners and returns the dialog so the caller can keep a reference
 * or dismiss it.
 */
package com.zendemex.health.dialog.helper

import android.app.Activity
import com.zendemex.health.dialog.EvaluateDialog
import com.zendemex.health.dialog.NotificationDialog

/**
 * @Description 弹窗辅助工具类
 *
 */
object DialogHelper {

    /**
     * cancel defaults to a no-op, so callers may pass only the sure callback.
     */
    fun showEvaluateDialog(
        context: Activity,
        sure: (score: String, content: String) -> Unit,
        cancel: () -> Unit = {}
    ): EvaluateDialog {
        val dialog = EvaluateDialog(context)
        dialog.show()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setSureListener { score: String, content: String ->
            sure(score, content)
        }.setCancelListener {
            cancel()
        }

        return dialog
    }

    /**
     * In this richer variant the cancel and close listeners both route to the same cancel lambda,
     * while order and look get their own callbacks.
     */
    fun showEvaluateDialog(
        context: Activity,
        sure: (score: String, content: String) -> Unit,
        cancel: () -> Unit = {},
        order: () -> Unit,
        look: () -> Unit
    ): EvaluateDialog {
        val dialog = EvaluateDialog(context)
        dialog.show()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setSureListener { score: String, content: String ->
            sure(score, content)
        }.setCancelListener {
            cancel()
        }.setCloseListener {
            cancel()
        }.setOrderListener {
            order()
        }.setLookListener {
            look()
        }

        return dialog
    }

    fun showNotificationDialog(
        context: Activity,
        action: () -> Unit
    ): NotificationDialog {
        val dialog = NotificationDialog(context)
        dialog.show()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setSettingAction {
            action()
        }
        return dialog
    }

}
