/*
 * Holds one string that Gson fills from the JSON key "is_fcm"; the getter and setter pass it
 * through unchanged.
 */
package com.obsalio.bean;

import com.google.gson.annotations.SerializedName;

public class IDCardBean {

    @SerializedName("is_fcm")
    private String isFCM;


    public String getIsFCM() {
        return isFCM;
    }

    public void setIsFCM(String isFCM) {
        this.isFCM = isFCM;
    }

}
