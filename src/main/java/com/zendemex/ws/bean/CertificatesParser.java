package com.zendemex.ws.bean;

import java.util.List;

/**
 * A consultant's certificate as the resume sends and shows it: its name, the organisation that
 * issued it and the pictures of it.
 */
public class CertificatesParser {
    public String name;
    public String organization;
    public List<String> picUrl;

    public CertificatesParser(String name, String organization, List<String> picUrl) {
        this.name = name;
        this.organization = organization;
        this.picUrl = picUrl;
    }
}
