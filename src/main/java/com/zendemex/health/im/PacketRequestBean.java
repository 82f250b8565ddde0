package com.zendemex.health.im;

import androidx.annotation.NonNull;

import com.ixrorel.basic.gson.GsonUtil;

/**
 * One packet sent up the IM socket as a JSON text frame: {id, type, name, data}.
 */
public class PacketRequestBean<T> {

    public String id;
    public int type;
    public String name;
    public T data;

    public PacketRequestBean(String id, int type, String name, T data) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.data = data;
    }

    @NonNull
    @Override
    public String toString() {
        return GsonUtil.createGson().toJson(this);
    }
}
