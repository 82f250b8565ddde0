/*
 * A tree of integer nodes in which each parent's value is kept equal to the sum of its children's
 * values. addChild registers the parent's childSumListener on the child. addListener fires once
 * straight away, so the parent's sum is recomputed the moment a child is attached. setValue
 * notifies only on a real change, so an update climbs the tree until some ancestor's value stays
 * the same.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreeNode {
    //List<TreeNode> 方式存储的具体的树结构
    public List<TreeNode> children = new ArrayList<>();
    public int value; //结点代表的值
    public List<ValueListener> listeners = new ArrayList<>();

    //数值监听，用于父节点：汇总所有子节点的数值
    public ValueListener childSumListener = changed -> {
        int sum = 0;
        for (TreeNode child : children) {
            sum += child.getValue();
        }
        setValue(sum);
    };


    public void removeListener(ValueListener listener) {
        if (listener != null && listeners.contains(listener))
            listeners.remove(listener);
    }

    /**
     * Children are reset first, and each change to 0 updates this node through its listener. This
     * node is then set to 0 explicitly.
     */
    public void reset() {
        for (TreeNode node : children)
            node.reset();
        setValue(0);

    }

    //设置数值
    public void setValue(int value) {
        // Skipping unchanged values stops repeated notifications and ends propagation up the tree.
        if (this.value == value)
            return;

        this.value = value;

        for (ValueListener listener1 : listeners) {
            listener1.onValueChanged(this.value);
        }
    }

    public void addListener(ValueListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            // The new listener immediately receives the current value, which is how a parent
            // absorbs a child's existing total on attach.
            listener.onValueChanged(value);

        }


    }

    /**
     * 添加子节点
     */
    public void addChild(TreeNode node) {

        // A null node or one already present is ignored, so no child is counted twice.
        if (node != null && !children.contains(node)) {
            children.add(node);
            //子节点监听
            node.addListener(childSumListener);
        }

    }

    public void removeAllChildren() {
        boolean hadChildren = !children.isEmpty();
        for (TreeNode child : children) {
            child.removeListener(childSumListener);
        }

        Iterator<TreeNode> iterator = children.iterator();
        while (iterator.hasNext()) {
            TreeNode child = iterator.next();
            child.removeListener(childSumListener);
            iterator.remove();
        }
        // Set to 0 only if there were children, because the detached children no longer update
        // this node.
        if (hadChildren)
            setValue(0);

    }

    //获取结点代表的数值
    public int getValue() {
        return value;
    }
}
