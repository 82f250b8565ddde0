package com.zendemex.base.themvp.databind;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zendemex.base.themvp.model.IModel;
import com.zendemex.base.themvp.view.IDelegate;

public abstract class BaseDataBinder<T extends IDelegate, D extends IModel> implements DataBinder<T, D> {

    @Override
    public abstract void viewBindModel(T viewDelegate, D model, int position);

    /**
     * 解决变量类型不对应的问题，
     * 返回的是正常的json字符串但是带有(...)的替换成只包含正常的json字符串
     * <p>
     * <p>
     * 解析单个对象的时候采用这个
     */
    public <T> T jsonToObject(String result, Class<T> clazz) throws JsonSyntaxException {
        // A result wrapped in '(' and ')' drops the first and last character, so "({...})" becomes
        // "{...}". A null result throws before parsing.
        if (result.startsWith("(") && result.endsWith(")")) {
            result = result.substring(1, result.length()-1);
        }
        Gson gson = new Gson();
        return gson.fromJson(result, clazz);
    }
}
