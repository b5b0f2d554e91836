package com.soltevo.findtour.guider.guider.event;

/**
 * Guide circle event. type 1: join the group at position of the joinable list (TravelDialog);
 * type 2: the user left a group (GroupIntroModelView).
 */
public class GroupEvent {
    public int type;
    public int position;

    public GroupEvent(int type) {
        this.type = type;
    }

    public GroupEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }
}
