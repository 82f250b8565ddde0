/*
 * An event reporting whether the keyboard was shown or hidden, together with its height.
 */
package com.ixrorel.basic.bean.event;

/**
 * 键盘高度发生改变
 */
public class UIKeyboardDidChangeEventBean {

    public enum Action {
        SHOW,
        HIDE
    }

    public Action action;
    public int height;

    public UIKeyboardDidChangeEventBean(Action action, int height) {
        this.action = action;
        this.height = height;
    }

    public Action getAction() {
        return action;
    }

    public int getHeight() {
        return height;
    }
}
