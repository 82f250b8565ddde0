/*
 * Serializable name and id pair with an int isSelect flag that starts at 0.
 */
package com.zendemex.base.bean;

import java.io.Serializable;

public class PickerEntity implements Serializable{
    public String name = "";
    public String id = "";
    public int isSelect;

    public PickerEntity(String name , String id){
        this.name = name;
        this.id = id;
    }
}
