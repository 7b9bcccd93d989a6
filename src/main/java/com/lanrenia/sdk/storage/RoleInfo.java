/*
 * Plain holder for the role record that RoleDatabase stores and loads: seven String fields, each
 * with a getter and setter and no validation, so values such as level and time stay as text rather
 * than numbers.
 */
package com.lanrenia.sdk.storage;

public class RoleInfo {

    /**
     * gid
     */
    private String gid;
    /**
     * 用户id
     */
    private String uid;

    /**
     * Stored in the username column; like the other fields it stays null until set.
     */
    private String username;

    /**
     * 区服id
     */
    private String sid;
    /**
     * 角色等级
     */
    private String level;

    /**
     * 时间
     */
    private String time;

    /**
     * 角色名
     */
    private String role;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * Debug text of every field, labelled DbRole; unset fields print as null.
     */
    @Override
    public String toString() {
        return "DbRole{" +
                "gid='" + gid + '\'' +
                ", uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", sid='" + sid + '\'' +
                ", level='" + level + '\'' +
                ", time='" + time + '\'' +
                ", role='" + role + '\'' +
                '}';
    }
}
