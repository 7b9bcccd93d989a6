/*
 * Reports a new registration to AnalyAgent, to EventUtils as register, and to GDTAction as a
 * REGISTER event, and sets the TeaAgent user ID between them.
 */
package com.obsalio.analytics;

import com.qq.gdt.action.GDTAction;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;
import com.lanrenia.sdk.analy.api.AnalyAgent;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterTask
    implements Runnable
{

	
    RegisterTask(Analytics analytics, String accountId, String account)
    {
        this.analytics = analytics;
        this.accountId = accountId;
        this.account = account;
    }

    public final void run()
    {
		AnalyAgent.onRegister(accountId, account);
        EventUtils.setRegister("register", true);
        TeaAgent.setUserUniqueID(accountId);// 设置用户ID
        
        // 记录注册用户事件
        JSONObject jsonRegister = new JSONObject();
		try {
			jsonRegister.put("uid", accountId);
			jsonRegister.put("uname", account);
			GDTAction.logAction("REGISTER", jsonRegister);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
    }
    final Analytics analytics;

    private final String accountId;
    private final String account;
	
}
