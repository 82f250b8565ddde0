/*
 * Takes no arguments and returns nothing, so a call carries no data beyond the fact that it
 * happened.
 */
package app.mars.listener;

/**
 * 空结点，表示函数执行，调用结束
 */
public interface VoidListener {
    void onDone();
}
