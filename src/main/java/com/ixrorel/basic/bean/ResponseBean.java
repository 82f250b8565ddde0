/*
 * Generic reply envelope that Gson fills. To read data as T, Gson needs the full parameterized
 * type. WriteCacheActuator caches a reply only when getResult() is 1. CheckCacheActuator reads the
 * cached keys result and expireTime directly.
 */
package com.ixrorel.basic.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 接口响应
 * {result, msg, data, expireTime}; result 1 is success.
 */
public class ResponseBean<T> {

    /**
     * A missing result key leaves 0, which is not success.
     */
    @SerializedName("result")
    private int result;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private T data;

    /**
     * Cache expiry in milliseconds since the epoch; 0 when the server sets none.
     */
    @SerializedName("expireTime")
    private long expireTime;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public String toString() {
        // data is printed through its own toString.
        return "ResponseBean{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", expireTime=" + expireTime +
                '}';
    }
}
