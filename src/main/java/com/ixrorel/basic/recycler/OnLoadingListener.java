package com.ixrorel.basic.recycler;

/**
 * Called by BasicAdapter when its loading footer is bound, to fetch the next page.
 */
public interface OnLoadingListener {

    void onLoadMore();
}
