package com.obsalio.app.login;

import android.view.View;

import com.obsalio.api.R;
import com.obsalio.widget.swipe.SwipeMenuListView;

/**
 * 账号行的菜单为删除按钮
 */
final class AccountMenuCreator implements SwipeMenuListView.MenuCreator {

    final SwitchAccountFragment owner;

    AccountMenuCreator(SwitchAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public final View create(View item) {
        return item.findViewById(R.id.sdk7477_switchacn_item_delete);
    }
}
