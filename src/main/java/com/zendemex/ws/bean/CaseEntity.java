package com.zendemex.ws.bean;

import com.zendemex.base.bean.CoverBean;

/**
 * One client in the consultant's case list (MyCaseActivity): who, sex (1 male, 2 female), age
 * (0 unknown) and how many orders they placed.
 */
public class CaseEntity {
    public CoverBean avatar;
    public String displayName;
    public int sex;
    public int age;
    public int orderCount;
    public String userId;
}
