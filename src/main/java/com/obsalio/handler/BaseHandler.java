/*
 * Base Android Handler that holds the activity, fragment and context its subclasses use while they
 * handle messages; the context is the activity itself. release drops all three references so the
 * handler no longer keeps them reachable.
 */
package com.obsalio.handler;

import android.content.Context;
import android.os.Handler;

import com.obsalio.app.BaseActivity;
import com.obsalio.app.login.BaseSdkFragment;

public abstract class BaseHandler extends Handler {

    protected BaseActivity activity;
    protected BaseSdkFragment fragment;
    protected Context context;

    BaseHandler(BaseActivity activity, BaseSdkFragment fragment) {

        this.activity = activity;
        this.fragment = fragment;
        this.context = activity;
    }

    public final void release() {
        activity = null;
        fragment = null;
        context = null;
    }

}
