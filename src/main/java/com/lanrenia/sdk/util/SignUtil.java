/*
 * Builds request signatures and reads package version info. A signature concatenates the map's
 * values in sorted-key order, skipping filtered keys, appends the secret key and hashes the result
 * with Md5Util.md5; keys themselves and separators are not part of the hashed text.
 */
package com.lanrenia.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obsalio.crypto.Md5Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SignUtil {

    public static String sign(Map<String, String> inMap, String signKey) {
        return signWithFilter(inMap, signKey, new ArrayList<String>());
    }

    /**
     * 请求数据签名
     *
     * @param inMap     数据明文
     * @param signKey   key
     * @param filterKey 被过滤掉的字段
     * @return 签名，数据为空时返回null
     */
    public static String signWithFilter(Map<String, String> inMap, String signKey, List<String> filterKey) {
        StringBuffer sb = new StringBuffer();
        if ((inMap != null) && (inMap.size() > 0)) {
            Collection<String> keyset = inMap.keySet();
            List<String> list = new ArrayList<String>(keyset);
            // Sorting keys makes the signature independent of map iteration order. Example: {b=2,
            // a=1} with key k hashes the string 12k.
            Collections.sort(list);

            for (int i = 0; i < list.size(); i++) {
                if (filterKey.contains(list.get(i))) {
                    continue;
                }
                // A null value is appended as the text null.
                sb.append(inMap.get(list.get(i)));
            }
            sb.append(signKey);

            return Md5Util.md5(sb.toString());
        }
        return null;
    }

    /**
     * 获取包信息
     */
    private static PackageInfo getPackageInfo(Context context) {
        // Requested with GET_CONFIGURATIONS; on any exception the stack trace is printed and null
        // is handed to the version getters.
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 获取版本名
     */
    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * 获取版本代码
     */
    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }
}
