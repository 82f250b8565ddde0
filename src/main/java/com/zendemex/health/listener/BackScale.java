package com.zendemex.health.listener;

/**
 * Tells the host which test (scale id) the list opened.
 */
public interface BackScale {

    void onText(String scaleId);
}
