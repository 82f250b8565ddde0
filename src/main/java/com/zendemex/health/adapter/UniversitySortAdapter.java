/*
 * Keeps channels and their feed fragments in two lists at matching indexes: setCategories rebuilds
 * both, getItem and getCount read the fragments and getPageTitle the channel name. refreshPage
 * lets a caller re-run a page's onDoubleClick.
 */
package com.zendemex.health.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zendemex.health.bean.UniversityCategoryBean;
import com.zendemex.health.ui.home.news.UniversityFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the article channels: one feed page a channel, titled with its name.
 */
public class UniversitySortAdapter extends FragmentStatePagerAdapter {

    private final List<UniversityCategoryBean> categories = new ArrayList<>();
    private final List<UniversityFragment> pages = new ArrayList<>();

    public UniversitySortAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Each call creates new fragments for all channels, replacing the old ones in both lists.
     */
    public void setCategories(List<UniversityCategoryBean> list) {
        categories.clear();
        pages.clear();
        for (UniversityCategoryBean category : list) {
            categories.add(category);
            pages.add(UniversityFragment.newInstance(category));
        }
    }

    /** Refreshes the feed of the page at position, if it is shown. */
    public void refreshPage(int position) {
        // Out-of-range positions and pages whose view has not been created are ignored, e.g.
        // refreshPage(5) with three channels does nothing.
        if (position >= 0 && position < pages.size() && pages.get(position).getView() != null) {
            pages.get(position).onDoubleClick();
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Relies on categories and pages having the same order and size.
        return categories.get(position).getName();
    }
}
