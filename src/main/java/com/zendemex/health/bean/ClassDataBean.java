package com.zendemex.health.bean;

import java.util.List;

/**
 * One test category of the tests home: its title, id and icon.
 */
public class ClassDataBean {
    public String title;
    public String categoryId;
    public List<CoversBean> covers;
}
