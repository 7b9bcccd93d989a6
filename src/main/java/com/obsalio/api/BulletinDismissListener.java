/*
 * OK-button handler for the bulletin dialog built in BulletinCallback; clicking it only dismisses
 * that dialog.
 */
package com.obsalio.api;

import android.content.DialogInterface;

class BulletinDismissListener implements DialogInterface.OnClickListener {

    final BulletinCallback callback;

    BulletinDismissListener(BulletinCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog,  int which) {
        dialog.dismiss();
    }
}
