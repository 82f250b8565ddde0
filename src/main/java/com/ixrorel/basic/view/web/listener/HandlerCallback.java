package com.ixrorel.basic.view.web.listener;

import org.json.JSONObject;

/**
 * Handler registered on WebView by name; HandlerBus calls it with the "params" of a page message.
 */
public interface HandlerCallback {

    void onCallback(JSONObject params) throws Exception;
}
