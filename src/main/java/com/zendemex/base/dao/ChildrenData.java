/*
 * Keeps the user's child records in three static lists shared by every instance: all children,
 * those the user may manage, and those the user may publish for. The constructor restores the
 * stored publishable list into both the all and publishable lists, and the mutators write the
 * publishable list back under one key. The manageable list is filled only by update(list), add and
 * addChild. The getters return the live lists, not copies.
 */
package com.zendemex.base.dao;

import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.ChildDetailBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChildrenData {

    private static List<ChildDetailBean> mAll = new ArrayList<>();
    private static List<ChildDetailBean> canManagerChildren = new ArrayList<>();
    private static List<ChildDetailBean> canPublishChildren = new ArrayList<>();
    private static final String KEY = "children";

    ChildrenData() {
        // Missing storage yields '[]', an empty list; unreadable JSON resets the stored value to
        // '[]' and leaves the lists as they were.
        String json = UserDefaults.getInstance().getValue(KEY, "[]");
        try {
            Type type = new TypeToken<List<ChildDetailBean>>() {
            }.getType();
            List<ChildDetailBean> list = GsonUtil.createGson().fromJson(json, type);
            if (list != null) {
                canPublishChildren.addAll(list);
                mAll.addAll(list);
            }
        } catch (Exception e) {
            UserDefaults.getInstance().setValue(KEY, "[]");
            e.printStackTrace();
        }
    }

    public synchronized List<ChildDetailBean> manageable() {
        return canManagerChildren;
    }

    /**
     * The first publishable child is the default, which is why setDefault moves its choice to
     * index 0; returns null when the list is empty.
     */
    public synchronized ChildDetailBean getDefault() {
        if (canPublishChildren.size() > 0) {
            return canPublishChildren.get(0);
        }
        return null;
    }

    public synchronized List<ChildDetailBean> publishable() {
        return canPublishChildren;
    }

    public synchronized List<ChildDetailBean> getAll() {
        return mAll;
    }

    public void update(List<ChildDetailBean> list) {
        ChildrenData.mAll.clear();
        if(list != null) {
            ChildrenData.mAll.addAll(list);
        }
        ChildrenData.canPublishChildren.clear();
        ChildrenData.canManagerChildren.clear();

        if(list != null) {
            for (ChildDetailBean bean : list) {
                // Permission 0, 1 or 2 allows both managing and publishing, 3 allows publishing
                // only, and any other value leaves the child only in the all list.
                switch (bean.getPermissions()) {
                    case 0:
                    case 1:
                    case 2:
                        canManagerChildren.add(bean);
                        canPublishChildren.add(bean);
                        break;
                    case 3:
                        canPublishChildren.add(bean);
                        break;
                }
            }
        }
        // A null list deletes the stored key; otherwise only the publishable subset is saved.
        if(list == null) {
            UserDefaults.getInstance().remove(KEY);
        } else {
            UserDefaults.getInstance().setValue(KEY, GsonUtil.createGson().toJson(canPublishChildren));
        }
    }

    public void add(ChildDetailBean bean) {
        ChildrenData.mAll.add(0, bean);
        ChildrenData.canManagerChildren.add(0, bean);
        ChildrenData.canPublishChildren.add(0, bean);
        UserDefaults.getInstance().setValue(KEY, GsonUtil.createGson().toJson(canPublishChildren));
    }

    public void update(ChildDetailBean bean) {
        // Lookup uses the bean's equals, so a new object equal to a stored one replaces it in
        // place; storage is rewritten only when the bean is publishable.
        if(ChildrenData.mAll.contains(bean)){
            ChildrenData.mAll.set(ChildrenData.mAll.indexOf(bean), bean);
        }
        if(ChildrenData.canManagerChildren.contains(bean)){
            ChildrenData.canManagerChildren.set(ChildrenData.canManagerChildren.indexOf(bean), bean);
        }
        if(ChildrenData.canPublishChildren.contains(bean)) {
            ChildrenData.canPublishChildren.set(ChildrenData.canPublishChildren.indexOf(bean), bean);
            UserDefaults.getInstance().setValue(KEY, GsonUtil.createGson().toJson(canPublishChildren));
        }

    }

    public void remove(ChildDetailBean bean) {
        if (bean == null) {
            return;
        }
        // The non-short-circuit operator removes the bean from every list that holds it.
        // Storage is written when any of the lists held the bean.
        if (mAll.remove(bean) | canManagerChildren.remove(bean) | canPublishChildren.remove(bean)) {
            UserDefaults.getInstance().setValue(KEY, GsonUtil.createGson().toJson(canPublishChildren));
        }
    }

    public ChildDetailBean setDefault(int index) {
        // Example: publishable [A, B, C] with index 2 becomes [C, A, B], and C also moves to the
        // front of the all list; an out-of-range index returns null and changes nothing.
        if (index < 0 || index >= canPublishChildren.size()) {
            return null;
        }
        final ChildDetailBean bean = canPublishChildren.remove(index);
        if(bean == null){
            return null;
        }
        canPublishChildren.add(0, bean);
        UserDefaults.getInstance().setValue(KEY, GsonUtil.createGson().toJson(canPublishChildren));

        mAll.remove(bean);
        mAll.add(0, bean);
        return canPublishChildren.get(0);
    }

    public void clear() {
        mAll.clear();
        canPublishChildren.clear();
        canManagerChildren.clear();
        // Passing the now-empty publishable list makes update store '[]' rather than remove the
        // key.
        update(canPublishChildren);
    }


    public void addChild(ChildDetailBean detailBean) {
        // Unlike add, this appends to the end of each list, so the default child stays the same
        // unless the list was empty.
        mAll.add(detailBean);
        canPublishChildren.add(detailBean);
        canManagerChildren.add(detailBean);
        UserDefaults.getInstance().setValue(KEY, GsonUtil.createGson().toJson(canPublishChildren));
    }
}
