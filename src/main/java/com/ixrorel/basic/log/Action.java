package com.ixrorel.basic.log;

/**
 * 数据动作
 */
public interface Action {

    /**
     * Same values as ActionAgent.LEVEL: LOW 1, MIDDLE 5, HEIGHT 10.
     */
    int LOW_LEVEL = 1;
    int MIDDLE_LEVEL = 5;
    int HEIGHT_LEVEL = 10;

    /**
     * 数据动作事件
     *
     * @param level 级别，低级，中级，高级
     * @param type  类型
     * @param tag   标签，事件的标签
     * @param data  数据，事件同步的数据
     */
    <T> void event(int level, int type, String tag, T data);
}
