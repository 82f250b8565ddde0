package com.zendemex.ws.bean;

/**
 * One withdrawal rule shown in the wallet: a title and its text.
 */
public class WithdrawalRulesResponseParser {
    public String title;
    public String content;
}
