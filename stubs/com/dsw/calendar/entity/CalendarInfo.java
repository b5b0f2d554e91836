/*
 * Stand-in for the calendar component library (com.dsw.calendar): a mark on one day of the month
 * grid. month is 1-based; rest 2 = a day in service with an order, rest 1 = a work day the guide set.
 */
package com.dsw.calendar.entity;

public class CalendarInfo {
    public int year;
    public int month;
    public int day;
    public String des;
    public int rest;
    public String id;
    public String orderid;

    public CalendarInfo(int year, int month, int day, String des, int rest) {
        this(year, month, day, des, rest, null, null);
    }

    public CalendarInfo(int year, int month, int day, String des, int rest, String id, String orderid) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.des = des;
        this.rest = rest;
        this.id = id;
        this.orderid = orderid;
    }

    public String getOrderid() {
        return orderid;
    }
}
