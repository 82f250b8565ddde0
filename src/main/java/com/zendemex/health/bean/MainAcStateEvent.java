package com.zendemex.health.bean;

/**
 * Event that carries one int, showPosition. Nothing here checks its range.
 */
public class MainAcStateEvent {
    public int showPosition;

    public MainAcStateEvent(int showPosition) {
        this.showPosition = showPosition;
    }
}
