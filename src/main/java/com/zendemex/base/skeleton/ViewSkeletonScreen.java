/*
 * Swaps a target view for an inflated placeholder layout and back. The Builder collects the target
 * and the layout, and its show() builds the screen and shows it at once. After that, show() and
 * hide() add or remove the placeholder as a sibling in the target's parent and switch the target's
 * visibility.
 */
package com.zendemex.base.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

/**
 * Shows a placeholder layout in the place of a view until the view's content is ready.
 */
public class ViewSkeletonScreen implements SkeletonScreen {

    private final View targetView;
    private final int skeletonLayout;
    private View skeletonView;

    public ViewSkeletonScreen(Builder builder) {
        targetView = builder.targetView;
        skeletonLayout = builder.skeletonLayout;
    }

    /**
     * Puts the placeholder into the target's parent, at the target's place and size, and hides the
     * target under it.
     */
    @Override
    public void show() {
        ViewGroup parent = (ViewGroup) targetView.getParent();
        // Nothing happens when the target has no parent, when a placeholder is already shown (so
        // repeated calls don't stack copies), or when load never set a layout.
        if (parent == null || skeletonView != null || skeletonLayout == 0) {
            return;
        }
        skeletonView = LayoutInflater.from(targetView.getContext()).inflate(skeletonLayout, parent, false);
        // Giving the placeholder the target's own layout params gives it the same size and
        // placement rules in the parent.
        skeletonView.setLayoutParams(targetView.getLayoutParams());
        parent.addView(skeletonView, parent.indexOfChild(targetView) + 1);
        targetView.setVisibility(View.GONE);
    }

    @Override
    public void hide() {
        if (skeletonView != null && skeletonView.getParent() instanceof ViewGroup) {
            ((ViewGroup) skeletonView.getParent()).removeView(skeletonView);
        }
        // Clearing the reference lets a later show() insert a placeholder again.
        skeletonView = null;
        targetView.setVisibility(View.VISIBLE);
    }

    public static class Builder {
        private final View targetView;
        private int skeletonLayout;

        public Builder(View targetView) {
            this.targetView = targetView;
        }

        public Builder load(@LayoutRes int skeletonLayout) {
            this.skeletonLayout = skeletonLayout;
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
