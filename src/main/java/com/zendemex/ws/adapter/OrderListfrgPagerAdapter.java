/*
 * Builds one OrderListFragment per category from its channel id and hands those stored instances
 * to the pager by position, so pages follow the order in which categories were added.
 */
package com.zendemex.ws.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zendemex.health.bean.UniversityCategoryBean;
import com.zendemex.ws.ui.order.OrderListFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderListfrgPagerAdapter extends FragmentPagerAdapter {
    public List<OrderListFragment> fragments = new ArrayList<>();

    public OrderListfrgPagerAdapter(@NonNull FragmentManager fm) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the legacy mode, where off-screen pages are resumed
        // and learn their visibility through setUserVisibleHint.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }


    public void addCategories(List<UniversityCategoryBean> categories) {
        for (UniversityCategoryBean category : categories) {
            fragments.add(OrderListFragment.Companion.newInstance(category.getChannelId()));
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the instance built in addCategories rather than a new one, so the list and the
        // pager's pages stay the same objects.
        return fragments.get(position);
    }

    public List<OrderListFragment> getFragments() {
        return fragments;
    }

    public void onPageSelected(int position) {

    }
}
