package com.zendemex.ws.bean;

import java.util.List;

/**
 * The withdrawal settings (/pay/account/getWithdrawalSetting); the bill list's filter shows its
 * bill types and dates.
 */
public class DrawTipsParser {
    public List<FilterParser> billTypes;
    public List<FilterParser> dates;
}
