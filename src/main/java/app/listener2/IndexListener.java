/*
 * A single callback that hands an implementer a new int index value.
 */
package app.listener2;

public interface IndexListener {
    void onIndexChanged(int index);
}
