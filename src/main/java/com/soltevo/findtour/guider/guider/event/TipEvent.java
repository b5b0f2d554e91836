package com.soltevo.findtour.guider.guider.event;

import com.amap.api.services.help.Tip;

/**
 * Day editing events. 1: waypoint tip (isAdd 1 edits the point pointId); 2: start; 3: end;
 * 4: delete waypoint element; 5: jsonStr is the finished Schedule.
 */
public class TipEvent {
    public int type;
    public Tip tip;
    public String pointId;
    public int isAdd;
    public int element;
    public String jsonStr;

    public TipEvent(int type, Tip tip, String pointId, int isAdd) {
        this.type = type;
        this.tip = tip;
        this.pointId = pointId;
        this.isAdd = isAdd;
    }

    public TipEvent(int type, Tip tip, String pointId) {
        this.type = type;
        this.tip = tip;
        this.pointId = pointId;
    }

    public TipEvent(int type, int element) {
        this.type = type;
        this.element = element;
    }

    public TipEvent(int type, String jsonStr) {
        this.type = type;
        this.jsonStr = jsonStr;
    }
}
