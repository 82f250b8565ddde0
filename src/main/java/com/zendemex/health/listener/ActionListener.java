/*
 * Two callbacks, apply-to-join with a position string and free join, each receiving the
 * SubmitButton.
 */
package com.zendemex.health.listener;

import com.zendemex.base.view.SubmitButton;

/**
 * 直播间动作事件
 */
public interface ActionListener {

    void onApplyJoin(SubmitButton view, String position);

    void onFreeJoin(SubmitButton view);

}
