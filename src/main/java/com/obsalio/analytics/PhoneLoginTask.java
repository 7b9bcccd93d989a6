/*
 * Reports a phone-number login to AnalyAgent, passes phone_login with a true flag to
 * EventUtils.setRegister, then sets the TeaAgent user ID to the account ID.
 */
package com.obsalio.analytics;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;
import com.lanrenia.sdk.analy.api.AnalyAgent;

final class PhoneLoginTask
    implements Runnable
{


    PhoneLoginTask(Analytics analytics, String accountId, String account)
    {
        this.analytics = analytics;
        this.accountId = accountId;
        this.account = account;
    }

    public final void run()
    {
		AnalyAgent.onLoginWithPhone(accountId, account);
        EventUtils.setRegister("phone_login", true);
        TeaAgent.setUserUniqueID(accountId);// 设置用户ID
    }
    final Analytics analytics;

    private final String accountId;
    private final String account;

}
