/*
 * Public-field holder for description text, a picture URL list and addTag.
 */
package com.soltevo.findtour.guider.guider.bean;

import java.util.LinkedList;

public class Description {
    public String description;

    public LinkedList<String> picUrl;

    public int addTag;
}
