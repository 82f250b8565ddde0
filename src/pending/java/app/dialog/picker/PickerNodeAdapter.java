/*
 * Supplies a list of tree nodes to a PickerView column. setNodes swaps the list and refreshes, a
 * null list counts as empty, and getItem expects a valid position in a non-null list.
 */
package app.dialog.picker;

import com.zendemex.health.dialog.time.PickerView;

import java.util.List;

public class PickerNodeAdapter extends PickerView.Adapter<PickerNode> {

    public List<? extends PickerNode> nodes;

    public void setNodes(List<? extends PickerNode> nodes) {
        this.nodes = nodes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return nodes == null ? 0 : nodes.size();
    }

    @Override
    public PickerNode getItem(int position) {
        return nodes.get(position);
    }
}
