package com.zendemex.ws.bean;

import java.util.List;

/**
 * 接口返回数据，字段由读取它的页面补充
 */
public class BillDetailParser {
    public double amount;
    public String covers;
    public List<Entry> entryList;
    public String event;
    public int transferType;
    public List<Entry> withdrawalStatusList;

    public static class Entry {
        public String content;
        public String title;
    }
}
