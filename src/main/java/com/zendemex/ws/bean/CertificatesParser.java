package com.zendemex.ws.bean;

import java.util.List;

/**
 * A consultant's certificate as the resume sends and shows it: its name, its number and the
 * pictures of it.
 */
public class CertificatesParser {
    public String name;
    public String number;
    public List<String> certificateUrl;

    public CertificatesParser(String name, String number, List<String> certificateUrl) {
        this.name = name;
        this.number = number;
        this.certificateUrl = certificateUrl;
    }
}
