package com.soltevo.findtour.guider.guider.bean;

public class PushBean {
    //        2: H5链接
//        3: 订单详情
//        4: 需求抢单 (需求ID)
//        5: 在线咨询，（姓名）
    public String type;

    /**
     * type is text, so codes must be compared as strings, e.g. "3", not 3.
     */
    public String url;
}
