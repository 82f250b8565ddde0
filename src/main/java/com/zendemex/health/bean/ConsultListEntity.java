package com.zendemex.health.bean;

/**
 * 接口返回数据，字段由读取它的页面补充
 */
public class ConsultListEntity {
}
