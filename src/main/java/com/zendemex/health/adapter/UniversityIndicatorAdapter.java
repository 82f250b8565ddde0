/*
 * Builds category tabs for a MagicIndicator CommonNavigator from the names of
 * UniversityCategoryBean items, with a sliding underline under the selected tab. Categories are
 * only appended through addList, so repeated calls keep growing the tab list. A tap on a title
 * reports its index to a basic-library OnItemClickListener, whose arguments are 0, the view and
 * then the index.
 */
package com.zendemex.health.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.ixrorel.basic.recycler.OnItemClickListener;
import com.ixrorel.basic.utils.UIUtils;
import com.zendemex.health.R;
import com.zendemex.health.bean.UniversityCategoryBean;
import com.zendemex.health.widget.ColorAndSizePagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class UniversityIndicatorAdapter extends CommonNavigatorAdapter {

    /**
     * The list order decides the tab order. getTitleView reads the name at each index.
     */
    private List<UniversityCategoryBean> sortBeans = new ArrayList<>();

    private OnItemClickListener onItemClickListener;



    /**
     * A null list is ignored. Items go after the existing ones, and duplicates are kept.
     */
    public void addList(List<UniversityCategoryBean> beans){
        if (beans!=null){
            this.sortBeans.addAll(beans);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return sortBeans.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        // This is 10 dp in pixels, applied to the left and right of each title with no top or
        // bottom padding.
        int padding = UIUtils.dp2px(context, 10);
        SimplePagerTitleView titleView = new ColorAndSizePagerTitleView(context);
        // Both colors come from resources, so theming changes go in the color files rather than
        // here.
        titleView.setNormalColor(context.getResources().getColor(R.color.color_334054_50));
        titleView.setSelectedColor(context.getResources().getColor(R.color.color_334054));
        titleView.setText(sortBeans.get(index).getName());
        // Titles sit at the top of their cell and are centered horizontally.
        titleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        titleView.setTextSize(15f);
        titleView.setPadding(padding, 0, padding, 0);
        titleView.setOnClickListener(new OnItemClick(index));
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // The underline uses the same settings as in FamilyIndicatorAdapter: 17 dp exact width,
        // radius 5, a single full-alpha color, and accelerate/decelerate edge movement.
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setRoundRadius(5f);
        indicator.setLineWidth(UIUtils.dip2px(context, 17));
        indicator.setColors(0xFFFF912A);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2));
        return indicator;
    }

    /**
     * This handler is a plain OnClickListener, so rapid repeated taps each reach the listener.
     */
    private class OnItemClick implements View.OnClickListener {

        private int position;

        private OnItemClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // Uses the list-style listener signature. The tab index goes in the third
                // argument, after 0 and the tapped title view.
                onItemClickListener.onItemClick(0, v, position);
            }
        }
    }
}
