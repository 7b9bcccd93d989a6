package com.evdelix.union.dl_base.interfaces;

/*帐号行为监听，如渠道SDK内注销帐号*/
public interface IAccountActionListener {
    void onAccountLogout();
}
