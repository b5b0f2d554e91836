package com.soltevo.findtour.guider.guider.bean;

/**
 * One day of a trip. content is a JSON object as text whose start and end are Point JSON and whose
 * content is a JSON array of Point; description is a JSON array of Description as text.
 */
public class Schedule {
    private Integer id;
    private int num;
    private String content;
    private String description;

    public Integer getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
