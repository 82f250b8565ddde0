package app.util2

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Json转对象工具类
 */
object GsonUtils {
    /**
     * 转换列表对象
     */
    inline fun <reified T> parseList(json: String): List<T> {
        return Gson().fromJson(json, object : TypeToken<ArrayList<T>>() {}.type)
    }

    /**
     * 转换泛型对象  （主要用与转换列表对象）
     * @param json 对象
     * @param typeToken 类型  框架中类型+typeToken    TypeToken<Base<List<String>>>() {}.type
     * new TypeToken<List<T>>() {}.getType()
     */
    fun <T> parseArray(json: Any, typeToken: Type): T {
        val gson = GsonBuilder().create()
        // Round-trips through JSON to turn already-parsed maps into the given type.
        return gson.fromJson(gson.toJson(json), typeToken)
    }

    /**
     * 转换为给定类型的对象（value 可为已解析的 Map/List 或 JSON 字符串）
     */
    fun <T> parseWithType(value: Any?, type: Type): T {
        val gson = Gson()
        val json = if (value is String) value else gson.toJson(value)
        return gson.fromJson(json, type)
    }

    /**
     * 值转换对象
     * @param value 转换对象
     * @param clazz 带转换的类
     */
    fun <T> parseBean(value: Any?, clazz: Class<T>?): T {
        val gson = Gson()
        return gson.fromJson(gson.toJson(value), clazz)
    }

    /**
     * 转换单个对象
     */
    inline fun <reified T> parseSingle(value: Any?): T {
        val type = object : TypeToken<T>() {}.type
        val gson = Gson()
        return gson.fromJson(gson.toJson(value), type)
    }
}
