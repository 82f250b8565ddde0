/*
 * Shows a forced-logout notice on whichever activity is currently on top, through one lazily
 * created, process-wide helper. createAndShowDialog builds the dialog from a shared layout,
 * relabels its title, description and right button, hides the left button and shows it. The only
 * instance field, mDialog, holds that dialog so getDialog and destroyDialog can reach it. Pressing
 * the confirm button or calling destroyDialog clears the field again.
 */
package com.zendemex.health.dialog.helper;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zendemex.base.view.dialog.Dialogs;
import com.zendemex.health.R;
import app.util2.ActivityTaskManager;

/**
 * 强制下线 弹窗帮助类
 */
public class LoginOutDialogHelper {
    /**
     * volatile is what makes the double-checked locking below work, so another thread never sees a
     * half-built instance.
     */
    private volatile static LoginOutDialogHelper mInstance;
    private Dialog mDialog;

    public static LoginOutDialogHelper getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the outer check from each creating one.
        if (mInstance == null) {
            synchronized (LoginOutDialogHelper.class) {
                if (mInstance == null) {
                    mInstance = new LoginOutDialogHelper();
                }
            }
        }
        return mInstance;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public Dialog createAndShowDialog() {
        if (mDialog != null) {
            mDialog = null;
        }
        mDialog = Dialogs.getCustomDialog(ActivityTaskManager.Companion.getInstance().getTopActivity(), R.layout.dialog_wx_bind_layout, (view, dialog) -> {
            TextView txtDesc = view.findViewById(R.id.txt_desc);
            txtDesc.setText("您的账号已经在其他设备登录，本设备账号自动退出");
            TextView txtTitle = view.findViewById(R.id.txt_title);
            txtTitle.setText("退出登录提示");
            TextView yesBtn = view.findViewById(R.id.btn_right);
            yesBtn.setText("确定");
            // Only the right-hand confirm button stays visible, so the notice can only be
            // acknowledged.
            view.findViewById(R.id.btn_left).setVisibility(View.GONE);

            view.findViewById(R.id.btn_right).setOnClickListener(v -> {
                dialog.dismiss();
                // Clearing the field after dismissal makes getDialog return null once the user has
                // confirmed.
                mDialog = null;
            });
        }, false, false);
        mDialog.show();
        return mDialog;
    }

    public void destroyDialog() {
        // Dismisses only a dialog that is still showing, but drops the reference in every case.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
