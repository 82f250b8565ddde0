package com.ixrorel.basic.http;

/**
 * Http请求响应接口
 *
 * @param <T> 响应体类型
 */
public interface Response<T> {

    /**
     * 即将完成请求
     */
    default void onWillComplete(int requestType) {
    }

    /**
     * 请求完成
     */
    default void onComplete(int requestType) {
    }

    /**
     * 请求失败
     */
    default void onFailure(int code, String msg) {
    }

    /**
     * 执行请求成功
     */
    default void onSuccess(T object) {
    }

    /**
     * 执行请求成功并附带消息
     */
    default void onSuccessMsg(T object, String msg) {
    }
}
