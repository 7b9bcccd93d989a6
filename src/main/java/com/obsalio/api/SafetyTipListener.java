/*
 * Button handler for a safety-tip dialog that sends the user to the step their account lacks.
 * Tourist accounts go to the LoginActivity chooser, and non-tourist accounts without a bound phone
 * go to the SDKActivity phone-binding screen.
 */
package com.obsalio.api;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.obsalio.app.LoginActivity;
import com.obsalio.app.SDKActivity;
import com.obsalio.data.UserInfo;

class SafetyTipListener implements DialogInterface.OnClickListener {
    final SDK7477 sdk;
    private final UserInfo model;
    private final Context context;

    SafetyTipListener(SDK7477 sdk, UserInfo model, Context context) {
        this.sdk = sdk;
        this.model = model;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (model.isTourist()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_FMT_EXTRAS", true);
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_POSITION", LoginActivity.LOGINCHOOSE);
            context.startActivity(intent);
        } else if (!model.isPhoneBound()) {
            Intent intent = new Intent(context, SDKActivity.class);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_POSITION", SDKActivity.BINDPHONE);
            context.startActivity(intent);
        }
    }
}
