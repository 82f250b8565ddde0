package com.zendemex.health.im;

/**
 * One packet that came down the IM socket (a gzip JSON binary frame): {type, data}.
 */
public class PacketResponseBean<T> {

    public int type;
    public T data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
