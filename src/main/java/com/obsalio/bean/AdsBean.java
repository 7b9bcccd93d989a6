package com.obsalio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 公告（时间为秒）
 */
public class AdsBean {

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("add_time")
    private long addTime;

    @SerializedName("end_time")
    private long endTime;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getAddTime() {
        return addTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
