/*
 * Holds one account's identity, token, contact details and account type. It is filled either field
 * by field through setters or all at once from a LoginBean. The derived checks read the raw codes:
 * phoneType 1 means a bound phone, accountType 2 means a tourist, and a non-empty idCard counts as
 * present. It is Serializable, so every non-transient field, including the access token, goes into
 * its serialized form.
 */
package com.obsalio.data;

import android.text.TextUtils;

import com.obsalio.bean.LoginBean;

import java.io.Serializable;

public final class UserInfo implements Serializable {

    private String uid;
    private String username;
    private String nickname;
    private String phone;
    private String idCard;
    private String accessToken;
    private String prInfo;
    private String lastLoginTime;
    /**
     * Numeric account category: isTourist treats 2 as a tourist, and LoginHandler branches on the
     * values 1, 2 and 3.
     */
    private int accountType;

    /**
     * Only the value 1 counts as a bound phone in isPhoneBound; any other value, including the
     * default 0, does not.
     */
    private int phoneType;
    private boolean verified;

    public final String getUid() {
        return uid;
    }

    public final void setUid(String uid) {
        this.uid = uid;
    }

    public final String getUsername() {
        return username;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    public final String getPrInfo() {
        return prInfo;
    }

    public final void setPrInfo(String prInfo) {
        this.prInfo = prInfo;
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public final String getLastLoginTime() {
        return lastLoginTime;
    }

    public final void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    /**
     * Returns the nickname, or "" when the nickname is null or empty, so callers never get null.
     * The username is not used as a fallback.
     */
    public final String getDisplayName() {
        return TextUtils.isEmpty(nickname) ? "" : nickname;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Leaves every string null and every numeric code 0, so isPhoneBound and isTourist return
     * false until the setters run.
     */
    public UserInfo() {

    }

    /**
     * Copies nine fields from the bean and throws NullPointerException when data is null;
     * lastLoginTime and verified keep their defaults.
     */
    public UserInfo(LoginBean data) {
        this.uid = data.getUid();
        this.username = data.getUsername();
        this.accessToken = data.getAccessToken();
        this.prInfo = data.getPrinfo();
        this.nickname = data.getNickname();
        this.phone = data.getPhone();
        this.phoneType = data.getPhoneType();
        this.accountType = data.getAccountType();
        this.idCard = data.getIdCard();
    }

    public final int getPhoneType() {
        return phoneType;
    }

    public final void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public final void setVerified(boolean verified) {
        this.verified = verified;
    }

    public final void setPhoneType(int phoneType) {
        this.phoneType = phoneType;
    }

    public final int getAccountType() {
        return accountType;
    }

    public final void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public final String getIdCard() {
        return idCard;
    }

    public final boolean isPhoneBound() {
        return this.phoneType == 1;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as absent.
     */
    public final boolean hasIdCard() {
        return !TextUtils.isEmpty(this.idCard);
    }

    public final boolean isTourist() {
        return this.accountType == 2;
    }
}
