/*
 * Dialog button handler that closes the dialog and opens LoginActivity at its LOGINCHOOSE
 * position, with KEY_FMT_EXTRAS set to true and KEY_CANCELABLE passed as false.
 */
package com.obsalio.api;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.obsalio.app.LoginActivity;

class ActivateAccountListener implements DialogInterface.OnClickListener {

    final SDK7477 sdk;
    private final Context context;

    ActivateAccountListener(SDK7477 sdk, Context context) {
        this.sdk = sdk;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_FMT_EXTRAS", true);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("KEY_CANCELABLE", false);
        intent.putExtra("KEY_POSITION", LoginActivity.LOGINCHOOSE);
        // No FLAG_ACTIVITY_NEW_TASK is added here, so the context must be an Activity for this
        // call to succeed.
        context.startActivity(intent);
    }
}
