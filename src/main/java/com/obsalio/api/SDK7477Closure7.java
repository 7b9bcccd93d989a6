package com.obsalio.api;

import android.content.DialogInterface;

class SDK7477Closure7 implements DialogInterface.OnClickListener {
    final SDK7477 sdk;

    SDK7477Closure7(SDK7477 sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
