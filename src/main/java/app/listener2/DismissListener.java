/*
 * A single no-argument callback, dismiss(), for implementers to react when it is invoked.
 */
package app.listener2;

public interface DismissListener {
    void dismiss();
}
