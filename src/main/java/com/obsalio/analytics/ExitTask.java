/*
 * Reports an app exit to AnalyAgent and as an exit event through AppLogNewUtils, then sets the
 * TeaAgent user ID to the account ID.
 */
package com.obsalio.analytics;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.AppLogNewUtils;
import com.lanrenia.sdk.analy.api.AnalyAgent;

import org.json.JSONException;
import org.json.JSONObject;

final class ExitTask
    implements Runnable
{


    ExitTask(Analytics analytics, String accountId, String account)
    {
        this.analytics = analytics;
        this.accountId = accountId;
        this.account = account;
    }

    public final void run()
    {
		AnalyAgent.onExitApp(accountId, account);

		// The event carries user_id and user_name. A JSONException skips only onEventV3; the
		// AnalyAgent call has already run, and the user ID below is still set.
		JSONObject jsonExit = new JSONObject();
		try {
			jsonExit.put("user_id", accountId);
			jsonExit.put("user_name", account);
			AppLogNewUtils.onEventV3("exit", jsonExit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
        TeaAgent.setUserUniqueID(accountId);// 设置用户ID
    }
    final Analytics analytics;

    private final String accountId;
    private final String account;

}
