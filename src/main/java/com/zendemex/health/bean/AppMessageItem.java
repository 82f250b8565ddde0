package com.zendemex.health.bean;

/**
 * An in-app message shown over the screen as plain text.
 */
public class AppMessageItem {

    public Content content;

    public static class Content {
        public String text;
    }
}
