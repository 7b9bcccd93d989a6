// Stand-in for SwiftPass's pay SDK (WeChat H5 pay), an outside billing SDK that no registry serves.
// unifiedH5Pay opens this activity for a result; it pays nothing and finishes at once with the extra
// resultCode "cancel", unless a test's own call to answer(...) has set another result.
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin extends Activity {

    public static final int REQUEST_CODE = 0x5f5;
    private static String resultCode = "cancel";

    /** For tests only: the result the next payments answer with. */
    public static void answer(String code) {
        resultCode = code;
    }

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        Intent intent = new Intent(activity, PayPlugin.class);
        intent.putExtra("token_id", msg.getTokenId());
        intent.putExtra("trade_type", msg.getTradeType());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("resultCode", resultCode));
        finish();
    }
}
