/*
 * Asks the user to accept the user agreement and the privacy policy. Tapping either agreement link
 * runs its action and leaves the dialog open, so the user can read it and come back to decide.
 * Agree and cancel each dismiss first and then run their own action. All four actions are optional
 * and set through chained setters.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zendemex.base.BaseDialog
import com.zendemex.health.R

/**
 * 用户协议与隐私政策弹窗：两个协议链接，同意并继续 / 不同意并退出
 */
class RegisterPrivacyDialog(context: Context) : BaseDialog(context, R.style.BaseDialog) {

    /**
     * Runs on the user-agreement link; it does not dismiss, so the dialog is still there after the
     * page opens.
     */
    private var registerAction: (() -> Unit)? = null
    private var privacyAction: (() -> Unit)? = null
    private var agreeAction: (() -> Unit)? = null
    private var cancelAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_register_privacy)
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
        findViewById<TextView>(R.id.tv_register).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_privacy).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_agree).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The link taps skip dismiss on purpose, so the choice between agreeing and refusing
            // is still pending.
            R.id.tv_register -> registerAction?.invoke()
            R.id.tv_privacy -> privacyAction?.invoke()
            // The dialog is dismissed before agreeAction runs, so the action can show other UI
            // without this dialog on top.
            R.id.tv_agree -> {
                dismiss()
                agreeAction?.invoke()
            }
            R.id.tv_cancel -> {
                dismiss()
                cancelAction?.invoke()
            }
        }
    }

    fun setRegisterAction(action: () -> Unit): RegisterPrivacyDialog {
        registerAction = action
        return this
    }

    fun setPrivacyAction(action: () -> Unit): RegisterPrivacyDialog {
        privacyAction = action
        return this
    }

    fun setAgreeAction(action: () -> Unit): RegisterPrivacyDialog {
        agreeAction = action
        return this
    }

    /**
     * Takes null to clear the action; cancel then only dismisses.
     */
    fun setCancelAction(action: (() -> Unit)?): RegisterPrivacyDialog {
        cancelAction = action
        return this
    }
}
