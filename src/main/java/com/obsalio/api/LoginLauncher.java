/*
 * Runnable that opens LoginActivity with KEY_CANCELABLE passed as false, from either an Activity
 * or another Context.
 */
package com.obsalio.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obsalio.app.LoginActivity;

class LoginLauncher implements Runnable {

    final SDK7477 sdk;
    private final Context context;

    LoginLauncher(SDK7477 sdk, Context context) {
        this.sdk = sdk;
        this.context = context;
    }

    @Override
    public void run() {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("KEY_CANCELABLE", false);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application, or the start call fails.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
