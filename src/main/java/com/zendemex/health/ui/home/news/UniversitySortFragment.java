/*
 * Shows university course categories as swipeable pages, with a MagicIndicator title bar above
 * them and a search bar that opens FindSearchActivity. onCreateOnce builds the page adapter and
 * title adapter and attaches the navigator to magicIndicator, so it relies on onFindView having
 * assigned the views first. onSetListener links title taps and page swipes, then requests the
 * category list. A successful response fills sortAdapter and titleAdapter from the same list, so
 * title i matches page i.
 */
package com.zendemex.health.ui.home.news;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.viewpager.widget.ViewPager;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.view.UIToast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.widgets.TopNavigationWidgets;
import com.zendemex.health.adapter.UniversitySortAdapter;
import com.zendemex.health.bean.UniversityCategoryBean;
import com.zendemex.health.health_ui.R;
import com.zendemex.health.ui.search.FindSearchActivity;

import app.util2.UrlTracker;
import app.home.function.CategoryTitleAdapter;
import app.request.UniversityCategoryListRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class UniversitySortFragment extends IndexTabFragment {

    public static UniversitySortFragment newInstance() {
        return new UniversitySortFragment();
    }

    public UniversitySortAdapter sortAdapter;

    public TopNavigationWidgets toolbar;
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public TextSwitcher searchSwitcher;
    public LinearLayout searchLayout;

    public CategoryTitleAdapter titleAdapter;

    @Override
    public int onCreateView() {
        // Fully qualified because the imported R here is the health_ui one, which this file uses
        // only for the toolbar and btn_back ids.
        return com.zendemex.health.R.layout.fragment_sort_university;
    }

    @Override
    public void onCreateOnce() {
        sortAdapter = new UniversitySortAdapter(getChildFragmentManager());
        titleAdapter = new CategoryTitleAdapter();
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(titleAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Set before any titles exist; titles are only added after the category request succeeds.
        titleAdapter.padding = 36;
        titleAdapter.lineWidthDp = 8;
    }

    @Override
    public void onFindView(@NonNull View view) {
        toolbar = view.findViewById(R.id.toolbar);
        magicIndicator = view.findViewById(com.zendemex.health.R.id.category_index);
        viewPager = view.findViewById(com.zendemex.health.R.id.view_pager);
        searchSwitcher = view.findViewById(com.zendemex.health.R.id.switcher_search);
        searchLayout = view.findViewById(com.zendemex.health.R.id.layout_search);
    }

    @Override
    public void onBindView(@NonNull View view) {

    }

    @Override
    public void onInitView(@NonNull View view) {
        viewPager.setAdapter(sortAdapter);
        // Links swipes on the pager to the indicator, so the highlighted title follows the current
        // page.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        searchSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(activity);
                // An ARGB value: alpha 0x80 (about half opacity) over the RGB 0x334054.
                textView.setTextColor(0x80334054);
                textView.setTextSize(13);
                textView.setMaxLines(1);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                return textView;
            }
        });
        // setFactory must come first, because the switcher builds its TextViews from that factory.
        searchSwitcher.setText("搜索");
        searchSwitcher.setInAnimation(AnimationUtils.loadAnimation(activity, com.zendemex.health.R.anim.text_switcher_in));
        searchSwitcher.setOutAnimation(AnimationUtils.loadAnimation(activity, com.zendemex.health.R.anim.text_switcher_out));
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                trackSearchClick();
                Intent intent = new Intent(activity, FindSearchActivity.class);
                intent.putExtra("hotKey","搜索");
                intent.putExtra("type", FindSearchActivity.TYPE_COURSE);
                // Animates the tapped search bar into the search screen as a shared element named
                // shareElement.
                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, v, "shareElement");
                startActivity(intent, optionsCompat.toBundle());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onSetListener(@NonNull View view) {
        toolbar.findViewById(R.id.btn_back).setOnClickListener(v -> {
            getActivity().finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Tapping title i shows page i.
        titleAdapter.setListener(position -> viewPager.setCurrentItem(position));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // onPageSelected is not called for the page shown first. The first scroll callback
            // with zero offset calls it once by hand, and the flag blocks any repeat.
            public boolean isFirst = true;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (isFirst && positionOffset == 0 && positionOffsetPixels == 0) {
                    onPageSelected(0);
                    isFirst = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        UniversityCategoryListRequest request;
        request = new UniversityCategoryListRequest();

        disposables.add(HttpTool.start(context, request, new Response<List<UniversityCategoryBean>>() {
            @Override
            public void onSuccess(List<UniversityCategoryBean> data) {
                // A null list takes the failure path with code -1000 and shows the message in a
                // toast.
                if (data == null) {
                    onFailure(-1000, "分类列表为空");
                    return;
                }
                // Fills the categories only while the pager has no pages, so a repeated response
                // does not rebuild existing pages.
                if (sortAdapter.getCount() == 0) {
                    showCategories(data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                UIToast.show(activity, msg);
            }
        }));
    }

    @Override
    public void onRequestData(boolean isRefresh) {

    }

    @Override
    public void initData() {
        // Refreshes only the page now on screen.
        sortAdapter.refreshPage(viewPager.getCurrentItem());
    }

    @Override
    public int getTabType() {
        return 0;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void showCategories(List<UniversityCategoryBean> categories) {
        // A null or empty list leaves the current pages and titles as they are.
        if (categories == null || categories.size() == 0) {
            return;
        }
        sortAdapter.setCategories(categories);
        sortAdapter.notifyDataSetChanged();
        List<String> titles = new ArrayList<>();
        for (UniversityCategoryBean category : categories) {
            titles.add(category.getName());
        }
        // Titles are cleared first so they do not pile up. They are rebuilt in the same order as
        // the list given to sortAdapter.
        titleAdapter.clearTitles();
        titleAdapter.addTitles(titles);
        titleAdapter.notifyDataSetChanged();
    }

    private void trackSearchClick() {
        Map<String, Object> params = new HashMap<>();
        // Tags the search-click event with the page it came from before it is sent to UrlTracker.
        params.put("current_page", "头条列表页");
        UrlTracker.INSTANCE.trackEvent("SearchClick", params);
    }
}
