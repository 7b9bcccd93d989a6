package com.obsalio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 配置开关：支付方式状态、登录方式
 */
public class CfgBean {

    @SerializedName("status")
    private int status;

    @SerializedName("default_status")
    private int defaultStatus;

    @SerializedName("trial_inable")
    private boolean trialInAble;

    @SerializedName("phone_inable")
    private boolean phoneInAble;

    @SerializedName("uname_inable")
    private boolean unameInAble;

    public int getStatus() {
        return status;
    }

    public int getDefaultStatus() {
        return defaultStatus;
    }

    public boolean isTrialInAble() {
        return trialInAble;
    }

    public boolean isPhoneInAble() {
        return phoneInAble;
    }

    public boolean isUnameInAble() {
        return unameInAble;
    }
}
