/*
 * Public-field holder for a chat group record; every field is a String, so counts such as num and
 * dates such as cdate stay text and need parsing before arithmetic.
 */
package com.soltevo.findtour.guider.guider.bean;

public class Group {
    //群介绍
    public String description;
    //群id
    public String groupid;
    //创建时间
    public String cdate;
    //群组人数
    public String num;
    public String isjoin;
    public String servicecitycode;
    public String numpeple;
    public String serviceprovincecode;
    public String desc;
    public String display;
    public String id;
    public String creatername;
    //聊天封面
    public String banner;
    public String gid;
    //群名称
    public String groupname;
}
