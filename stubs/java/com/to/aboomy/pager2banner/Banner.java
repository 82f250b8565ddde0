// Stand-in for pager2banner (not served): a ViewPager2 of the adapter's pages with an indicator, turning pages by itself while shown.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class Banner extends RelativeLayout {

    private final ViewPager2 pager;
    private Indicator indicator;
    private boolean autoPlay = true;
    private long autoTurningTime = 3000L;
    private long pagerScrollDuration = 800L;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = getItemCount();
            if (autoPlay && count > 1) {
                // Wrapping by index means the last page slides back across every page to reach the
                // first; the library instead keeps extra pages at both ends so the loop looks
                // seamless.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
                postDelayed(this, autoTurningTime);
            }
        }
    };
    private final RecyclerView.AdapterDataObserver countObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            countChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            countChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            countChanged();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicator != null) {
                    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (indicator != null) {
                    indicator.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public Banner setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = pager.getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(countObserver);
        }
        pager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(countObserver);
        }
        countChanged();
        return this;
    }

    public RecyclerView.Adapter getAdapter() {
        return pager.getAdapter();
    }

    public ViewPager2 getViewPager2() {
        return pager;
    }

    /** Shows the indicator (at its own params, else bottom centre) in place of an earlier one. */
    public Banner setIndicator(Indicator indicator) {
        if (this.indicator != null) {
            removeView(this.indicator.getView());
        }
        this.indicator = indicator;
        if (indicator != null) {
            LayoutParams params = indicator.getParams();
            if (params == null) {
                params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(ALIGN_PARENT_BOTTOM);
                params.addRule(CENTER_HORIZONTAL);
            }
            addView(indicator.getView(), params);
            indicator.initIndicatorCount(getItemCount());
        }
        return this;
    }

    public Banner setOrientation(int orientation) {
        pager.setOrientation(orientation);
        return this;
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        restartTurning();
        return this;
    }

    public Banner setAutoTurningTime(long autoTurningTime) {
        this.autoTurningTime = autoTurningTime;
        return this;
    }

    /** How long one page slide takes (kept; ViewPager2's own slide is used). */
    public Banner setPagerScrollDuration(long pagerScrollDuration) {
        this.pagerScrollDuration = pagerScrollDuration;
        return this;
    }

    public Banner addPageTransformer(ViewPager2.PageTransformer transformer) {
        // Each call replaces the earlier transformer here, whereas the library adds it to a
        // composite so several apply together.
        pager.setPageTransformer(transformer);
        return this;
    }

    public int getCurrentPager() {
        return pager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        pager.setCurrentItem(item, false);
    }

    public void startTurning() {
        restartTurning();
    }

    public void stopTurning() {
        removeCallbacks(turn);
    }

    private int getItemCount() {
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getItemCount();
    }

    private void countChanged() {
        if (indicator != null) {
            indicator.initIndicatorCount(getItemCount());
        }
        restartTurning();
    }

    /**
     * Touching the banner does not pause the turning here, unlike the library, which stops it
     * while a finger is down.
     */
    private void restartTurning() {
        removeCallbacks(turn);
        if (autoPlay && isAttachedToWindow() && getItemCount() > 1) {
            postDelayed(turn, autoTurningTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTurning();
        super.onDetachedFromWindow();
    }
}
