/*
 * Builds a dialog with three buttons, anchored to the bottom edge and stretched to the screen
 * width. The Builder gathers a click listener and an optional CoverBean, and create reads both
 * once. Both setters must therefore run before create; later calls do not change a dialog already
 * built.
 */
package com.zendemex.health.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.ixrorel.basic.utils.DeviceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendemex.base.bean.CoverBean;
import com.zendemex.health.R;

import app.dialog.DialogItemClick;

public class HobbyDetailMoreDialog extends AppCompatDialog {


    public HobbyDetailMoreDialog(Context context) {
        super(context);
    }

    public HobbyDetailMoreDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        public DialogInterface.OnClickListener clickListener;
        public CoverBean cover;
        public Context context;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public void setClickListener(DialogInterface.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setCover(CoverBean cover) {
            this.cover = cover;
        }

        public HobbyDetailMoreDialog create() {

            HobbyDetailMoreDialog dialog = new HobbyDetailMoreDialog(context, R.style.Dialog);
            View inflate = View.inflate(context, R.layout.dialog_hobby_detail_more, null);
            SimpleDraweeView btnTask = inflate.findViewById(R.id.btn_task);
            // Each button gets a DialogItemClick that holds this dialog, a fixed index and the
            // listener: 0 for cancel, 1 for the task image and 2 for publish.
            inflate.findViewById(com.zendemex.health.health_ui.R.id.btn_cancel).setOnClickListener(new DialogItemClick(dialog, 0, clickListener));
            btnTask.setOnClickListener(new DialogItemClick(dialog, 1, clickListener));
            inflate.findViewById(R.id.btn_publish).setOnClickListener(new DialogItemClick(dialog, 2, clickListener));
            // Without a cover, the task image keeps whatever the layout gives it.
            if (cover != null) {
                btnTask.setImageURI(cover.getS());
            }
            dialog.setContentView(inflate);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.DialogBottom);
                WindowManager.LayoutParams params = window.getAttributes();
                // A zero vertical offset, combined with the bottom gravity set below, keeps the
                // dialog flush with the screen's bottom edge.
                params.y = 0;
                params.width = DeviceUtil.getScreenSize(context).widthPixels;
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                window.setAttributes(params);
            }
            return dialog;
        }
    }
}
