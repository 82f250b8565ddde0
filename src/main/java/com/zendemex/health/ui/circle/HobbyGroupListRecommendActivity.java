/*
 * Hosts a two-tab pager of group lists. A MagicIndicator tab strip with two fixed titles is bound
 * to a ViewPager whose pages come from the fragments list. That list starts empty and is filled by
 * initFragments with two HobbyGroupListFragment2 pages, the first given "type" 1 and the second
 * "type" 0, after which the pager adapter is notified. Tab taps select the matching page, and any
 * click routed to onClick closes the activity.
 */
package com.zendemex.health.ui.circle;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.BaseFragment;
import com.zendemex.health.R;
import com.zendemex.health.base.IActivity;

import app.home.function.CategoryTitleAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class HobbyGroupListRecommendActivity extends IActivity implements View.OnClickListener {

    /**
     * Backing list for the pager adapter. getCount reads its size, so the pager has no pages until
     * initFragments fills it.
     */
    public List<BaseFragment> fragments = new ArrayList<>();
    public MagicIndicator tabIndicator;
    public ViewPager viewPager;


    public CategoryTitleAdapter tabAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hobby_recommend;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onFindView() {
        tabIndicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_page);
    }

    @Override
    public void onInitView() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(tabAdapter = new CategoryTitleAdapter());
        // Underline width and tab padding are set on the title adapter before the titles are
        // added.
        tabAdapter.lineWidthDp = 8;
        tabAdapter.padding = 28;
        // With adjust mode off, tabs keep their own width instead of sharing the screen width
        // evenly.
        commonNavigator.setAdjustMode(false);
        tabIndicator.setNavigator(commonNavigator);
        tabAdapter.clearTitles();
        tabAdapter.addTitles(Arrays.asList("推荐", "全部"));
        tabAdapter.notifyDataSetChanged();
        // Binding makes the indicator follow pager swipes. The tab listener handles the other
        // direction, with taps moving the pager.
        ViewPagerHelper.bind(tabIndicator, viewPager);
        tabAdapter.setListener(index -> viewPager.setCurrentItem(index));

        // A limit of 2 keeps both pages alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the older setUserVisibleHint callbacks for page
        // visibility.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        initFragments();
    }

    private void initFragments() {
        // Fragment creation goes through the main-thread scheduler instead of running inline, so
        // the pages are added in a later main-thread pass after onInitView returns. The
        // subscription is kept in disposables.
        disposables.add(Observable.just(0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Integer>) integer -> {
                    for (int i = 0; i < 2; i++) {
                        BaseFragment fragment = new HobbyGroupListFragment2();
                        Bundle bundle = new Bundle();
                        // Tab 0 gets type 1 and tab 1 gets type 0.
                        if (i == 0) {
                            bundle.putInt("type", 1);
                        } else {
                            bundle.putInt("type", 0);
                        }
                        fragment.setArguments(bundle);
                        fragments.add(fragment);
                    }
                    // A single notify after both pages are added makes the pager pick up the new
                    // count of 2.
                    Objects.requireNonNull(viewPager.getAdapter()).notifyDataSetChanged();
                }));
    }



    @Override
    public void onSetListener() {
        tabAdapter.setListener(index -> viewPager.setCurrentItem(index));
    }

    @Override
    public void onRequestData() {
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Every view routed here closes the activity, and the click is then reported through
        // SensorsDataAutoTrackHelper.
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
