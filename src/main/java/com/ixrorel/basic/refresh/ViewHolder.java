package com.ixrorel.basic.refresh;

/**
 * Header of a RefreshLayout: follows the pull, shows the status (0 idle, 1 pulling, 2 refreshing)
 * and gives the pull distance past which a release refreshes.
 */
public interface ViewHolder {

    void onDrag(int yTotal);

    void onStatusChanged(int status);

    int passLine();
}
