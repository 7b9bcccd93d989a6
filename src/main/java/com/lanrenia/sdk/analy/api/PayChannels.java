/*
 * Holds integer codes for payment channels and maps a subset of them back to their constant names.
 * Only the seven codes 2 through 8 have names, and getPayChannel returns null for every other
 * code, including the codes 21 to 35.
 */
package com.lanrenia.sdk.analy.api;

import java.util.HashMap;
import java.util.Map;

public class PayChannels
{
    
    
    public static final int COOLPADPAY = 32;
    
    public static final int HUAWEIPAY = 25;
    
    public static final int MEIZUPAY = 26;
    
    public static final int OPPOPAY = 27;
    
    public static final int VIVOPAY = 28;
    
    public static final int QIHO360PAY = 29;
    
    public static final int WDJPAY = 30;
    
    public static final int MIPAY = 31;
    
    public static final int BAIDUPAY = 33;
    
    public static final int LEPAY = 34;
    
    public static final int EGAMEPAY = 35;
    
    public final static int ZHI_FU_BAO = 2;
    
    public final static int WANG_YIN = 3;
    
    public final static int CAI_FU_TONG = 4;
    
    public final static int YI_DONG = 5;
    
    public final static int LIAN_TONG = 6;
    
    public final static int DIAN_XIN = 7;
    
    public final static int PAYPAL = 8;
    
    public final static int WANDOUJIA = 21;
    
    public final static int JUNWANGCARD = 22;
    
    public final static int SMSPROXY = 23;
    
    public final static int WOCURRENCY = 24;
    
    /**
     * Shared by all callers of getPayChannel, which replaces it on every call. That reassignment
     * of static state is why the method is synchronized.
     */
    private static Map<Integer, String> map;
    
    /**
     * Rebuilds the lookup table and then looks up the code. For example, 7 gives "DIAN_XIN", while
     * 25 gives null because it was never put in the table.
     */
    public static synchronized String getPayChannel(int payChannelCode)
    {
        map = new HashMap<Integer, String>();
        map.put(ZHI_FU_BAO, "ZHI_FU_BAO");
        map.put(WANG_YIN, "WANG_YIN");
        map.put(CAI_FU_TONG, "CAI_FU_TONG");
        map.put(YI_DONG, "YI_DONG");
        map.put(LIAN_TONG, "LIAN_TONG");
        map.put(DIAN_XIN, "DIAN_XIN");
        map.put(PAYPAL, "PAYPAL");
        return map.get(payChannelCode);
    }
}
