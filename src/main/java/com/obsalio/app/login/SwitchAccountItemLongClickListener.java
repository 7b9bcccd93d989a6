package com.obsalio.app.login;

import android.view.View;
import android.widget.AdapterView;

import com.obsalio.data.UserInfo;

final class SwitchAccountItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final SwitchAccountFragment owner;

    SwitchAccountItemLongClickListener(SwitchAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        owner.accountAdapter.setSelectedPosition(i);
        owner.accountAdapter.clearLoginFlags();
        ((UserInfo) owner.accountAdapter.getAccounts().get(i)).setVerified(true);
        owner.accountAdapter.notifyDataSetChanged();
        return false;
    }
}
