/*
 * Inflates a titled section with a list and a "more" view. It sets the title from the widget's
 * first styleable attribute and passes taps on the more view to the listener given through
 * setOnClickListener. Callers fill the list through getListView.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.health.R;

public class FindSearchComplexWidget extends FrameLayout {

    private RecyclerView listView;

    public FindSearchComplexWidget(@NonNull Context context) {
        this(context, null, 0);
    }

    public FindSearchComplexWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FindSearchComplexWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_find_search_complex, this);

        listView = findViewById(R.id.list_view);
        TextView title = findViewById(R.id.tv_title1);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FindSearchComplexWidget);
            // Index 0 is the first attribute in the FindSearchComplexWidget styleable; when it is
            // not set, getString returns null and the title shows no text.
            title.setText(typedArray.getString(0));
            typedArray.recycle();
        }
        // With nested scrolling off, an enclosing scrolling parent handles the scroll instead of
        // the list.
        listView.setNestedScrollingEnabled(false);
        findViewById(R.id.tv_more).setOnClickListener(v -> {
            if (clickListener != null)
                clickListener.onClick(v);
            // The analytics click is tracked whether or not a listener is set.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public RecyclerView getListView() {
        return listView;
    }

    private OnClickListener clickListener;
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clickListener = l;
    }
}
