/*
 * Holds five integer flags that Gson reads from a JSON object. Each field's JSON key differs from
 * its Java name, so the annotations, not the names, decide which value lands in which field.
 */
package com.obsalio.bean;

import com.google.gson.annotations.SerializedName;

public class SwitchBean {

    /**
     * Gson fills this from the key "status", not from a key that matches the field name.
     */
    @SerializedName("status")
    private int loginFCM;

    @SerializedName("pay_fcm")
    private int payFCM;

    /**
     * The key is spelled "regster_fcm" and must match the incoming JSON exactly; if the key is
     * absent, the int keeps its default of 0.
     */
    @SerializedName("regster_fcm")
    private int rgtFCM;

    @SerializedName("active_fcm")
    private int activeFCM;

    @SerializedName("default_fcm")
    private int defaultFCM;

    public int getLoginFCM() {
        return loginFCM;
    }

    public void setLoginFCM(int loginFCM) {
        this.loginFCM = loginFCM;
    }

    public int getPayFCM() {
        return payFCM;
    }

    public void setPayFCM(int payFCM) {
        this.payFCM = payFCM;
    }

    public int getRgtFCM() {
        return rgtFCM;
    }

    public void setRgtFCM(int rgtFCM) {
        this.rgtFCM = rgtFCM;
    }

    public int getActiveFCM() {
        return activeFCM;
    }

    public void setActiveFCM(int n) {
        activeFCM = n;
    }

    public int getDefaultFCM() {
        return defaultFCM;
    }

    public void setDefaultFCM(int defaultFCM) {
        this.defaultFCM = defaultFCM;
    }
}
