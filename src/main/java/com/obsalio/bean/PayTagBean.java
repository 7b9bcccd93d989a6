package com.obsalio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 各支付方式使用的支付标识
 */
public class PayTagBean {

    @SerializedName("wechat")
    private String weChat;

    @SerializedName("alipay")
    private String alipay;

    @SerializedName("bankcard")
    private String bankCard;

    public String getWeChat() {
        return weChat;
    }

    public String getAlipay() {
        return alipay;
    }

    public String getBankCard() {
        return bankCard;
    }
}
