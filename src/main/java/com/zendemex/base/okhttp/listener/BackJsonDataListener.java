package com.zendemex.base.okhttp.listener;

/**
 * 返回Json时使用的交互
 */
public interface BackJsonDataListener {


    /**
     * 请求成功时回调
     *
     * @param responseObj 成功返回的json数据
     * @param type        类型标记
     */
    void Success(String responseObj, int type);


    /**
     * 请求失败时回调
     *
     * @param response 错误信息
     * @param type     类型标记
     */
    void Error(String response, int type);
}
