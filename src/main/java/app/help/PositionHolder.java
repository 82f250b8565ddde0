package app.help;

/**
 * Event that asks the bottom tab bar (BottomNavigationWidget, BottomNavigationWidgetDr) to select
 * the tab at index, as a tap on it would.
 */
public class PositionHolder {

    private final int index;

    public PositionHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
