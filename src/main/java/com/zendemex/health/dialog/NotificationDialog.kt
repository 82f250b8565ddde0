/*
 * Shows a centered notification prompt with a cancel text, a close icon and a settings text. The
 * cancel text and the close icon both dismiss the dialog. The settings text runs a callback
 * supplied through setSettingAction. initListener sets the window width to the value from
 * getScreenWidth and centers the window.
 */
package com.zendemex.health.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zendemex.base.BaseDialog
import com.zendemex.health.R

class NotificationDialog(context: Context) : BaseDialog(context, R.style.BaseDialog) {

    /**
     * Bound in onCreate; reading these lateinit views before onCreate has run throws.
     */
    private lateinit var mCancelView: AppCompatTextView
    private lateinit var mCloseView: AppCompatImageView
    private lateinit var mSettingView: AppCompatTextView
    private var mSettingAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_notification)

        mCancelView = findViewById(R.id.tv_cancel)
        mSettingView = findViewById(R.id.tv_set)
        mCloseView = findViewById(R.id.iv_close)

        mCancelView.setOnClickListener { dismiss() }
        mCloseView.setOnClickListener { dismiss() }
        // The action is read at click time, so setSettingAction works before or after show; with
        // no action set, the tap does nothing and the dialog stays open.
        mSettingView.setOnClickListener { mSettingAction?.invoke() }
    }

    override fun initView() {

    }

    override fun onClick(v: View?) {
    }

    override fun initData() {
    }

    override fun initListener() {
        window?.let {
            val layoutParams = it.attributes
            layoutParams.y = dp2px(mContext, 0F)
            layoutParams.width = getScreenWidth(mContext)
            it.setGravity(Gravity.CENTER)
            it.attributes = layoutParams
        }
    }

    fun setSettingAction(block: () -> Unit) {
        mSettingAction = block
    }
}
