/*
 * One callback carrying the new rating value as a float.
 */
package com.zendemex.health.listener;

/**
 * 评分改变监听器
 */
public interface OnRatingChangedListener {

    void onRatingChanged(float rating);

}
