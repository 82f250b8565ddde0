package com.zendemex.health.bean;

/**
 * Counsellor application status: -1 rejected (summary gives why), 0 under review, 1 passed, 2 not applied.
 */
public class ApplyStatusParser {
    public int applyStep;
    public int status;
    public String submitAudit;
    public String summary;
    /** When the application was last changed (ms); the consultant may re-apply within 30 days of a rejection. */
    public long updateTime;
    /** The assistant's WeChat id and the text shown while waiting for the interview. */
    public String wx;
    public String wxTips;

    public int getStatus() { return status; }
    public String getSubmitAudit() { return submitAudit; }
    public String getSummary() { return summary; }
}
