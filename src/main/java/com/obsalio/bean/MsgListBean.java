package com.obsalio.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 消息列表
 */
public class MsgListBean {

    @SerializedName("list")
    private List<MessageBean> list;

    public List<MessageBean> getList() {
        return list;
    }
}
