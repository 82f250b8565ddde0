/*
 * Keeps three in-memory lists of children in static fields, so every instance sees the same data,
 * and mirrors one of them to UserDefaults as JSON under the key children. setChildren sorts
 * entries by permission into persistedChildren, the only list that is written to storage, and
 * accessibleChildren. The add methods put a child in all three lists without checking its
 * permission. The first persisted entry counts as the current child, and moving a child to the
 * front changes which one that is. The constructor fills allChildren and persistedChildren from
 * storage, while accessibleChildren stays empty until a set or an add.
 */
package app.session;

import androidx.annotation.Nullable;

import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.ChildDetailBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChildRepository {

    public static final String childrenKey = "children";
    public static List<ChildDetailBean> allChildren = new ArrayList<>();
    public static List<ChildDetailBean> persistedChildren = new ArrayList<>();
    public static List<ChildDetailBean> accessibleChildren = new ArrayList<>();

    public ChildRepository() {
        // A missing key reads as an empty JSON array. A parse error resets the stored value to []
        // and leaves the lists as they were, and a parsed null adds nothing.
        String json = UserDefaults.getInstance().getValue(childrenKey, "[]");
        try {
            Type typeOfT = new TypeToken<List<ChildDetailBean>>() {
            }.getType();
            List<ChildDetailBean> childBeans = GsonUtil.createGson().fromJson(json, typeOfT);
            if (childBeans != null) {
                // Entries are appended to whatever the static lists already hold.
                persistedChildren.addAll(childBeans);
                allChildren.addAll(childBeans);
            }
        } catch (Exception e) {
            UserDefaults.getInstance().setValue(childrenKey, "[]");
            e.printStackTrace();
        }
    }

    public void setChildren(List<ChildDetailBean> list) {
        allChildren.clear();
        if (list != null)
            allChildren.addAll(list);

        persistedChildren.clear();
        accessibleChildren.clear();
        if (list != null) {
            for (ChildDetailBean bean : list) {
                // Permissions 0, 1 and 2 go into both filtered lists, 3 goes only into
                // persistedChildren, and any other value stays only in allChildren. For example,
                // permissions 0, 3 and 5 give three entries in all, two persisted and one
                // accessible.
                switch (bean.getPermissions()) {
                    case 0:
                    case 1:
                    case 2:
                        accessibleChildren.add(bean);
                        persistedChildren.add(bean);
                        break;
                    case 3:
                        persistedChildren.add(bean);
                        break;
                }
            }
        }
        // A null list removes the key entirely. Any non-null list, even an empty one, stores the
        // persisted subset, so an empty list writes [].
        if (list == null) {
            UserDefaults.getInstance().remove(childrenKey);
        } else {
            UserDefaults.getInstance().setValue(
                    childrenKey,
                    GsonUtil.createGson().toJson(persistedChildren)
            );
        }
    }

    public synchronized List<ChildDetailBean> getAllChildren() {
        return allChildren;
    }

    @Nullable
    public synchronized ChildDetailBean getCurrentChild() {
        // Returns null when no child is persisted.
        if (persistedChildren.size() > 0)
            return persistedChildren.get(0);
        return null;
    }

    public synchronized List<ChildDetailBean> getAccessibleChildren() {
        return accessibleChildren;
    }

    public synchronized List<ChildDetailBean> getPersistedChildren() {
        return persistedChildren;
    }

    public void addChild(ChildDetailBean bean) {
        allChildren.add(bean);
        persistedChildren.add(bean);
        accessibleChildren.add(bean);
        UserDefaults.getInstance().setValue(
                childrenKey,
                GsonUtil.createGson().toJson(persistedChildren)
        );
    }

    public void updateChild(ChildDetailBean bean) {
        // Matching uses ChildDetailBean equality, and the element at the matched position is
        // replaced by the given bean. Storage is rewritten only when the bean was in
        // persistedChildren.
        if (allChildren.contains(bean)) {
            allChildren.set(allChildren.indexOf(bean), bean);
        }
        if (accessibleChildren.contains(bean)) {
            accessibleChildren.set(accessibleChildren.indexOf(bean), bean);
        }
        if (persistedChildren.contains(bean)) {
            persistedChildren.set(persistedChildren.indexOf(bean), bean);
            UserDefaults.getInstance().setValue(
                    childrenKey,
                    GsonUtil.createGson().toJson(persistedChildren)
            );
        }
    }

    public void removeChild(ChildDetailBean bean) {
        if (bean == null)
            return;
        allChildren.remove(bean);
        accessibleChildren.remove(bean);
        // Storage is rewritten only when something was actually removed from the persisted list.
        if (persistedChildren.remove(bean))
            UserDefaults.getInstance().setValue(
                    childrenKey,
                    GsonUtil.createGson().toJson(persistedChildren)
            );
    }

    public void addChildFirst(ChildDetailBean bean) {
        allChildren.add(0, bean);
        accessibleChildren.add(0, bean);
        persistedChildren.add(0, bean);
        UserDefaults.getInstance().setValue(
                childrenKey,
                GsonUtil.createGson().toJson(persistedChildren)
        );
    }

    /**
     * 将某个孩子放置到第一位
     *
     * @param index 孩子所在位置
     * @return 当前在前面的孩子
     */
    public ChildDetailBean moveChildToFront(int index) {
        // The index refers to persistedChildren. Example: with A, B, C and index 2, the list
        // becomes C, A, B, storage is rewritten and C is returned. allChildren also gets C moved
        // to its front, while accessibleChildren keeps its order.
        if (index < 0 || index >= persistedChildren.size()) {
            return null;
        }
        ChildDetailBean removeChild = persistedChildren.remove(index);
        if (removeChild == null)
            return null;
        persistedChildren.add(0, removeChild);
        UserDefaults.getInstance().setValue(
                childrenKey,
                GsonUtil.createGson().toJson(persistedChildren)
        );
        allChildren.remove(removeChild);
        allChildren.add(0, removeChild);
        return persistedChildren.get(0);
    }

    public void clearChildren() {
        allChildren.clear();
        persistedChildren.clear();
        accessibleChildren.clear();
        // With all lists already emptied, setChildren receives the empty, non-null persisted list,
        // so the stored value becomes [] rather than being removed.
        setChildren(persistedChildren);
    }

    public ChildDetailBean getDefault() {
        return getCurrentChild();
    }

    public List<ChildDetailBean> manageable() {
        return getAccessibleChildren();
    }

    public void clear() {
        clearChildren();
    }
}
