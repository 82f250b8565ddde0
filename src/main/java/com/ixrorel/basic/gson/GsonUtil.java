/*
 * Builds Gson objects that carry lenient adapters for every number and boolean type, for both the
 * boxed and the primitive form.
 */
package com.ixrorel.basic.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson 工厂：数值与布尔字段使用宽松的 TypeAdapter（空串、null 读作 0 / false）
 */
public class GsonUtil {

    /**
     * Each call returns a new builder, so a caller can add settings without affecting others. Both
     * Integer.class and int.class are registered because Gson looks up adapters by exact type.
     */
    public static GsonBuilder builder() {
        return new GsonBuilder()
                .registerTypeAdapter(Integer.class, new IntTypeAdapter())
                .registerTypeAdapter(int.class, new IntTypeAdapter())
                .registerTypeAdapter(Long.class, new LongTypeAdapter())
                .registerTypeAdapter(long.class, new LongTypeAdapter())
                .registerTypeAdapter(Float.class, new FloatTypeAdapter())
                .registerTypeAdapter(float.class, new FloatTypeAdapter())
                .registerTypeAdapter(Double.class, new DoubleTypeAdapter())
                .registerTypeAdapter(double.class, new DoubleTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
    }

    /**
     * Creates a new Gson on each call. DeviceBean and the cache actuators call it every time they
     * use it.
     */
    public static Gson createGson() {
        return builder().create();
    }
}
