/*
 * Pairs a name with a code, both passed to the constructor.
 */
package com.zendemex.base.bean;

public class HomeConfigEntity {
    public HomeConfigEntity(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String name;
    public String code;
}
