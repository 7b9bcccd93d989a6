package com.obsalio.handler;

import android.content.Context;
import android.os.Handler;

import com.obsalio.app.BaseActivity;
import com.obsalio.app.login.BaseSdkFragment;

public abstract class BaseHandler extends Handler {

    protected BaseActivity activity;
    protected BaseSdkFragment helper;
    protected Context context;

    BaseHandler(BaseActivity activity, BaseSdkFragment helper) {

        this.activity = activity;
        this.helper = helper;
        this.context = activity;
    }

    public final void release() {
        activity = null;
        helper = null;
        context = null;
    }

}
