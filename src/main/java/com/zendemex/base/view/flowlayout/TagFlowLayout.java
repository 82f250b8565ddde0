/*
 * Shows one child view per item of a TagAdapter. setAdapter and setOnTagClickDeleteListener both
 * end in showTags, and the adapter's data-changed callback is pointed at showTags too, so every
 * change rebuilds the whole row of tags from the adapter's current items.
 */
package com.zendemex.base.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout whose tags come from a TagAdapter.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter<?> adapter;
    private OnTagClickDeleteListener onTagClickDeleteListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this::showTags);
        showTags();
    }

    /**
     * A click on a tag hands its position to listener.
     */
    public void setOnTagClickDeleteListener(OnTagClickDeleteListener listener) {
        onTagClickDeleteListener = listener;
        showTags();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void showTags() {
        // Clearing first keeps a rebuild from adding the tags a second time; with no adapter the
        // layout is left empty.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // The raw type lets getItem's result be passed back to getView of an adapter whose item
        // type is unknown here.
        TagAdapter tagAdapter = adapter;
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            View tag = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            if (onTagClickDeleteListener != null) {
                // Each tag's click reports its own index, e.g. the third tag calls
                // onClickDelete(2).
                final int position = i;
                tag.setOnClickListener(v -> onTagClickDeleteListener.onClickDelete(position));
            }
            addView(tag);
        }
    }

    public interface OnTagClickDeleteListener {
        void onClickDelete(int position);
    }
}
