// Stand-in for MagicIndicator (not served): a title of a CommonNavigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent 0..1 while the pager moves away from this title. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent 0..1 while the pager moves onto this title. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
