/*
 * Holds one string that Gson fills from the JSON key "default" and that a plain getter and setter
 * expose.
 */
package com.obsalio.bean;

import com.google.gson.annotations.SerializedName;

public class DefaultBean {

    @SerializedName("default")
    private String nullStr;

    public String getNullStr() {
        return nullStr;
    }

    public void setNullStr(String nullStr) {
        this.nullStr = nullStr;
    }
}
