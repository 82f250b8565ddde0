/*
 * Shows the prompt to turn notifications on, sized to the screen width less 60 dp. The open button
 * runs the caller's action and leaves the dialog showing. The close icon dismisses first and then
 * runs the close action. Both actions are set through chained setters, and a tap whose action is
 * unset does nothing beyond that.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import com.zendemex.base.BaseDialog
import com.zendemex.health.R

/**
 * 通知未开启时的引导弹窗：去开启 / 关闭
 */
class NotificationDialog(context: Context) : BaseDialog(context, R.style.BaseDialog) {

    /**
     * Runs on the open tap; it does not dismiss, so the caller decides whether the dialog stays.
     */
    private var action: (() -> Unit)? = null
    private var closeAction: (() -> Unit)? = null

    /**
     * The layout is set before super.onCreate because initView and initListener look up views in
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_notification_open)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        window?.let {
            val layoutParams = it.attributes
            layoutParams.width = getScreenWidth(mContext) - dp2px(mContext, 60f)
            it.attributes = layoutParams
        }
    }

    override fun initData() {
    }

    override fun initListener() {
        findViewById<View>(R.id.tv_open).setOnClickListener(this)
        findViewById<View>(R.id.iv_close).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_open -> action?.invoke()
            R.id.iv_close -> {
                dismiss()
                closeAction?.invoke()
            }
        }
    }

    fun setAction(action: () -> Unit): NotificationDialog {
        this.action = action
        return this
    }

    /**
     * Takes null, which clears an earlier close action.
     */
    fun setCloseAction(close: (() -> Unit)?): NotificationDialog {
        closeAction = close
        return this
    }
}
