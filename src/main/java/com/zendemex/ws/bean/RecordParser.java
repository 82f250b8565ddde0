package com.zendemex.ws.bean;

import java.util.List;

/**
 * A case record of the resume: its name and the pictures of it.
 */
public class RecordParser {
    public String recordName;
    public List<String> certificateUrl;

    public RecordParser(String recordName, List<String> certificateUrl) {
        this.recordName = recordName;
        this.certificateUrl = certificateUrl;
    }
}
