/*
 * Signals a change to child records with a type code from 0 to 4 and, optionally, the
 * ChildDetailBean involved. Both fields are public and have setters, so they can change after the
 * event is built.
 */
package com.zendemex.health.bean.event;

import androidx.annotation.IntDef;

import com.zendemex.base.bean.ChildDetailBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SwitchChildEventBean {

    // 添加儿童返回已更新的bean对象
    public ChildDetailBean childBean;
    // 描述通知类型
    public int type;
    // 当前的默认bean对象发生改变，切换回到默认状态
    public static final int CHILD_TYPE_SWITCH = 0;
    // 更新儿童信息
    public static final int CHILD_TYPE_UPDATE = 1;
    // 移除儿童，恢复至初始状态
    public static final int CHILD_TYPE_REMOVE = 2;
    // 添加儿童 更新UI
    public static final int CHILD_TYPE_ADD = 3;
    // 模型根据网络进入模块进行部分数据更新
    public static final int CHILD_GET_NET = 4;

    /**
     * ChildType groups the five codes for lint only; the constructors and setType do not reject
     * other ints at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CHILD_TYPE_ADD, CHILD_TYPE_REMOVE, CHILD_TYPE_UPDATE, CHILD_TYPE_SWITCH, CHILD_GET_NET})
    public @interface ChildType{}

    /**
     * childBean stays null with this constructor, so getChildBean returns null unless setChildBean
     * is called later.
     */
    public SwitchChildEventBean(@ChildType int type) {
        this.type = type;
    }

    public SwitchChildEventBean(@ChildType int type, ChildDetailBean childBean) {
        this.type = type;
        this.childBean = childBean;
    }

    public ChildDetailBean getChildBean() {
        return childBean;
    }

    @ChildType
    public int getType() {
        return type;
    }

    public void setChildBean(ChildDetailBean childBean) {
        this.childBean = childBean;
    }

    public void setType(@ChildType int type) {
        this.type = type;
    }
}
