package com.zendemex.health.bean;

/**
 * The caller's state on one test (/scale/getStatus): the status, the page that goes on with it
 * and the report page.
 */
public class TestStatusBean {
    /** Set by the screen that asked: which list (fromType) and row (pos) the answer belongs to. */
    public int fromType;
    public int pos;
    public String reportScheme;
    public String scaleId;
    public String scheme;
    public String status;
    /** When the test was last left unfinished (epoch ms), 0 if never. */
    public long interruptTime;
}
