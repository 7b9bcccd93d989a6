package com.obsalio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息
 */
public class UserInfoBean {

    @SerializedName("phone")
    private String phone;

    @SerializedName("phone_status")
    private int phoneStatus;

    @SerializedName("idcard")
    private String idCard;

    public String getPhone() {
        return phone;
    }

    public int getPhoneStatus() {
        return phoneStatus;
    }

    public String getIdCard() {
        return idCard;
    }
}
