/*
 * Public-field holder for a name, latitude and longitude as doubles, and an int num.
 */
package com.soltevo.findtour.guider.guider.bean;

public class TravelPoint {

//    "name": "广州塔",
//            "latitude": 23.102018,
//            "longitude": 113.32085,
//            "num": 2

    public String name;
    public double latitude;
    public double longitude;
    public int    num;
}
