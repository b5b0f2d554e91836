package com.soltevo.findtour.guider.guider.bean;

/**
 * All fields are strings, status included; an absent key leaves null.
 */
public class Tag {
    public String id;
    public String status;
    public String user_id;
    public String name;
}
