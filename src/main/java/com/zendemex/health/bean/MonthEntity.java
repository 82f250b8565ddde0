/*
 * Groups a year, a month and that month's DateEntity list; the constructor stores the list
 * reference itself.
 */
package com.zendemex.health.bean;

import java.util.List;

public class MonthEntity {

    public int year;

    public int month;

    public List<DateEntity> list;

    public MonthEntity(int year, int month, List<DateEntity> list) {
        this.year = year;
        this.month = month;
        this.list = list;
    }
}
