package com.zendemex.health.bean;

import java.io.Serializable;

/**
 * A test category (/scale/getCategory); the tests tab hands the list on to the list screen.
 */
public class TitleListData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String categoryId;
    public String title;
}
