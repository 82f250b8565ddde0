/*
 * Supplies a MagicIndicator CommonNavigator with one clickable title view per string in titles and
 * a single sliding line indicator. The four-argument constructor turns on customStyle, so
 * getTitleView styles tabs from the caller's colours and sizes. The no-argument constructor leaves
 * the fixed colours and defaultTextSize in force. Each title view gets a TitleClick holding its
 * index, which reports taps to whatever listener is set at the moment of the click.
 */
package app.home.function;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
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

public class CategoryTitleAdapter extends CommonNavigatorAdapter {

    /**
     * getCount reads this list and getTitleView indexes into it, so it must hold an entry for
     * every index the navigator asks for. clearTitles and addTitles change it in place.
     */
    public List<String> titles = new ArrayList<>();
    /**
     * Raw pixel value given to setPadding on both the left and right of every title; unlike
     * lineWidthDp it is not converted from dp.
     */
    public int padding = 0;
    /**
     * Converted to pixels with UIUtils.dip2px each time getIndicator builds the line.
     */
    public int lineWidthDp = 10;
    public int selectedColor;
    public int normalColor;
    /**
     * Used as the selected size only in default mode; normalTextSize and selectedTextSize apply
     * only when customStyle is true.
     */
    public float defaultTextSize = 16;
    public float selectedTextSize = 16;
    public float normalTextSize = 14;
    public boolean customStyle = false;
    /**
     * Read only in custom mode, where it is copied to the title view's boldText.
     */
    public boolean underlined = false;

    public OnTitleClickListener listener;

    public CategoryTitleAdapter() {
    }

    public CategoryTitleAdapter(int selectedColor, int normalColor, float selectedTextSize, float normalTextSize) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        this.selectedTextSize = selectedTextSize;
        this.normalTextSize = normalTextSize;
        this.customStyle = true;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    public void clearTitles() {
        // Guards against titles having been set to null through the public field.
        if (titles != null) {
            titles.clear();
        }
    }

    public void addTitles(List<String> titleList) {
        // A null list is ignored rather than treated as empty. Entries are appended after any
        // existing titles, so duplicates are kept.
        if (titleList != null) {
            titles.addAll(titleList);
        }
    }

    public void setListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {

        // MODE_EXACTLY keeps the line at the fixed lineWidthDp width whatever the title's width.
        // The accelerating start and decelerating end make the line's two ends move at different
        // rates while paging. The colour is fixed and does not follow selectedColor.
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setRoundRadius(5);
        indicator.setLineWidth(UIUtils.dip2px(context, lineWidthDp));
        indicator.setColors(0xffb582ff);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2));
        return indicator;

    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {

        ColorAndSizePagerTitleView titleView;
        if (customStyle) {
            titleView = new ColorAndSizePagerTitleView(context);
            titleView.selectedTextSize = selectedTextSize;
            titleView.setDefine(true);
            titleView.setNormalTextSize(normalTextSize);
            titleView.setNormalColor(normalColor);
            titleView.setSelectedColor(selectedColor);
            // Every tab is fixed at 50dp wide with wrapped height. titles.get(index) throws
            // IndexOutOfBoundsException if the list shrank before the navigator refreshed.
            titleView.setLayoutParams(new LinearLayout.LayoutParams(UIUtils.dip2px(context, 50), ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView.setText(titles.get(index));
            titleView.setPadding(padding, 0, padding, 0);
            titleView.setOnClickListener(new TitleClick(index));
            titleView.boldText = underlined;
        } else {
            titleView = new ColorAndSizePagerTitleView(context);
            // Default mode sets no normal text size and no bold. The normal colour has alpha 128
            // of 255, so it is half-transparent; the selected colour is opaque black.
            titleView.selectedTextSize = defaultTextSize;
            titleView.setNormalColor(Color.argb(128, 51, 64, 84));
            titleView.setSelectedColor(Color.argb(255, 0, 0, 0));
            titleView.setLayoutParams(new LinearLayout.LayoutParams(UIUtils.dip2px(context, 50), ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView.setText(titles.get(index));
            titleView.setPadding(padding, 0, padding, 0);
            titleView.setOnClickListener(new TitleClick(index));
        }

        return titleView;
    }

    /**
     * Captures the index when created. onDo reads the outer listener at click time, so a listener
     * set after the views exist still receives clicks, and a null listener drops them.
     */
    public class TitleClick extends SingleClick {

        public int position = 0;

        public TitleClick(int position) {
            this.position = position;
        }

        @Override
        public void onDo(View view) {
            if (listener != null) {
                listener.onItemClick(position);
            }
        }
    }

    public interface OnTitleClickListener {
        void onItemClick(final int index);
    }
}
