/*
 * A non-cancelable loading dialog showing a spinning icon and optional text. onCreate inflates the
 * layout, looks up the views and loads the animation. show() applies any stored message and starts
 * the animation. dismiss() clears the animation before closing. A message can be stored before the
 * views exist and is copied into them at creation or on show.
 */
package app.share.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendemex.base.R;

public class LoadingDialog extends CustomDialog {
    /**
     * Stays null until onCreate has run.
     */
    public TextView messageView;
    public ImageView iconView;
    public Animation animation;
    public String message;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
    }

    /**
     * Only stores the text. It appears when the dialog is created or next shown.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Writes to the view at once, so for a non-empty message this requires onCreate to have run
     * first. An empty message is stored, but the view keeps its old text.
     */
    public void updateMessage(String message) {
        this.message = message;
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(this.message);
        }
    }

    @Override
    public void dismiss() {
        if (iconView != null) {
            iconView.clearAnimation();
        }
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        initWindow(context);
    }

    @Override
    public void show() {
        // super.show() comes first because, on the first call, it triggers onCreate, which creates
        // messageView, iconView and the animation used below.
        super.show();
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        iconView.startAnimation(animation);
    }

    public LoadingDialog(Context context, String message) {
        super(context, R.style.LoadingDialog);
        this.message = message;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    private void initWindow(Context context) {
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_loading);
        messageView = findViewById(R.id.tv_);
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        iconView = findViewById(R.id.iv_img);
        animation = AnimationUtils.loadAnimation(context, R.anim.anim_loading_2);
        // The window shrinks to wrap its content instead of taking the theme's default size.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attributes);
    }
}
