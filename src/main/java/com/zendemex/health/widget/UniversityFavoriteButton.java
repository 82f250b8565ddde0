/*
 * Image button that shows a favorited or a not-favorited drawable, chosen by the flag given to
 * setFavorite. Its subscription holder is cleared on detach. The constructor installs a click
 * listener with an empty body, which only marks the view as clickable.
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
public class UniversityFavoriteButton extends ImageButton {

    public UniversityFavoriteButton(Context context) {
        this(context, null, 0);
    }

    public UniversityFavoriteButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversityFavoriteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
    }

    @Override
    public void onDetachedFromWindow() {
        // clear disposes the current subscriptions but keeps the composite open for reuse after a
        // later attach.
        disposables.clear();
        super.onDetachedFromWindow();
    }

    public void setFavorite(boolean isFavorite) {
        setImageResource(isFavorite ? R.drawable.btn_university_favorite_y : R.drawable.btn_university_favorite_n);
    }

    /**
     * Subscriptions added here end when the button is detached.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
}
