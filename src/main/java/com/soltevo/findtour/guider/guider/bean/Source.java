/*
 * Five private fields with no accessors; only reflection-based code can set them.
 */
package com.soltevo.findtour.guider.guider.bean;

public class Source {

    private int totalCounts;

    private String rs;

    private String serverDate;

    private String msg;

    private String code;

}
