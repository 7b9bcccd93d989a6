/*
 * Handles long presses on the plain account list. The pressed row is selected, the adapter's
 * clearLoginFlags runs, that row's account is marked verified, and the list is redrawn. Returning
 * false reports the long press as not consumed.
 */
package com.obsalio.app.login;

import android.view.View;
import android.widget.AdapterView;

final class SwitchAccountItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final SwitchAccountFragment owner;

    SwitchAccountItemLongClickListener(SwitchAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        owner.accountAdapter.setSelectedPosition(position);
        owner.accountAdapter.clearLoginFlags();
        owner.accountAdapter.getAccounts().get(position).setVerified(true);
        owner.accountAdapter.notifyDataSetChanged();
        return false;
    }
}
