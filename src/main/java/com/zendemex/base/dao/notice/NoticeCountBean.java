/*
 * Keeps notice counts in a tree where each parent's count is the sum of its children's counts.
 * setCount notifies every registered OnCountChangedListener, and addChild registers the parent's
 * own listener on the child, so a change climbs upward until some level's sum stays the same.
 */
package com.zendemex.base.dao.notice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 通知个数集合
 */
public class NoticeCountBean {
    // 子节点类型
    private List<NoticeCountBean> children = new ArrayList<>();
    // 父节点类型
    private List<OnCountChangedListener> parents = new ArrayList<>();

    // 自身的数量变化
    private OnCountChangedListener listener = count -> {
        // The reported value is ignored and all children are summed again. For example, children
        // at 2 and 3, with one moving to 5, give 8.
        int sum = 0;
        for (NoticeCountBean child : children) {
            sum += child.getCount();
        }
        setCount(sum);
    };

    // 通知数量
    private int count;

    public void addOnCountChangedListener(OnCountChangedListener listener) {
        if (listener != null && !parents.contains(listener)) {
            parents.add(listener);
            // The current count is pushed at once, so a new parent brings its sum up to date
            // immediately.
            listener.onCountChanged(count);
        }
    }

    public void removeOnCountChangedListener(OnCountChangedListener listener) {
        if (listener != null && parents.contains(listener)) {
            parents.remove(listener);
        }
    }

    public void addChild(NoticeCountBean noticeCountBean) {
        if (noticeCountBean != null && !children.contains(noticeCountBean)) {
            children.add(noticeCountBean);
            noticeCountBean.addOnCountChangedListener(listener);
        }
    }


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        if (this.count == count) { // 数据没有更改不进行提示
            return;
        }
        this.count = count;
        for (OnCountChangedListener parent : parents) {
            parent.onCountChanged(this.count);
        }
    }

    public void zero() {
        for (NoticeCountBean child : children) {
            child.zero();
        }
        // Children are zeroed first, and their notifications have already re-summed this node, so
        // this call mainly matters for leaves.
        setCount(0);
    }

    public void recycle() {
        for (NoticeCountBean child : children) {
            child.removeOnCountChangedListener(listener);
        }
        Iterator<NoticeCountBean> iterator = children.iterator();
        while (iterator.hasNext()) {
            iterator.next().removeOnCountChangedListener(listener);
            iterator.remove();
        }
    }
}
