package com.zendemex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * Every constructor calls initView, so createContentView and onContentViewAdded run inside the
 * constructor chain, before subclass field initializers. Subclass fields still hold default values
 * there.
 */
public abstract class AbsLinearLayout extends LinearLayout {
    public AbsLinearLayout(Context context) {
        super(context);
        initView(context);
    }

    /** The content view; by default the one getLayout inflates. */
    public View createContentView(LayoutInflater inflater) {
        return getLayout(inflater);
    }

    /** After the content view is added; by default initView binds it. */
    public void onContentViewAdded(View contentView) {
        initView(contentView);
    }

    /** The content view the widgets that name it so inflate; none by default. */
    public View getLayout(LayoutInflater inflater) {
        return null;
    }

    /** A view of the content by id. */
    public <T extends View> T v(int id) {
        return findViewById(id);
    }

    public void initView(View contentView) {
    }

    /**
     * A null content view adds nothing and skips onContentViewAdded.
     */
    private void initView(Context context) {
        View contentView = this.createContentView(LayoutInflater.from(context));
        if (contentView != null) {
            this.addView(contentView);
            this.onContentViewAdded(contentView);
        }

    }

    public AbsLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public AbsLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }
}
