package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import app.health.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//缓存已弃用

@Deprecated
public class SpCache {

    public static SpCache instance;
    public static SharedPreferences preferences;

    public SpCache(Context context, String fileName){
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void init(Context context, String spScrptFilename){
        if (instance == null){
            instance = new SpCache(context, spScrptFilename);
        }
    }

    /**
     * 存入值
     * @param key 值的键
     */
    public static boolean put(String key, Object value){
        boolean state = false;
        SharedPreferences.Editor editor = preferences.edit();

        String className = value.getClass().getSimpleName();
        try {
            switch (className) {
                case Sp.Boolean:
                    editor.putBoolean(key, (Boolean) value);
                    break;
                case Sp.Float:
                    editor.putFloat(key, (Float) value);
                    break;
                case Sp.Long:
                    editor.putLong(key, (Long) value);
                    break;
                case Sp.String:
                    editor.putString(key, (String) value);
                    break;
                case Sp.Int:
                    editor.putInt(key, (Integer) value);
                    break;
                default:
                    Gson gson = new Gson();
                    editor.putString(key, gson.toJson(value));
                    break;
            }

            state = true;
        }catch (Exception e){
            e.printStackTrace();
        }

        editor.apply();
        return state;
    }

    /**
     * 存储列表数据
     */
    public static <T> boolean putList(String key,List<T> list){
        //串行化到本地
        Gson gson = new Gson();
        String className = list.isEmpty() ? "" : list.get(0).getClass().getSimpleName();
        boolean state = false;
        SharedPreferences.Editor editor = preferences.edit();
        JsonArray jsonArray = new JsonArray();
        try {
            switch (className){
                case Sp.Int:
                    for (int i = 0; i<list.size(); i++) jsonArray.add((Integer)list.get(i));
                    break;
                case Sp.String:
                    for (int i = 0; i<list.size(); i++) jsonArray.add((String)list.get(i));
                    break;
                case Sp.Long:
                    for (int i = 0; i<list.size(); i++) jsonArray.add((Long)list.get(i));
                    break;
                case Sp.Float:
                    for (int i = 0; i<list.size(); i++) jsonArray.add((Float)list.get(i));
                    break;
                case Sp.Boolean:
                    for (int i = 0; i<list.size(); i++) jsonArray.add((Boolean)list.get(i));
                    break;
                default:
                    for (int i = 0; i<list.size(); i++)
                        jsonArray.add(gson.toJsonTree(list.get(i)));
                    break;
            }
            editor.putString(key, jsonArray.toString());
            state = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        editor.apply();
        return state;
    }

    /**
     * 以String类型的key的形式存入Map
     * @param key 值的键，即Sp存储下来的键
     */
    public static <K, V> boolean putMap(String key, Map<K, V> map) {
        boolean state = false;
        SharedPreferences.Editor editor = preferences.edit();
        try {
            Gson gson = new Gson();
            editor.putString(key, gson.toJson(map));
            state = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        return state;
    }

    /**
     * 获取指定键的值
     * @param key 键
     */
    public static Object get(String key, Object defaultValue){
        Object value = defaultValue;
        String className = defaultValue.getClass().getSimpleName();
        try {
            switch (className){
                case Sp.Int:
                    value = preferences.getInt(key, (Integer) defaultValue);
                    break;
                case Sp.String:
                    value = preferences.getString(key, (String) defaultValue);
                    break;
                case Sp.Long:
                    value = preferences.getLong(key, (Long) defaultValue);
                    break;
                case Sp.Float:
                    value = preferences.getFloat(key, (Float) defaultValue);
                    break;
                case Sp.Boolean:
                    value = preferences.getBoolean(key, (Boolean) defaultValue);
                    break;
                default:
                    //不为Java及Kotlin基本类型的数据，该类型需能够序列化为Json
                    String json = preferences.getString(key, "");
                    if (!json.equals("") && json.length() > 0){
                        Gson gson = new Gson();
                        value = gson.fromJson(json, defaultValue.getClass());
                    }
                    break;
            }
        }catch (Exception e){
            value = null;
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取特定String类型的集合
     */
    public static <T> List<T> getList(String key, Class<T> cls) {
        List<T> list = new ArrayList<>();
        JsonArray array;
        String value = preferences.getString(key, "");
        if (!value.equals("") && value.length() > 0) {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            array = parser.parse(value).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, cls));
            }
        }
        return list;

    }

    /**
     * 获取特定String类型的空的列表
     */
    public static <T> List<T> getEmptyList(String key, Class<T> cls) {
        List<T> list = new ArrayList<>();
        String value = preferences.getString(key, "");
        if (!StringUtils.isEmpty(value)) {
            list.clear();
        }
        return list;
    }


    /**
     * 以String类型的key的形式获取Map集合
     */
    public static <V> HashMap<String, V> getMap(String key, Class<V> cls) {
        JsonObject object;
        String value = preferences.getString(key, "");
        HashMap<String, V> map = new HashMap<>();
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        object = value.isEmpty() ? new JsonObject() : parser.parse(value).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            map.put(entry.getKey(), gson.fromJson(entry.getValue(), cls));
        }
        object.toString();
        return map;
    }

    private static class Sp{
        private static final String Boolean = "Boolean";
        private static final String Int = "Integer";
        private static final String Float = "Float";
        private static final String String = "String";
        private static final String Long = "Long";
    }
}
