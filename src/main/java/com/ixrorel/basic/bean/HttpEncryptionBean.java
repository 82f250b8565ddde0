package com.ixrorel.basic.bean;

/**
 * 请求签名结果
 * code 10000 is success; key, trace and signature go to headers si, ti and sk, p and s to headers
 * p and s.
 */
public class HttpEncryptionBean {

    private int code;
    private String key;
    private String trace;
    private String signature;
    private String p;
    private String s;

    public HttpEncryptionBean(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTrace() {
        return trace;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }
}
