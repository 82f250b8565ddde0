package com.zendemex.health.bean;

import java.util.List;

/**
 * A request the web page sends through the app (HTTP_POST): the path and its form parameters.
 */
public class WebRequestEntity {
    private String url;
    private List<Parmart> parameters;

    public String getUrl() {
        return url;
    }

    public List<Parmart> getParameters() {
        return parameters;
    }

    public static class Parmart {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
