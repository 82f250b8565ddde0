/*
 * Account-cancellation screen: tapping the confirm button asks the view model to cancel the
 * account, and each apply-status value it then publishes is shown in a dialog. Dismissing that
 * dialog closes the screen. The observer set up in initViewModelAction reads the lateinit
 * viewModel assigned in initView, so initView must run first or the access throws.
 */
package com.zendemex.health.ui.me

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zendemex.base.view.Button
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.dialog.CheckVersionDialog
import com.zendemex.health.ui.me.vm.UserCenterViewModel

/**
 * 注销用户中心页面
 */
class CancelAccountActivity: IActivity() {

    private lateinit var viewModel: UserCenterViewModel
    /**
     * Built on the first status value and reused for later ones, so only one dialog instance ever
     * exists.
     */
    private var dialog: CheckVersionDialog? = null

    companion object {
        /**
         * 启动方式
         */
        fun start(context: Context) {
            val intent = Intent(context, CancelAccountActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        viewModel = ViewModelProvider(this).get(UserCenterViewModel::class.java)
        val button: Button = findViewById<Button>(R.id.btn_sure)
        button.setOnClickListener {
            viewModel.cancelAccount();
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_cancel_account;
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        viewModel.getApplyStatus().observe(this, Observer<String> {
            // A null or empty status falls back to the default submitted-request message;
            // otherwise the observed text is shown as is.
            val content = if (it.isNullOrEmpty()) {
                "您的注销申请已提交，我们将在7-15个工作日内完成您的注销申请，请您耐心等待。"
            } else it
            if (dialog == null) {
                dialog = CheckVersionDialog(this, "申请成功", content, false)
                // Any dismissal ends the activity and returns to the previous screen.
                dialog!!.setOnDismissListener {
                    finish()
                }
            }
            dialog?.show()
        })
    }
}
