package com.obsalio.app.login;

import android.view.View;

import com.obsalio.widget.swipe.SwipeMenuListView;

/**
 * 点击删除：选中该行账号后删除
 */
final class AccountMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {

    final SwitchAccountFragment owner;

    AccountMenuItemClickListener(SwitchAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onMenuItemClick(int position, View menu) {
        owner.accountAdapter.setSelectedPosition(position);
        owner.onClick(menu);
    }
}
