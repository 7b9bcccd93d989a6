/*
 * Holds two strings that Gson fills from the JSON keys "has_get" and "card_num". It is
 * Serializable, so instances can be passed where Java serialization is used.
 */
package com.obsalio.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetCardBean implements Serializable {

    /**
     * A fixed serial version keeps serialized instances readable while the field layout stays the
     * same.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("has_get")
    private String hasget;

    @SerializedName("card_num")
    private String cardNum;

    public String getHasget() {
        return hasget;
    }

    public void setHasget(String hasget) {
        this.hasget = hasget;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

}
