package app.modules.health.ui.listener;

/**
 * A page with tabs that can be told to show the tab at index.
 */
public interface PageSwitchListener {

    void switchPage(int index);
}
