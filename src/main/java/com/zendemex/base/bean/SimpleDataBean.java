package com.zendemex.base.bean;

/**
 * There are no SerializedName annotations, so JSON keys must match these field names exactly.
 */
public class SimpleDataBean {
    public int type;//1主数据 2副数据 3收入 4预约
    public int all; //all收入
    public int validOrderTotal; //validOrderTotal预约

    public int authStatus; //是否认证,0:未认证，1,认证通过，2：认证中 3认证失败
    public String doctorId; //医生id
}
