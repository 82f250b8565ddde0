package com.zendemex.ws.bean;

/**
 * One step of a withdrawal's progress: status 0 requested ... 3 paid; isSelect 1 = the step it is at.
 */
public class WithdrawalStatusParser {
    public String date;
    public int isSelect;
    public int status;
    public String time;
}
