package com.evdelix.union.dl_base.utils;

/*权限申请结果回调*/
public interface IPermissionCallback {
    void onPermissionSuccess();

    void onPermissionFail();
}
