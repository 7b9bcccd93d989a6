/*
 * Attached to the registration loading dialog; cancelling that dialog only dismisses it and does
 * not cancel the pending request.
 */
package com.obsalio.app.login;

import android.content.DialogInterface;

final class RegisterCancelListener implements DialogInterface.OnCancelListener {

    final RegisterFragment owner;

    RegisterCancelListener(RegisterFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
