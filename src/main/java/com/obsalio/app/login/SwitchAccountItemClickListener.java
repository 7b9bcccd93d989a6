/*
 * Handles item clicks for the plain account list. The clicked row is selected. For any row other
 * than position 0, the SDK login flag is cleared and LoginActivity opens at the username-login
 * position with that account, not cancelable. The activity finishes on every click, row 0
 * included.
 */
package com.obsalio.app.login;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obsalio.api.SDK7477;
import com.obsalio.app.LoginActivity;

final class SwitchAccountItemClickListener implements AdapterView.OnItemClickListener {

    final SwitchAccountFragment owner;

    SwitchAccountItemClickListener(SwitchAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        owner.accountAdapter.setSelectedPosition(position);
        if (position != 0) {
            // 传入所选账号重新登录
            SDK7477.isLoginSuccess = false;
            Intent intent = new Intent(owner.mContext, LoginActivity.class);
            intent.putExtra("KEY_FMT_EXTRAS", owner.accountAdapter.getSelectedAccount());
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_POSITION", LoginActivity.LOGINUNAME);
            owner.mContext.startActivity(intent);
        }
        owner.finishActivity();
    }
}
