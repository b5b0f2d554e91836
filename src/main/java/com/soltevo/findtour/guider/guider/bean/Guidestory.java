package com.soltevo.findtour.guider.guider.bean;

/**
 * A story of travellers and guides, opened as a web page by its id.
 */
public class Guidestory {

    private String id;
    private String title;
    private String subtitle;
    private String banner;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getBanner() {
        return banner;
    }
}
