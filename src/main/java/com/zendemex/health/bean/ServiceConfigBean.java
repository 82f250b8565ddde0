package com.zendemex.health.bean;

import java.util.List;

/**
 * Where the IM socket connects: the addresses to try in turn and the sid sent with the login.
 */
public class ServiceConfigBean {

    private String sid;
    private List<String> address;

    public String getSid() {
        return sid;
    }

    public List<String> getAddress() {
        return address;
    }
}
