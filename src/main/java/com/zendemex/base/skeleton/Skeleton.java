/*
 * Static entry points that return a skeleton builder: the list builder for a RecyclerView and the
 * single-view builder otherwise. The choice follows the argument's declared type.
 */
package com.zendemex.base.skeleton;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class Skeleton {

    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }

    public static ViewSkeletonScreen.Builder bind(View targetView) {
        return new ViewSkeletonScreen.Builder(targetView);
    }
}
