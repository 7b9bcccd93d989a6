/*
 * Static helpers shared across the SDK: click throttling, URL coding, advert and safety-tip time
 * checks backed by preferences, MD5 request signing, package and manifest lookups, and login-state
 * changes. The only state held here is lastClickTime; everything else goes through
 * PreferenceUtils, SDK7477's static fields and UserDao. The login helpers work through the same
 * restart key: loginSuccess and exitApplication set it to -1, logout sets it to 1 and updatePwd
 * sets it to 2.
 */
package com.obsalio.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obsalio.api.SDK7477;
import com.obsalio.crypto.Md5Util;
import com.obsalio.data.UserInfo;
import com.obsalio.database.UserDao;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * @ description 项目公共逻辑
 */
public class Util {

    /**
     * This field is static, so the double-click check is shared by every caller in the process.
     */
    private static long lastClickTime;

    /**
     * 判断是否快速双击
     *
     * @return
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // For example, an accepted tap at 1000 ms and a next tap at 1300 ms give a gap of 300,
        // which counts as a double click. lastClickTime stays at 1000, so taps keep counting as
        // doubles until 500 ms after the last accepted one. A gap of zero or less, from the same
        // millisecond or a clock set back, counts as a new tap.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * url编码
     *
     * @param url 参数
     * @return
     */
    public static String urlEncode(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // On failure the method returns this literal marker instead of an encoding. UTF-8 is a
        // required Java charset, so this path should not be reached.
        return "urlencode fail";
    }

    /**
     * 解码
     *
     * @param url 参数
     * @return
     */
    public static String urlDecode(String url) {
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "urldecode fail";
    }

    /**
     * 广告时间与本地保存的不同时，保存并返回true
     *
     * @param adTime 广告时间
     */
    public static boolean updateAdsTime(Context context, long adTime) {
        // The times are only compared for equality, so any change, earlier or later, counts as new
        // and is saved.
        if (adTime != PreferenceUtils.getLong(context, "7477_bulletin_addtime")) {
            PreferenceUtils.putLong(context, "7477_bulletin_addtime", adTime);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 广告时间是否有效
     *
     * @param showBegin 广告的显示开始时间
     * @param showEnd   显示结束时间
     */
    public static boolean timeValid(long showBegin, long showEnd) {
        final long curTime = System.currentTimeMillis();
        // The bounds are in seconds and are scaled to milliseconds, and both are exclusive. With
        // showBegin at 100, the advert becomes valid only after 100000 ms.
        return (curTime > showBegin * 1000 && curTime < showEnd * 1000);
    }

    /**
     * 安全提示是否生效
     * <p>
     */
    public static boolean safetyTipValid(Context context) {
        final long curTime = System.currentTimeMillis();
        long saveTime = PreferenceUtils.getLong(context, "7477_tsSafetyTips");
        // A stored 0, which logout and updatePwd write, turns the tip off. Otherwise the tip stays
        // valid for one hour after the saved time.
        return saveTime != 0 && curTime - saveTime < 3600 * 1000;
    }

    /**
     * 把double类型的金额转换成千分位
     *
     * @param value
     * @return
     */
    public static String convertToDecimal(double value) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        // The separators follow the default locale. In an English locale 1234567.891 gives
        // "1,234,567.89", rounded with DecimalFormat's default half-even mode.
        DecimalFormat df = new DecimalFormat("###,###,##0.00", symbols);
        return df.format(value);
    }

    /**
     * 获取签名字符串，MD5数字签名
     *
     * @param source 要签名的内容列表
     * @param key    密钥
     * @return sign
     */
    public static String getSign(Map<String, String> source, String key) {
        return getSign(source, key, new ArrayList<String>());
    }

    /**
     * 获取签名字符串，最后一个参数为不参与签名的字段名列表
     */
    public static String getSign(Map<String, String> source, String key, List<String> excludedKeys) {
        StringBuffer stringBuffer = new StringBuffer();
        if (source != null && source.size() > 0) {
            Set<String> keys = source.keySet();
            ArrayList<String> list = new ArrayList<>(keys);
            // Values are joined in ascending key order with no separators, then the key is
            // appended. For example, {b=2, a=1} with key "k" hashes "12k". Excluded keys are
            // skipped, but a null value still adds the text "null", and excludedKeys itself must
            // not be null.
            Collections.sort(list);
            for (int i = 0; i < list.size(); i++) {
                if (!excludedKeys.contains(list.get(i))) {
                    stringBuffer.append(source.get(list.get(i)));
                }
            }
            stringBuffer.append(key);
            return Md5Util.md5(stringBuffer.toString());
        } else {
            // A null or empty map returns null instead of a signature.
            return null;
        }

    }

    /**
     * 按指定字段顺序拼接后签名
     *
     * @param map
     * @param key
     * @param keys
     * @return
     */
    public static String getSign(Map<String, String> map, String key, String[] keys) {
        StringBuffer stringBuffer = new StringBuffer();
        if (map != null && map.size() > 0) {
            // The order comes from keys, not from the map, and a name missing from the map adds
            // "null" to the signed text.
            for (int i = 0; i < keys.length; i++) {
                stringBuffer.append(map.get(keys[i]));
            }
            stringBuffer.append(key);
            return Md5Util.md5(stringBuffer.toString());
        } else {
            return null;
        }
    }

    /**
     * 返回字符串非空<br>
     */
    public static boolean notEmpty(CharSequence s) {
        return (s != null && s.length() != 0);
    }

    /**
     * 校验字符串是否合法
     *
     * @param text
     * @return
     */
    public static boolean isTextIllegal(String text) {
        //非空和长度校验
        return TextUtils.isEmpty(text) || text.length() <= 6 || text.length() >= 22;
    }

    /**
     * 返回包信息
     *
     * @param context
     * @return
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Any failure returns null, so getVersionName and getVersionCode depend on this lookup
            // succeeding.
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 返回当前程序版本名
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        return Util.getPackageInfo(context).versionName;
    }

    /**
     * 返回程序版本号
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        return Util.getPackageInfo(context).versionCode;
    }

    /**
     * 登录实名认证流程开关是否打开
     */
    public static boolean isOpenLoginFCM(Context context) {
        // Each switch is open only when its preference holds exactly 1; a missing value reads as
        // 0.
        return PreferenceUtils.getInt(context, "7477_forcedIDCard_login", 0) == 1;
    }

    /**
     * 支付实名认证流程开关是否打开
     */
    public static boolean isOpenPayFCM(Context context) {
        return PreferenceUtils.getInt(context, "7477_forcedIDCard_pay", 0) == 1;
    }

    /**
     * 注册实名认证流程开关是否打开
     */
    public static boolean isOpenRgtFCM(Context context) {
        return PreferenceUtils.getInt(context, "7477_forcedIDCard_register", 0) == 1;
    }

    /**
     * 激活账号按钮流程开关是否打开
     */
    public static boolean isOpenActiveFCM(Context context) {
        return PreferenceUtils.getInt(context, "7477_forcedIDCard_active", 0) == 1;
    }

    /**
     * 默认实名认证流程开关是否打开
     */
    public static boolean isOpenDVFCM(Context context) {
        return PreferenceUtils.getInt(context, "7477_forcedIDCard_defaultValue", 0) == 1;
    }

    /**
     * 登录成功
     */
    public static void loginSuccess(Context context) {
        PreferenceUtils.putInt(context, "7477_restartAppToSwitchAccount", -1);
        SDK7477.isLoginSuccess = true;
    }

    public static boolean isLogined(Context context) {
        if (SDK7477.isLoginSuccess) {
            UserInfo userInfo = SDK7477.getUserInfo();
            // Both the static flag and a non-empty access token are required, while the
            // no-argument overload checks only the flag.
            return userInfo != null && Util.notEmpty(userInfo.getAccessToken());
        }
        return false;
    }

    public static boolean isLogined() {
        return SDK7477.isLoginSuccess;
    }

    /**
     * 校验是否正常登录
     *
     * @param context
     * @return
     */
    public static boolean isLoginAvailable(Context context) {
        long time = System.currentTimeMillis();
        UserInfo info = SDK7477.getUserInfo();
        if (info == null) {
            //用户参数为空 判断为正常登录情况
            return true;
        } else {
            long lastTime = Long.parseLong(info.getLastLoginTime());
            // Ten days in milliseconds: 3600 * 1000 * 24 * 10 = 864000000, which still fits in an
            // int. A stored time of 0 never expires, and having no user at all also counts as
            // available.
            if (lastTime != 0 && time - lastTime >= 3600 * 1000 * 24 * 10) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 退出登录状态并清除用户信息
     *
     * @param context
     */
    public static void exitApplication(Context context) {
        PreferenceUtils.putInt(context, "7477_restartAppToSwitchAccount", -1);
        SDK7477.isLoginSuccess = false;
        SDK7477.cleanUserInfo();
    }

    /**
     * 注销
     *
     * @param context
     */
    public static void logout(Context context) {
        SDK7477.isLoginSuccess = false;
        // A current user must exist, since the uid is read from getUserInfo.
        logout(context, SDK7477.getUserInfo().getUid());
    }

    public static void logout(Context context, String uid) {
        SDK7477.isLoginSuccess = false;
        ContentValues values = new ContentValues();
        // Only the access token is blanked and other stored fields are kept, whereas updatePwd
        // also blanks PRINFO.
        values.put("ACCESS_TOKEN", "");
        UserDao.getInstance().updateUserValues(uid, values);
        PreferenceUtils.putInt(context, "7477_restartAppToSwitchAccount", 1);
        PreferenceUtils.putLong(context, "7477_tsSafetyTips", 0L);
        //有过注销  下次重新进显示
        PreferenceUtils.putBoolean(context, "7477_bulletin_againshow", true);
    }

    /**
     * 修改密码
     *
     * @param context
     */
    public static void updatePwd(Context context) {
        String uid = SDK7477.getUserInfo().getUid();
        ContentValues values = new ContentValues();
        values.put("PRINFO", "");
        values.put("ACCESS_TOKEN", "");
        UserDao.getInstance().updateUserValues(uid, values);
        PreferenceUtils.putInt(context, "7477_restartAppToSwitchAccount", 2);
        PreferenceUtils.putLong(context, "7477_tsSafetyTips", 0L);
        //有过注销  下次重新进显示
        PreferenceUtils.putBoolean(context, "7477_bulletin_againshow", true);
        SDK7477.isLoginSuccess = false;
    }

    /**
     * 切换账号时更新新激活用户至数据库，只更新切换账号的字段，不修改原有用户信息
     *
     * @param user
     */
    public static void updateUserForActive(UserInfo user) {
        ContentValues values = new ContentValues();
        values.put("USERNAME", user.getUsername());
        values.put("PRINFO", user.getPrInfo());
        values.put("ACCESS_TOKEN", user.getAccessToken());
        values.put("NICKNAME", user.getDisplayName());
        // The login time is set to the current clock rather than taken from user.
        values.put("LAST_LOGIN_TIME", System.currentTimeMillis());
        values.put("PHONE", user.getPhone());
        values.put("PHONE_TYPE", user.getPhoneType());
        values.put("ACCOUNT_TYPE", user.getAccountType());
        values.put("IDCARD", user.getIdCard());
        UserDao.getInstance().updateUserValues(user.getUid(), values);
    }

    /**
     * 渠道配置
     *
     * @param params app key
     */
    public static String getMetadata(Context context, String params) {
        String value = null;
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A key that is present but holds null is treated like a missing key, and non-string
            // values such as integers are turned into their text form.
            if (appInfo.metaData != null && appInfo.metaData.get(params) != null) {//未配置时返回null
                value = String.valueOf(appInfo.metaData.get(params));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name leaves value null, and the result is logged in either case.
            e.printStackTrace();
        }
        Logger.getInstance().debug(params + ":" + value);
        return value;
    }
}
