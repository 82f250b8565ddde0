package com.zendemex.health.data.bean;

/**
 * 接口返回数据，字段由读取它的页面补充
 */
public class Card145Bean {
}
