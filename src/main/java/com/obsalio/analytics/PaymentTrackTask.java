/*
 * Reports a purchase through EventUtils.setPurchase only, then sets the TeaAgent user ID and logs
 * a line. It uses the same argument layout as the purchase task but never calls AnalyAgent or
 * GDTAction.
 */
package com.obsalio.analytics;

import android.util.Log;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;

final class PaymentTrackTask
    implements Runnable
{


    PaymentTrackTask(Analytics analytics, String name, double amount, String accountId)
    {
        this.analytics = analytics;
        this.name = name;
        // Quantity is fixed at zero, so EventUtils always receives "0" here, and the amount cast
        // to int, so 12.8 becomes 12.
        quantity = 0;
        this.amount = amount;
        this.accountId = accountId;
    }

    public final void run()
    {
        EventUtils.setPurchase("", this.name, "", 1, String.valueOf(this.quantity), "", true,
                (int) amount);
        TeaAgent.setUserUniqueID(this.accountId);// 设置用户ID
        Log.i("TOUTIAO", "payment is ok");
    }
    final Analytics analytics;

    private final String name;
    private final int quantity;
    private final double amount;
    private final String accountId;

}
