/*
 * Image button that switches between a collected and a not-collected drawable through setFavorite,
 * and clears its subscriptions when it leaves the window. The constructor installs an empty click
 * listener, which makes the view clickable without any tap behaviour.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zendemex.base.view.ImageButton;
import com.zendemex.health.R;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * @Description 学堂收藏按钮
 */
public class UniversityCollectButton extends ImageButton {

    public UniversityCollectButton(Context context) {
        this(context, null, 0);
    }

    public UniversityCollectButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversityCollectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
    }

    @Override
    public void onDetachedFromWindow() {
        // clear, unlike dispose, leaves the composite usable, so subscriptions added after a later
        // re-attach still work and are cleared on the next detach.
        disposables.clear();
        super.onDetachedFromWindow();
    }

    public void setFavorite(boolean isFavorite) {
        setImageResource(isFavorite ? R.drawable.btn_university_collect_y : R.drawable.btn_university_collect_n);
    }

    /**
     * Any subscription added here lives only until the button is detached.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
}
