package com.obsalio.app.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class LoginDialogFragment extends DialogFragment {
  private Dialog dialog;
  private DialogInterface.OnCancelListener cancelListener;

  public LoginDialogFragment() {
  }

  public final void setDialog(Dialog d) {
    dialog = d;
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    return dialog;
  }

  @Override public final void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    if (cancelListener != null) {
      cancelListener.onCancel(dialog);
    }
  }

  public final void setOnCancelListener(DialogInterface.OnCancelListener listener) {
    this.cancelListener = listener;
  }
}
