package com.soltevo.findtour.guider.guider.utils;

/**
 * Posted on the event bus; type 2 with flag true is the logout, on which the main screen closes.
 */
public class MessageEvent {
    public final int type;
    public final boolean flag;

    public MessageEvent(int type, boolean flag) {
        this.type = type;
        this.flag = flag;
    }
}
