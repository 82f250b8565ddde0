package com.zendemex.health.bean;

import java.util.List;

/**
 * The Me tab's server entries: my (the my-functions grid) and other (the other-functions grid).
 */
public class UserFunctionBean {
    public List<FunctionItem> my;
    public List<FunctionItem> other;

    public List<FunctionItem> getMy() { return my; }
    public List<FunctionItem> getOther() { return other; }

    /** One entry: type 0 opens scheme. */
    public static class FunctionItem {
        public String androidIcon;
        public String icon;
        public String scheme;
        public String title;
        public int type;

        public String getAndroidIcon() { return androidIcon; }
        public String getIcon() { return icon; }
        public String getScheme() { return scheme; }
        public String getTitle() { return title; }
        public int getType() { return type; }
    }
}
