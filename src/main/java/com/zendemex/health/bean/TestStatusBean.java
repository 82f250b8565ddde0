package com.zendemex.health.bean;

/**
 * The caller's state on one test (/scale/getStatus): the status, the page that goes on with it
 * and the report page.
 */
public class TestStatusBean {
    public String reportScheme;
    public String scaleId;
    public String scheme;
    public String status;
}
