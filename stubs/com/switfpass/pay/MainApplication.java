// Stand-in for SwiftPass's pay SDK (WeChat H5 pay), an outside billing SDK that no registry serves.
package com.switfpass.pay;

public class MainApplication {
    public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
