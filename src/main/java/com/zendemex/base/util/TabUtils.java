/*
 * Spreads a TabLayout's tabs evenly across its width with side margins given in dp. It reads the
 * layout that holds the tab views out of a private field by reflection, then rewrites each child's
 * padding and layout params.
 */
package com.zendemex.base.util;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class TabUtils {
    /**
     * Reaches into TabLayout's private "mTabStrip" or "slidingTabIndicator" field by reflection; if the field is missing or
     * unreadable, the tabs are left unchanged. Margins are given in dp.
     */
    public static void setIndicator(TabLayout tabLayout, int leftMargin, int rightMargin) {
        // The names are tried in order and the first that exists is used; if neither exists, the
        // method returns and no tab is touched.
        Class<?> tabLayoutClass = TabLayout.class;
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            try {
                tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
            } catch (NoSuchFieldException e2) {
                e2.printStackTrace();
                return;
            }
        }

        // Access has to be opened before a private field can be read; the cast expects the
        // container to be a LinearLayout.
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return;
        }

        // dp becomes pixels through the system display metrics and the cast truncates, so 5 dp at
        // density 2.75 gives 13.75 and then 13 px.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMargin, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightMargin, Resources.getSystem().getDisplayMetrics()));

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0,0,0,0);
            // Width 0 with weight 1 gives every tab an equal share of the row whatever its
            // content, and padding is cleared first so only the margins set the gaps.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

}
