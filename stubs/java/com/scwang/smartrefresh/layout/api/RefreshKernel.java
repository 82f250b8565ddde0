// stand-in for SmartRefreshLayout 1.x (not served): the layout as its header and footer see it
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {

    RefreshLayout getRefreshLayout();
}
