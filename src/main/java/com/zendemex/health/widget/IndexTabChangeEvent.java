/*
 * Carries one int position, set at construction and readable only.
 */
package com.zendemex.health.widget;

public class IndexTabChangeEvent {

    public IndexTabChangeEvent(int position) {
        this.position = position;
    }

    private int position;

    public int getPosition() {
        return position;
    }

}
