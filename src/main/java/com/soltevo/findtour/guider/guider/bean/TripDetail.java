package com.soltevo.findtour.guider.guider.bean;

import java.util.LinkedList;
import java.util.List;

public class TripDetail {

    //    tags	标签
//    schedule	行程列表
//    trip
    public List<Tag> tags;
    /**
     * Because this is declared as LinkedList, Gson builds a LinkedList here, while tags gets
     * Gson's default ArrayList.
     */
    public LinkedList<Schedule> schedule;
    public Trip trip;
}
