/*
 * Holds one trip, with getters for every field and setters only for id, title, pic_url and
 * description. status is text and is compared as a string, for example "1".equals(status), while
 * complete is compared as an int.
 */
package com.soltevo.findtour.guider.guider.bean;

/**
 * 行程. status: "1" 已发布, "0" 未发布, "3" 未完成. complete: finished editing steps, 1 to 3.
 * remark is the selected tags as a JSON array of Tag, tag their names joined by "、".
 */
public class Trip {
    private String id;
    private String title;
    private String pic_url;
    private String price;
    private String price_include;
    private String tag;
    /**
     * remark and tag describe the same tag selection in two forms, so changing one without the
     * other leaves them out of step.
     */
    private String remark;
    private String status;
    /**
     * The value stays 0 when it is absent, which is below the 1 to 3 range.
     */
    private int complete;
    private String count_day;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_include() {
        return price_include;
    }

    public String getTag() {
        return tag;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }

    public int getComplete() {
        return complete;
    }

    public String getCount_day() {
        return count_day;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
