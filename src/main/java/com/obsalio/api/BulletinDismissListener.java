package com.obsalio.api;

import android.content.DialogInterface;

class BulletinDismissListener implements DialogInterface.OnClickListener {

    final SDK7477Closure3 callback;

    BulletinDismissListener(SDK7477Closure3 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog,  int which) {
        dialog.dismiss();
    }
}
