package com.obsalio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 礼包
 */
public class GiftbagBean {

    @SerializedName("card_type_id")
    private String cardTypeId;

    @SerializedName("name")
    private String name;

    @SerializedName("logo")
    private String logo;

    @SerializedName("card_type_name")
    private String cardTypeName;

    @SerializedName("card_content")
    private String cardContent;

    @SerializedName("card_num")
    private String cardNum;

    @SerializedName("received")
    private boolean received;

    public String getCardTypeId() {
        return cardTypeId;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public String getCardContent() {
        return cardContent;
    }

    public String getCardNum() {
        return cardNum;
    }

    public boolean isReceived() {
        return received;
    }
}
