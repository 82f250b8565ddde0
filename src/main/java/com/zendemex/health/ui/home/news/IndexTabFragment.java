package com.zendemex.health.ui.home.news;

import com.zendemex.base.BaseFragment;

/**
 * A page that stands as a tab: it says which tab it is, and initData reloads what it shows when the tab is chosen
 * again.
 */
public abstract class IndexTabFragment extends BaseFragment {

    public abstract void initData();

    public abstract int getTabType();
}
