package com.zendemex.ws.bean;

/**
 * A consultant's certificate as the resume sends and shows it: its name, the organisation that
 * issued it and the picture of it.
 */
public class CertificatesParser {
    public String name;
    public String organization;
    public String picUrl;

    public CertificatesParser(String name, String organization, String picUrl) {
        this.name = name;
        this.organization = organization;
        this.picUrl = picUrl;
    }
}
