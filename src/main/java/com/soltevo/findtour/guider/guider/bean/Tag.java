package com.soltevo.findtour.guider.guider.bean;

/**
 * All fields are strings, status included; an absent key leaves null. Tags with the same id are
 * equal, so a tag parsed from a saved selection matches the one in the tag list.
 */
public class Tag {
    public String id;
    public String status;
    public String user_id;
    public String name;

    @Override
    public boolean equals(Object o) {
        return o instanceof Tag && id != null && id.equals(((Tag) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
