package com.soltevo.findtour.guider.guider.bean;

/**
 * A home banner: the image, and the page (path) with its title that a tap opens.
 */
public class Advertisement {

    private String banner;
    private String path;
    private String title;

    public String getBanner() {
        return banner;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }
}
