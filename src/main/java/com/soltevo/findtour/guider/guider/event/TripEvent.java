package com.soltevo.findtour.guider.guider.event;

/**
 * Trip editing events. 1: jsonDes is a day's descriptions; 2: add a picture to block position;
 * 3: jsonDes is a saved trip's id; 4: open day position; 5: remove picture index of block position.
 */
public class TripEvent {
    public int type;
    public String jsonDes;
    public int position;
    public int index;

    public TripEvent(int type, String jsonDes) {
        this.type = type;
        this.jsonDes = jsonDes;
    }

    public TripEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public TripEvent(int type, int position, int index) {
        this.type = type;
        this.position = position;
        this.index = index;
    }
}
