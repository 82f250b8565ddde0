package com.ixrorel.basic.debug;

/**
 * One server the debug screen can switch to: a label, its host, and whether it is the current one.
 */
public class HttpServerBean {

    private String name;
    private String address;
    private boolean checked;

    public HttpServerBean(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
