package com.zendemex.health.bean;

import java.util.List;

/**
 * A block of an experience entry: its title and key/value lines.
 */
public class ConsultIdentityDetailItemExpandBean {
    public String title;
    public List<KeyValue> content;

    public static class KeyValue {
        public String key;
        public String value;
    }
}
