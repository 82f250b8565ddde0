package com.ixrorel.basic.refresh;

/**
 * Called by RefreshLayout once the header has settled in the refreshing position.
 */
public interface OnRefreshListener {

    void onRefresh();
}
