package com.zendemex.base.comm.entity;

/**
 * What a page hands another over the live-data bus: the items and the position they concern.
 */
public class LiveDataEntity {

    public Object obj;
    public int postion;
}
