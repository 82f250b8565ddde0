package com.ixrorel.basic.view.web.js;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Bridge from page JavaScript to a Java object through prompt(). The preload script defines
 * window[injectedName] with one function for each public method of the object whose first
 * parameter is the WebView; calling it sends {"method", "args"} as the prompt text. call() runs the
 * method with the WebView first and the converted args after it, and answers {"code", "result"},
 * which the page's function returns as its result.
 */
public class JsCallJava {

    private final Object injectedObject;

    // "name_argCount" -> method
    private final Map<String, Method> methods = new HashMap<>();

    private final String preloadInterfaceJS;

    public JsCallJava(String injectedName, Object injectedObject) {
        this.injectedObject = injectedObject;
        StringBuilder script = new StringBuilder("javascript:(function(w){var o=w['")
                .append(injectedName).append("']||{};");
        for (Method method : injectedObject.getClass().getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!Modifier.isPublic(method.getModifiers()) || method.isSynthetic()
                    || types.length == 0 || !android.webkit.WebView.class.isAssignableFrom(types[0])) {
                continue;
            }
            String name = method.getName();
            methods.put(name + "_" + (types.length - 1), method);
            script.append("o['").append(name).append("']=function(){")
                    .append("var r=prompt(JSON.stringify({method:'").append(name)
                    .append("',args:Array.prototype.slice.call(arguments)}));")
                    .append("return r?JSON.parse(r).result:undefined;};");
        }
        script.append("w['").append(injectedName).append("']=o;})(window)");
        preloadInterfaceJS = script.toString();
    }

    public String getPreloadInterfaceJS() {
        return preloadInterfaceJS;
    }

    /**
     * @param message the prompt text sent by the preload script
     * @return the JSON answer: code 200 with the method's result, or 500 with the reason
     */
    public String call(android.webkit.WebView webView, String message) {
        try {
            JSONObject request = new JSONObject(message);
            String name = request.getString("method");
            JSONArray args = request.optJSONArray("args");
            int count = args == null ? 0 : args.length();
            Method method = methods.get(name + "_" + count);
            if (method == null) {
                return answer(500, "no method " + name + " taking " + count + " arguments");
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[count + 1];
            values[0] = webView;
            for (int i = 0; i < count; i++) {
                values[i + 1] = convert(types[i + 1], args.isNull(i) ? null : args.get(i));
            }
            method.setAccessible(true);
            return answer(200, method.invoke(injectedObject, values));
        } catch (Exception e) {
            return answer(500, "call failed: " + e);
        }
    }

    private static Object convert(Class<?> type, Object value) throws JSONException {
        if (value == null) {
            return null;
        } else if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        } else if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        } else if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        } else if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        } else if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.parseBoolean(String.valueOf(value));
        } else if (type == String.class) {
            return String.valueOf(value);
        } else if (type == JSONObject.class && !(value instanceof JSONObject)) {
            return new JSONObject(String.valueOf(value));
        }
        return value;
    }

    private static String answer(int code, Object result) {
        try {
            return new JSONObject().put("code", code).put("result", result == null ? JSONObject.NULL : result).toString();
        } catch (JSONException e) {
            return "{\"code\":500}";
        }
    }
}
