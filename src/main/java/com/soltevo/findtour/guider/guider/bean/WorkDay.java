/*
 * Private-field bean with a getter and setter for each of six String values; every accessor reads
 * or writes exactly one field.
 */
package com.soltevo.findtour.guider.guider.bean;

public class WorkDay {

    /**
     * Field-based mappers see the snake_case name order_id, while the accessor pair is
     * getOrderid/setOrderid; renaming the field changes the name such mappers use but leaves the
     * accessors unchanged.
     */
    private String order_id;
    private String id;
    private String gid;
    private String worktime;
    private String worktimes;
    private String status;

    public String getOrderid() {
        return order_id;
    }

    public void setOrderid(String orderid) {
        this.order_id = orderid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getWorktime() {
        return worktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    public String getWorktimes() {
        return worktimes;
    }

    public void setWorktimes(String worktimes) {
        this.worktimes = worktimes;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
