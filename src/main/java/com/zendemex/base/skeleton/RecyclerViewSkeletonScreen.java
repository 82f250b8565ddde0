package com.zendemex.base.skeleton;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The placeholder screen of a list: the list is covered by the placeholder layout until hide().
 */
public class RecyclerViewSkeletonScreen extends ViewSkeletonScreen {

    public RecyclerViewSkeletonScreen(Builder builder) {
        super(builder);
    }

    public static class Builder extends ViewSkeletonScreen.Builder {

        public Builder(RecyclerView recyclerView) {
            super(recyclerView);
        }
    }
}
