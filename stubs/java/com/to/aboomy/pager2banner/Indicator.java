// Stand-in for pager2banner (not served): what a Banner shows as its page indicator.
package com.to.aboomy.pager2banner;

import android.view.View;
import android.widget.RelativeLayout;

public interface Indicator {

    void initIndicatorCount(int pagerCount);

    View getView();

    /** Where the Banner places the view; null = bottom centre. */
    RelativeLayout.LayoutParams getParams();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
