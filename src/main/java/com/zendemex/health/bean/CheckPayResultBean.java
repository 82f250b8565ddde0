package com.zendemex.health.bean;

/**
 * An order's pay status (/pay/checkPayStatus and the album/activity variants): status 1 when paid;
 * the content bought and where to go next.
 */
public class CheckPayResultBean {
    public int status;
    public String contentId;
    public String scheme;
}
