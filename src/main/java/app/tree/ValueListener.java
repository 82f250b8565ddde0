/*
 * A callback that receives a node's value on registration and after each change.
 */
package app.tree;

public interface ValueListener {
    public void onValueChanged(int value);
}
