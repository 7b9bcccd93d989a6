package com.evdelix.union.dl_common.common;

/*聚合层记录的登录状态，所有注销登录的情况都置为false*/
public class UnionUserInfo {
    private boolean mIsLogined;

    public boolean isLogined() {
        return mIsLogined;
    }

    public void setIsLogined(boolean isLogined) {
        mIsLogined = isLogined;
    }
}
