/*
 * Tree node for picker columns, where each node knows its parent and children. fullPath walks the
 * parent links up to the root and prepends each ancestor's picker text with no separator, so "B"
 * under "A" gives "AB".
 */
package app.dialog.picker;

import com.zendemex.health.dialog.time.PickerView;

import java.util.List;

/**
 * 使用树型组织的 NodeAdapter 中的数据结构
 */
public interface PickerNode extends PickerView.Item {

    /**
     * 得到父节点，顶层节点的 getParent() 返回null
     */
    PickerNode getParent();

    /**
     * 得到子节点
     */
    List<PickerNode> getChildren();

    /**
     * 返回名称
     */
    String getName();

    class PickerNodePaths {

        /**
         * 获取包含所有父节点的完整路径。
         */
        public static String fullPath(PickerNode pickerNode) {
            StringBuilder path = new StringBuilder(pickerNode.getPickerText());
            PickerNode node = pickerNode;
            while (node.getParent() != null) {
                node = node.getParent();
                path.insert(0, node.getPickerText());
            }
            return path.toString();
        }
    }
}
