/*
 * Carries the soft keyboard height given at construction, read back through getHeight.
 */
package com.zendemex.health.bean;

/**
 * 软键盘操作
 */
public class KeyboardChangedBean {
    /**
     * 软键盘的高度
     */
    public int height;

    public KeyboardChangedBean(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
