package com.zendemex.health.bean;

/**
 * Counsellor application status: -1 rejected (summary gives why), 0 under review, 1 passed, 2 not applied.
 */
public class ApplyStatusParser {
    public int applyStep;
    public int status;
    public String submitAudit;
    public String summary;

    public int getStatus() { return status; }
    public String getSubmitAudit() { return submitAudit; }
    public String getSummary() { return summary; }
}
