/*
 * Wraps an already built Dialog so it can be shown as a DialogFragment, and passes cancel events
 * on to an optional listener.
 */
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

  /**
   * Must be called before the fragment is shown, because onCreateDialog returns whatever dialog is
   * stored here.
   */
  public final void setDialog(Dialog d) {
    dialog = d;
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    if (dialog == null) {
      // 系统重建时原对话框已不在,不再显示
      setShowsDialog(false);
    }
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
