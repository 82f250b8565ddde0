/*
 * Supplies tab titles and a sliding underline to a MagicIndicator CommonNavigator from a plain
 * list of strings. Callers append titles with addAll or empty the list with clear. Neither method
 * calls notifyDataSetChanged, so any refresh has to be triggered separately. Each title view gets
 * its own click handler bound to its index, and the handler reports that index to the registered
 * OnItemClickListener.
 */
package com.zendemex.health.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.ixrorel.basic.utils.UIUtils;
import com.ixrorel.basic.view.SingleClick;
import com.zendemex.health.widget.ColorAndSizePagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class FamilyIndicatorAdapter extends CommonNavigatorAdapter {


    /**
     * Stays null until it is set. Until then, title clicks are silently dropped.
     */
    private OnItemClickListener onItemClickListener;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The backing list for the titles. Its order decides tab order, and getCount and getTitleView
     * both read it.
     */
    private List<String> beans = new ArrayList<>();

    public FamilyIndicatorAdapter() {
    }

    /**
     * A null list is ignored. Items are appended after the existing ones, and duplicates are kept.
     */
    public void addAll(List<String> beans) {
        if (beans != null) {
            this.beans.addAll(beans);
        }
    }

    public void clear(){
        if (this.beans != null) {
            this.beans.clear();
        }
    }

    @Override
    public int getCount() {
        // The navigator asks for a title view for each index from 0 to this count minus 1.
        return beans.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        SimplePagerTitleView titleView = new ColorAndSizePagerTitleView(context);
        // Unselected titles use RGB 51,64,84 at alpha 128 of 255, roughly half opacity. Selected
        // titles are opaque black.
        titleView.setNormalColor(Color.argb(128,51,64,84));
        titleView.setSelectedColor(Color.argb(255,0,0,0));
        titleView.setText(beans.get(index));
        titleView.setTextSize(16f);
        // Each view captures its own index, so a click reports the position the view was built
        // for.
        titleView.setOnClickListener(new OnItemClick(index));
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setRoundRadius(5f);
        // This converts 17 dp to pixels. MODE_EXACTLY keeps the line at this width instead of
        // matching the title's width.
        indicator.setLineWidth(UIUtils.dip2px(context, 17));
        indicator.setColors(0xFFFF912A);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        // The start edge accelerates and the end edge decelerates with factor 2, so the line
        // stretches while it slides between tabs.
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2));
        return indicator;
    }

    /**
     * Extends SingleClick and does its work in onDo. position is the title index fixed when the
     * view was created.
     */
    private class OnItemClick extends SingleClick{

        private int position;

        private OnItemClick(int position) {
            this.position = position;
        }

        @Override
        protected void onDo(View view) {
            if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
            }
        }
    }

    /**
     * Receives the index of the tapped title in the list passed to addAll.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
