/*
 * One bill's details: its amount and event, its pictures, its title and text rows, and its list of
 * withdrawal states.
 */
package com.zendemex.ws.bean;

import com.zendemex.health.bean.CoversBean;

import java.util.List;

/**
 * 接口返回数据，字段由读取它的页面补充
 */
public class BillDetailParser {
    public double amount;
    public List<CoversBean> covers;
    public List<EntryParser> entryList;
    public String event;
    public int transferType;
    public List<WithdrawalStatusParser> withdrawalStatusList;
}
