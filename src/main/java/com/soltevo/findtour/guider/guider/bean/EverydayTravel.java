package com.soltevo.findtour.guider.guider.bean;

/**
 * The parsed Schedule content of one day. start and end hold Point JSON, content a JSON array of
 * Point and description a JSON array of Description, all as text.
 */
public class EverydayTravel {
    public String start;
    public String end;
    public String content;
    public String description;
    public int num;
}
