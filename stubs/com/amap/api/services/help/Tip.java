/*
 * Stand-in for the AMap search client library (input tips only): searches a place list shipped in
 * stubs/ (amap-places.json) instead of the AMap web service.
 */
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {

    private String name;
    String district;
    private LatLonPoint point;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public void setPostion(LatLonPoint point) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
