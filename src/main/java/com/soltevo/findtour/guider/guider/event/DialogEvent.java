package com.soltevo.findtour.guider.guider.event;

/**
 * TravelDialog choices. 1: discard the edits; 2: take trip id offline; 3: put trip id online.
 */
public class DialogEvent {
    public int type;
    public String id;

    public DialogEvent(int type) {
        this.type = type;
    }

    public DialogEvent(int type, String id) {
        this.type = type;
        this.id = id;
    }
}
