package com.zendemex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * Every constructor calls addContent, so getLayout and initView run inside the
 * constructor chain, before subclass field initializers. Subclass fields still hold default values
 * there.
 */
public abstract class AbsLinearLayout extends LinearLayout {
    public AbsLinearLayout(Context context) {
        super(context);
        addContent(context);
    }

    public abstract View getLayout(LayoutInflater inflater);

    public abstract void initView(View contentView);

    /** A view of the content by id. */
    public <T extends View> T v(int id) {
        return findViewById(id);
    }

    /**
     * A null content view adds nothing and skips initView.
     */
    private void addContent(Context context) {
        View contentView = this.getLayout(LayoutInflater.from(context));
        if (contentView != null) {
            this.addView(contentView);
            this.initView(contentView);
        }

    }

    public AbsLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.addContent(context);
    }

    public AbsLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.addContent(context);
    }
}
