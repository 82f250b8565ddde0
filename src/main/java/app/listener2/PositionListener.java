/*
 * One callback that delivers an int position to whoever implements it.
 */
package app.listener2;

/**
 * 位置改变监听
 */
public interface PositionListener {
    void onPositionChanged(int position);
}
