/*
 * Wraps ViewFlipper. setData copies the items and builds one single-line text view per item, and
 * the flipper cycles them with a pair of slide-up animations. Each view remembers its own
 * position, so a tap reports the item shown, and both kinds of listener are told when set.
 */
package com.zendemex.health.widget.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line vertical marquee: each item shows as a text (its toString), the next one slides in
 * from below every interval. A tap reports the shown item's position and its text view.
 */
public class MarqueeView<T> extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    public interface OnItemClickListener2 {
        void onItemClick(int position, TextView textView);
    }

    private static final int DEFAULT_INTERVAL = 3000;
    private static final int ANIMATION_DURATION = 500;

    /**
     * Holds the shown items in order. getData hands out this live list, so changing it does not
     * rebuild the views.
     */
    private final List<T> data = new ArrayList<>();
    private OnItemClickListener listener;
    private OnItemClickListener2 listener2;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(DEFAULT_INTERVAL);
        // The new view enters from one own height below (y 1 to 0) while the old one leaves one
        // height upward (y 0 to -1), each over 500ms.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIMATION_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIMATION_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public List<T> getData() {
        return data;
    }

    /** Shows the items from the first; flips when there is more than one. */
    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        // Flipping stops and all views are rebuilt, so a second call starts over at the first
        // item; null items leave the marquee empty.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            addView(createTextView(i));
        }
        // A single item stays still, and with none there is nothing to show.
        if (data.size() > 1) {
            startFlipping();
        }
    }

    /** As setData, each item shown for intervalMs. */
    public void setData(List<T> items, int intervalMs) {
        // The interval is set before the rebuild, so the flipping started there already uses it.
        setFlipInterval(intervalMs);
        setData(items);
    }

    public void startWithList(List<T> items) {
        setData(items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener2 = listener;
    }

    private TextView createTextView(final int position) {
        final TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        text.setSingleLine();
        text.setEllipsize(TextUtils.TruncateAt.END);
        T item = data.get(position);
        // CharSequence items keep their spans. Anything else goes through String.valueOf, so a
        // null item shows as "null".
        text.setText(item instanceof CharSequence ? (CharSequence) item : String.valueOf(item));
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The captured position is the item's index when the view was built, and both
                    // listeners get the same call.
                    listener.onItemClick(position, text);
                }
                if (listener2 != null) {
                    listener2.onItemClick(position, text);
                }
            }
        });
        return text;
    }
}
