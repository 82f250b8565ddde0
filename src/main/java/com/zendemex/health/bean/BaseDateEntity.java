package com.zendemex.health.bean;

/**
 * A calendar day: its year, month (1 to 12) and day of the month.
 */
public class BaseDateEntity {
    public int year;
    public int month;
    public int day;

    public BaseDateEntity(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
