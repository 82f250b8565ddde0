package com.zendemex.health.bean;

import java.util.List;

/**
 * One experience entry of the level dialog: its title and lines.
 */
public class ConsultIdentityDetailItemBean {
    public String title;
    public List<ConsultIdentityDetailItemExpandBean> content;
}
