/*
 * One wallet entry; WithdrawFragment shows the one of type 2.
 */
package com.zendemex.ws.bean;

/**
 * 接口返回数据，字段由读取它的页面补充
 */
public class WalletParser {
    public double amount;
    public String title;
    public int type;
}
