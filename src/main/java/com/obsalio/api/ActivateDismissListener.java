/*
 * Dialog button handler whose only effect is to dismiss the dialog that was clicked.
 */
package com.obsalio.api;

import android.content.DialogInterface;

class ActivateDismissListener implements DialogInterface.OnClickListener {
    final SDK7477 sdk;

    ActivateDismissListener(SDK7477 sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
