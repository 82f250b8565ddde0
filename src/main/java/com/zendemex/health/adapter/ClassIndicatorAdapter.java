/*
 * Feeds a MagicIndicator CommonNavigator one title view per string in beans, plus a rounded line
 * indicator under the selected title. Titles change through setTitles, or through clear and addAll
 * followed by a notify call, because the navigator reads getCount and getTitleView only when
 * notified. The public fields for padding, line size, colours and text size are read while views
 * are built, so a change shows after the next notify. A tap on a title goes through SingleClick to
 * the one stored OnItemClickListener, along with that title's index.
 */
package com.zendemex.health.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.ixrorel.basic.utils.UIUtils;
import com.ixrorel.basic.view.SingleClick;
import com.zendemex.health.widget.ColorAndSizePagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class ClassIndicatorAdapter extends CommonNavigatorAdapter {


    /**
     * Titles in display order; an item's index here is the position the click listener receives.
     */
    private List<String> beans = new ArrayList<>();

    /**
     * Left and right padding of each title, passed straight to setPadding, which takes pixels.
     */
    public int padding = 0;
    /**
     * Converted with dip2px in getIndicator; defaults to 10 dp.
     */
    public int lineWidth = 10;
    /** The underline height in dp; 0 keeps the indicator's own. */
    public int lineHeight = 0;
    /** Title text size in sp. */
    public int textSize = 16;

    /** Title colours and text size (sp); the defaults unless the four-value constructor gives them. */
    public int selectedColor = Color.argb(255, 0, 0, 0);
    /**
     * An alpha of 128 out of 255 draws unselected titles at about half opacity.
     */
    public int normalColor = Color.argb(128, 51, 64, 84);
    public float selectedTextSize = 16;
    public float normalTextSize = 16;
    /** Set by the four-value constructor: the titles then take selectedTextSize and normalTextSize. */
    private boolean define;

    public ClassIndicatorAdapter() {
    }

    public ClassIndicatorAdapter(int selectedColor, int normalColor, float selectedTextSize, float normalTextSize) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        this.selectedTextSize = selectedTextSize;
        this.normalTextSize = normalTextSize;
        // The cast truncates the normal size, so 14.5f becomes a textSize of 14.
        this.textSize = (int) normalTextSize;
        this.define = true;
    }

    /** The underline width in dp (lineWidth). */
    public int getLineWidthDp() {
        return lineWidth;
    }

    public void setLineWidthDp(int lineWidthDp) {
        this.lineWidth = lineWidthDp;
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Appends without notifying the navigator, and ignores null; call a notify method afterwards
     * to redraw.
     */
    public void addAll(List<String> data) {
        if (data != null) {
            beans.addAll(data);
        }
    }

    public void clearTitles() {
        clear();
    }

    public void addTitles(List<String> titles) {
        addAll(titles);
    }

    /** Redraws the navigator after the titles changed. */
    public void notifyTitlesChanged() {
        notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void clear() {
        if (beans != null) {
            beans.clear();
        }
    }

    /** Shows these titles in place of the current ones. */
    public void setTitles(List<String> titles) {
        // Clearing first makes the new list replace the titles rather than append to them.
        clear();
        addAll(titles);
        notifyDataSetChanged();
    }

    /** Redraws the navigator's titles. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The navigator asks getTitleView for each index from 0 to this count minus one.
        return beans.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        ColorAndSizePagerTitleView simplePagerTitleView = new ColorAndSizePagerTitleView(context);
        simplePagerTitleView.selectedTextSize = selectedTextSize;
        simplePagerTitleView.setNormalTextSize(normalTextSize);
        simplePagerTitleView.setDefine(define);
        simplePagerTitleView.setNormalColor(normalColor);
        simplePagerTitleView.setSelectedColor(selectedColor);
        // Each title is a fixed 50 dp wide; its height wraps the text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) UIUtils.dip2px(context, 50), LinearLayout.LayoutParams.WRAP_CONTENT);
        simplePagerTitleView.setLayoutParams(layoutParams);
        simplePagerTitleView.setText(beans.get(index));
        simplePagerTitleView.setTextSize(textSize);
        simplePagerTitleView.setPadding(padding, 0, padding, 0);
        // Each view gets its own click handler with the index fixed at creation, so after titles
        // change a notify is needed to rebuild the views with matching indexes.
        simplePagerTitleView.setOnClickListener(new OnItemClick(index));
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setRoundRadius(5);
        indicator.setLineWidth(UIUtils.dip2px(context, lineWidth));
        // A lineHeight of 0 or less leaves the indicator's own height.
        if (lineHeight > 0) {
            indicator.setLineHeight(UIUtils.dip2px(context, lineHeight));
        }
        indicator.setColors(0xffb582ff);
        // MODE_EXACTLY keeps the line at the lineWidth set above instead of sizing it to the
        // title.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        // The line's start and end edges follow different interpolators while the pager scrolls,
        // so the two ends move at different rates.
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        return indicator;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnTitleClickListener extends OnItemClickListener {
    }

    /**
     * OnTitleClickListener adds no methods; it lands in the same field, replacing any listener
     * given to setOnItemClickListener.
     */
    public void setListener(OnTitleClickListener listener) {
        setOnItemClickListener(listener);
    }

    private class OnItemClick extends SingleClick {

        private int position;

        private OnItemClick(int position) {
            this.position = position;
        }

        @Override
        protected void onDo(View view) {
            // The listener is read at tap time, so one set after the views were built still gets
            // the taps; with none set, a tap does nothing.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        }
    }
}
