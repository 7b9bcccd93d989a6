/*
 * Reports a completed purchase to four places in turn: AnalyAgent, EventUtils, the TeaAgent user
 * ID and a GDTAction PURCHASE event.
 */
package com.obsalio.analytics;

import com.qq.gdt.action.GDTAction;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;
import com.lanrenia.sdk.analy.api.AnalyAgent;

import org.json.JSONException;
import org.json.JSONObject;

final class PaymentTask
    implements Runnable
{


    PaymentTask(Analytics analytics, String accountId, String account, String transaction, double amount, String name, int quantity)
    {
        this.analytics = analytics;
        this.accountId = accountId;
        this.account = account;
        this.transaction = transaction;
        this.amount = amount;
        this.name = name;
        this.quantity = quantity;
    }

    public final void run()
    {
		// The amount goes to AnalyAgent as a string, so 6.5 becomes "6.5"; every slot this task
		// has no value for gets an empty string.
		AnalyAgent.onPayment(accountId, account, transaction, "",
				String.valueOf(amount), "", "" , "");
        // Quantity is sent as a string, and the amount is cast to int, which drops the fraction,
        // so 6.99 is reported as 6.
        EventUtils.setPurchase("", name, "", 1, String.valueOf(quantity), "", true,
                (int) amount);
        TeaAgent.setUserUniqueID(accountId);// 设置用户ID
		
		// org.json rejects a NaN or infinite amount with JSONException. In that case only the
		// GDTAction event is skipped, because the three calls above have already run.
		JSONObject jsonPurchase = new JSONObject();
		try {
			jsonPurchase.put("uid", accountId);
			jsonPurchase.put("uname", account);
			jsonPurchase.put("money", amount);
			jsonPurchase.put("goodsname", name);
			GDTAction.logAction("PURCHASE", jsonPurchase);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    final Analytics analytics;

    private final String accountId;
    private final String account;
    private final String transaction;
    private final double amount;
    private final String name;
    private final int quantity;

}
