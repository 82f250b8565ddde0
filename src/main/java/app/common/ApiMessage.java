/*
 * Generic message envelope serialised by Gson under short JSON keys, carrying a code, request id,
 * timestamp, type string and typed payload.
 */
package app.common;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class ApiMessage<T> {
    @SerializedName("e")
    public int code;
    /** 客户端生成的请求唯一id */
    @SerializedName("sn")
    public String id = UUID.randomUUID().toString().replace("-","");
    /** 请求时间戳 */
    @SerializedName("ct")
    public long time;
    @SerializedName("a")
    public String type;
    @SerializedName("d")
    public T data;

    /**
     * The id is already set by its field initializer when this body runs: a random UUID with its
     * four dashes removed, leaving 32 hex characters. time is wall-clock milliseconds fixed here
     * unless setTime changes it.
     */
    public ApiMessage(int code, String type, T data) {
        this.code = code;
        this.type = type;
        this.time = System.currentTimeMillis();
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }


    public void setId(String id) {
        this.id = id;
    }

    public int getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public T getData() {
        return data;
    }



    public void setType(String type) {
        this.type = type;
    }



    public void setTime(long time) {
        this.time = time;
    }



    public void setData(T data) {
        this.data = data;
    }
}
