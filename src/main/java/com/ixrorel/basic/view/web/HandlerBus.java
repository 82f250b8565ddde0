/*
 * Routes messages from page script to Java callbacks by name. The name field of each incoming JSON
 * object picks a registered HandlerCallback, which receives the params object or null if that
 * object is absent. An unknown name is only logged, and registering a name again replaces its
 * earlier callback.
 */
package com.ixrorel.basic.view.web;

import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.view.web.listener.HandlerCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HandlerBus {
    public Map<String, HandlerCallback> callbacks = new HashMap<>();

    public void clear() {
        callbacks.clear();
    }

    public void receive(JSONObject jsonObject) throws Exception {
        String name = jsonObject.optString("name");
        JSONObject param = jsonObject.optJSONObject("params");
        HandlerCallback callback = callbacks.get(name);
        if (callback != null) {
            callback.onCallback(param);
        } else {
            Log.w("JsCallJava", "unregister name : " + name);
        }
    }

    public synchronized void register(String name, HandlerCallback callback) {
        callbacks.put(name, callback);
    }
}
