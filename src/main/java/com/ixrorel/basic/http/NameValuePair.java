/*
 * Immutable name and value pair. toString joins them with "=", so "page" and "2" give "page=2",
 * without escaping.
 */
package com.ixrorel.basic.http;

/**
 * 键值对
 */
public class NameValuePair {

    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
