/*
 * Reports a logout to AnalyAgent and as a logout event through AppLogNewUtils, carrying user_id
 * and user_name. It then clears the TeaAgent user ID.
 */
package com.obsalio.analytics;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.AppLogNewUtils;
import com.lanrenia.sdk.analy.api.AnalyAgent;

import org.json.JSONException;
import org.json.JSONObject;

final class LogoutTask
    implements Runnable
{


    LogoutTask(Analytics analytics, String accountId, String account)
    {
        this.analytics = analytics;
        this.accountId = accountId;
        this.account = account;
    }

    public final void run()
    {
		AnalyAgent.onLogout(accountId, account);
		JSONObject jsonLogout = new JSONObject();
		try {
			jsonLogout.put("user_id", accountId);
			jsonLogout.put("user_name", account);
			AppLogNewUtils.onEventV3("logout", jsonLogout);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
        // Passing null clears the ID set by the other tasks. It runs after the logout event and
        // even if building that event threw.
        TeaAgent.setUserUniqueID(null);// 清除用户ID
    }
    final Analytics analytics;

    private final String accountId;
    private final String account;

}
