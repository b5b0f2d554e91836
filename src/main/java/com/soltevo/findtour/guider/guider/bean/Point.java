package com.soltevo.findtour.guider.guider.bean;

public class Point {

//        "id":ID
//        "name": "景点名称"
//        "latitude":"纬度"
//        "longitude":"经度"
//        "flag":"地图上选中标识"

    public String id;
    public String name;
    /**
     * A missing coordinate reads as 0.0, which is also a real position and cannot be told apart.
     */
    public double latitude;
    public double longitude;
    public int flag;
}
