/*
 * Read-only holder for one demand-lobby entry, with getters only. Every field is text, including
 * numbers, so callers have to parse price, day and number themselves.
 */
package com.soltevo.findtour.guider.guider.bean;

/**
 * A tourist's travel demand in the demand lobby. Dates are "yyyy-MM-dd…", price is numeric text,
 * and statusdemand "1" means the demand is already grabbed.
 */
public class Demandlobby {

    private String id;
    private String demandnum;
    private String cdate;
    private String name;
    private String portrait;
    private String mobile;
    private String token;
    private String banner;
    private String fromaddress;
    private String toaddress;
    /**
     * Only the first ten characters make up the yyyy-MM-dd date, and anything after them is extra.
     */
    private String fromdate;
    private String todate;
    private String day;
    private String number;
    /**
     * This is numeric text, so it must be parsed before any arithmetic, and a null or non-numeric
     * value fails that parsing.
     */
    private String price;
    private String demand;
    private String status;
    /**
     * This is separate from status, and only this field carries the grabbed flag "1".
     */
    private String statusdemand;

    public String getId() {
        return id;
    }

    public String getDemandnum() {
        return demandnum;
    }

    public String getCdate() {
        return cdate;
    }

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getMobile() {
        return mobile;
    }

    public String getToken() {
        return token;
    }

    public String getBanner() {
        return banner;
    }

    public String getFromaddress() {
        return fromaddress;
    }

    public String getToaddress() {
        return toaddress;
    }

    public String getFromdate() {
        return fromdate;
    }

    public String getTodate() {
        return todate;
    }

    public String getDay() {
        return day;
    }

    public String getNumber() {
        return number;
    }

    public String getPrice() {
        return price;
    }

    public String getDemand() {
        return demand;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusdemand() {
        return statusdemand;
    }
}
