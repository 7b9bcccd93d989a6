package com.obsalio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 下单结果，按支付方式带各自的支付参数
 */
public class OrderInfoBean {

    /** 接入方订单号 */
    @SerializedName("out_orderid")
    private String orderId;

    @SerializedName("amount")
    private double amount;

    @SerializedName("virtual_coin")
    private int virtualCoin;

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("token_id")
    private String tokenId;

    @SerializedName("ipaynow_orderinfo")
    private String ipaynowOrderInfo;

    @SerializedName("alipay_orderinfo")
    private String alipayOrderInfo;

    @SerializedName("order_param")
    private String orderParam;

    @SerializedName("url")
    private String url;

    @SerializedName("pay_url")
    private String pay_url;

    @SerializedName("pay_referer")
    private String pay_referer;

    public String getOrderId() {
        return orderId;
    }

    public double getAmount() {
        return amount;
    }

    public int getVirtualCoin() {
        return virtualCoin;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getIpaynowOrderInfo() {
        return ipaynowOrderInfo;
    }

    public String getAlipayOrderInfo() {
        return alipayOrderInfo;
    }

    public String getOrderParam() {
        return orderParam;
    }

    public String getUrl() {
        return url;
    }

    public String getPay_url() {
        return pay_url;
    }

    public String getPay_referer() {
        return pay_referer;
    }
}
