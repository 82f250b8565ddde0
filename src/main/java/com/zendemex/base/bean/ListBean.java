/*
 * Holds a title, a scheme string and an extra value of type T.
 */
package com.zendemex.base.bean;

public class ListBean<T> {

    public String title;
    public String scheme;
    public T ext;



}
