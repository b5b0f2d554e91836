/*
 * Gson-mapped version record in which each field is a String bound by @SerializedName, so a
 * numeric versioncode such as 2 arrives as the text "2" and must be parsed before comparing.
 */
package com.soltevo.findtour.guider.guider.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Version {

    /**
     * versioncode : 2
     * id : 37
     * desp : 新增个性化栏目 首页新增常规/华南/华北/东北游
     * version : 1.0.2
     */
    @Expose
    @SerializedName("versioncode")
    public String versioncode;
    @Expose
    @SerializedName("url")
    public String url;
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("desp")
    public String desp;
    @Expose
    @SerializedName("version")
    public String version;
    /**
     * JSON key is_must_update stays text; this class converts it to no boolean.
     */
    @Expose
    @SerializedName("is_must_update")
    public String isMustUpdate;
    @Expose
    @SerializedName("type")
    public String type;

}
