/*
 * Handles the bulletin response and decides whether to show it in a warning dialog. A stored
 * preference gives the starting decision, a true result from Util.updateAdsTime for the add time
 * forces showing, and a false result from Util.timeValid suppresses it. Non-zero return codes are
 * logged as warnings and transport failures as errors, with no dialog.
 */
package com.obsalio.api;

import android.content.Context;

import com.obsalio.app.dialog.WarnDialog;
import com.obsalio.bean.AdsBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.PreferenceUtils;
import com.obsalio.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class BulletinCallback implements Callback<ObjectBean<AdsBean>> {
    final SDK7477 sdk;
    private final Context context;

    BulletinCallback(SDK7477 sdk, Context context) {
        this.sdk = sdk;
        this.context = context;
    }

    @Override
    public void onResponse(Call<ObjectBean<AdsBean>> call, Response<ObjectBean<AdsBean>> response) {
        ObjectBean<AdsBean> resp = response.body();
        if (response.isSuccessful() && null != resp) {
            if (resp.getRet() == 0) {
                boolean result = PreferenceUtils.getBoolean(context, "7477_bulletin_againshow");
                if (Util.updateAdsTime(context, resp.data.getAddTime())) {
                    result = true;
                }
                // This check runs last, so a false result from Util.timeValid overrides both the
                // stored preference and an updated add time.
                if (!Util.timeValid(resp.data.getAddTime(), resp.data.getEndTime())) {
                    result = false;
                }
                if (result) {
                    WarnDialog dialog = new WarnDialog(context);
                    // The dialog carries a checkbox, and its OK button is wired to
                    // BulletinDismissListener, which only dismisses it.
                    dialog.showCheckBox();
                    dialog.setDialogTitle(resp.data.getTitle());
                    dialog.setMessage(resp.data.getDescription());
                    dialog.setOkListener(new BulletinDismissListener(this));
                    dialog.show();
                }
            } else {
                sdk.mLog.warn(resp.getRet() + "," + resp.getMsg());
            }
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<AdsBean>> call, Throwable t) {
        sdk.mLog.error(t.getMessage());
    }
}
