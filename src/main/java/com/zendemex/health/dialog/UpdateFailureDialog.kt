package com.zendemex.health.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zendemex.base.BaseDialog
import com.zendemex.health.R

/**
 * 更新失败: the failure text and one retry button (DialogHelper.showRetryDialog).
 */
class UpdateFailureDialog(context: Context) : BaseDialog(context, R.style.BaseDialog) {

    private var retryAction: (() -> Unit)? = null
    private var content: String? = null
    private var btnTxt: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_f_choice)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        window?.let {
            val layoutParams = it.attributes
            layoutParams.width = getScreenWidth(mContext) - dp2px(mContext, 60f)
            it.attributes = layoutParams
        }
        findViewById<View>(R.id.tv_title).visibility = View.GONE
        findViewById<View>(R.id.tv_cancel).visibility = View.GONE
        showContent()
    }

    override fun initData() {
    }

    override fun initListener() {
        findViewById<View>(R.id.tv_sure).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_sure) {
            retryAction?.invoke()
        }
    }

    fun setContent(content: String, btnTxt: String) {
        this.content = content
        this.btnTxt = btnTxt
        showContent()
    }

    /** The new failure text when the dialog is shown again. */
    fun updateContent(content: String, btnTxt: String) = setContent(content, btnTxt)

    private fun showContent() {
        val contentView = findViewById<TextView?>(R.id.tv_content) ?: return
        contentView.text = content
        if (btnTxt != null) {
            findViewById<TextView>(R.id.tv_sure).text = btnTxt
        }
    }

    fun setRetryAction(action: () -> Unit) {
        retryAction = action
    }
}
