package com.ixrorel.basic.refresh;

/**
 * Told by RecyclerScrollHelper how far the list is pulled down (onDrag) and scrolled (onScroll).
 */
public interface ScrollHolder {

    void onDrag(int yTotal);

    void onScroll(int scrollTotal);
}
