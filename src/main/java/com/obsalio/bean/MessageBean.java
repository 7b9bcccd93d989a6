package com.obsalio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 消息
 */
public class MessageBean {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    @SerializedName("send_time")
    private long sendTime;

    @SerializedName("has_read")
    private int hasRead;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getSendTime() {
        return sendTime;
    }

    public int getHasRead() {
        return hasRead;
    }
}
