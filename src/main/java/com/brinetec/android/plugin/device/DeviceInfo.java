/*
 * Static helpers that report device state: whether the device appears rooted, whether external
 * storage is mounted, the Wi-Fi MAC address, the IMEI and IMSI, and runtime permission status.
 * getMacAddress tries several sources in turn and may switch Wi-Fi on briefly. The phone
 * identifiers are read only when READ_PHONE_STATE is granted and come back as "" otherwise.
 * saveError appends each reported error to a JSON array kept through PreferenceStore under
 * "ErrorInfo", and getStackTraceString formats a throwable for the logger. The class keeps no
 * fields of its own.
 */
package com.brinetec.android.plugin.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brinetec.android.plugin.AppContext;
import com.brinetec.android.plugin.pub.PluginConfig;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    /**
     * 判断设备是否被root
     */
    public static boolean isDeviceRooted() {
        // Any one of the three checks is enough. Evaluation stops at the first check that returns
        // true, so the su lookup runs only when the other two fail.
        return hasTestKeys() || hasSuperuserApk() || hasSuBinary();
    }

    /**
     * 检测系统是否使用test-keys签名
     */
    private static boolean hasTestKeys() {
        String buildTags = android.os.Build.TAGS;
        // Null tags count as not signed with test keys.
        return buildTags != null && buildTags.contains("test-keys");
    }

    /**
     * 检测是否有系统su应用
     */
    private static boolean hasSuperuserApk() {
        try {
            // Only this one fixed path is checked, and an exception during the check counts as not
            // found.
            if (new File("/system/app/Superuser.apk").exists()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean hasSuBinary() {
        // A non-null result from which means a su binary was located.
        return new RootShell().which(RootShell.Command.check_su_binary) != null;
    }

    /**
     * 是否有sd卡
     */
    public static boolean isSdCardMounted() {
        // Only the fully mounted state counts; a read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取mac地址
     */
    public static String getMacAddress(Context context) {
        // Sources are tried in order: the wlan0 interface, then the interface holding the first
        // non-loopback IPv4 address, then WifiManager. Each later source runs only when the
        // previous one returned null.
        String str = getWlan0MacAddress();

        if (str == null) {
            str = getMacFromInetAddress();
            if (str == null) {
                str = getWifiMacAddress(context);
                if (str == null) {
                    // Last resort: switch Wi-Fi on if it was off, then poll WifiManager.
                    boolean wifiEnabledByUs = enableWifi(context);

                    // 最多尝试10次，每次间隔100毫秒
                    int retry = 0;
                    // The first attempt runs without a wait, so there are at most 10 reads and 9
                    // sleeps. When no address appears, the calling thread is blocked for roughly
                    // 900 ms.
                    do {
                        if (retry != 0) {
                            try {
                                Thread.sleep(100L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        str = getWifiMacAddress(context);

                        retry++;
                    } while ((str == null) && (retry < 10));

                    // Wi-Fi is switched off again only if this call turned it on, so a radio the
                    // user enabled is left alone.
                    if (wifiEnabledByUs) {
                        disableWifi(context);
                    }
                }
            }
        }

        return str;
    }

    private static String getWifiMacAddress(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        // Missing connection info or a missing address returns null, so the caller falls back to
        // the next source.
        if ((wifiInfo == null) || (wifiInfo.getMacAddress() == null)) {
            return null;
        }

        // This fixed address is treated the same as no address, so the retry loop keeps polling.
        if ("02:00:00:00:00:00".equals(wifiInfo.getMacAddress().trim())) {
            return null;
        }

        return wifiInfo.getMacAddress().trim();
    }

    private static String getMacFromInetAddress() {
        String macAddress = null;
        try {
            // A null from getLocalInetAddress or a missing hardware address throws inside the try,
            // and the method returns null.
            InetAddress inetAddress = getLocalInetAddress();
            NetworkInterface networkinterface = NetworkInterface.getByInetAddress(inetAddress);
            byte[] rawMacAddress = networkinterface.getHardwareAddress();
            StringBuffer macStringBuffer = new StringBuffer();
            for (int i = 0; i < rawMacAddress.length; i++) {
                if (i != 0) {
                    macStringBuffer.append(':');
                }
                // Masking with 0xFF turns a negative byte into 0 to 255, so byte -1 becomes 255,
                // printed as "ff". One-digit results are padded, so 0x0A gives "0a", and the
                // joined "0a:ff" is uppercased to "0A:FF".
                String str = Integer.toHexString(rawMacAddress[i] & 0xFF);
                if (str.length() == 1) {
                    str = '0' + str;
                }
                macStringBuffer.append(str);
            }
            macAddress = macStringBuffer.toString().toUpperCase();
        } catch (Exception e) {
        }
        return macAddress;
    }

    private static String getWlan0MacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the first interface named wlan0, in any letter case, is used; if there is
                // none the method returns null.
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return null;
                    }
                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X prints a byte as two uppercase hex digits, with negative bytes
                        // shown as their unsigned value. Bytes 0x0A and -1 give "0A:FF:" before
                        // the trailing colon is removed.
                        mac.append(String.format("%02X:", b));
                    }
                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    return mac.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static InetAddress getLocalInetAddress() {
        InetAddress inetAddress = null;

        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    inetAddress = inet.nextElement();
                    // Accepts the first non-loopback address whose text has no colon, which
                    // excludes IPv6. Rejected candidates are reset to null so they are never
                    // returned.
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress.getHostAddress().indexOf(":") == -1) {
                        break;
                    } else {
                        inetAddress = null;
                    }
                }
                // Stops scanning interfaces once the inner loop has found a match.
                if (inetAddress != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return inetAddress;
    }

    private static boolean enableWifi(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean enabledByUs = false;
        // A state of enabled or enabling counts as already on, so enabledByUs stays false and
        // getMacAddress will not switch Wi-Fi off later.
        if ((wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED) || (wm.getWifiState() == WifiManager.WIFI_STATE_ENABLING)) {
            // Wifi已开启或正在开启
        } else {
            enabledByUs = true;
            // The return value is ignored; getMacAddress polls afterwards instead.
            wm.setWifiEnabled(true);
        }
        return enabledByUs;
    }

    private static void disableWifi(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(false);
    }

    public static String getDeviceId(Context context) {
        String imei = null;
        if (DeviceInfo.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = manager.getDeviceId();
        }
        // Never returns null: a missing permission or a null or empty value gives "".
        return TextUtils.isEmpty(imei) ? "" : imei;
    }

    public static String getSubscriberId(Context context) {
        String imsi = null;
        if (DeviceInfo.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = manager.getSubscriberId();
        }
        // Same contract as getDeviceId: "" when the permission is missing or the value is empty.
        return TextUtils.isEmpty(imsi) ? "" : imsi;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Every listed permission must be granted; an empty list yields true.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install time, so this check always passes there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求权限
     */
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        // Before API 23 there is nothing to request at runtime, so the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> requestPermissions = null;
            for (String permission : permissions) {
                if (!hasPermission(activity, permission)) {
                    if (requestPermissions == null) {
                        requestPermissions = new ArrayList<String>();
                        requestPermissions.add(permission);
                    } else {
                        requestPermissions.add(permission);
                    }
                }
            }
            // Only permissions not yet granted are requested, and nothing is requested when all
            // are granted. The answer arrives in the activity's onRequestPermissionsResult with
            // requestCode.
            if (requestPermissions != null && requestPermissions.size() > 0) {
                String[] strPermissions = requestPermissions.toArray(new String[requestPermissions.size()]);
                activity.requestPermissions(strPermissions, requestCode);
            }
        }
    }

    /**
     * 是否在主线程
     */
    public static boolean isMainThread() {
        // On a thread without a Looper, myLooper returns null, so the result is false.
        return Looper.getMainLooper() == Looper.myLooper();
    }


    /**
     * 保存错误信息
     */
    public static void saveError(String errCode, String errMsg) {
        saveError(errCode, errMsg, null);
    }

    /**
     * 保存错误信息
     */
    public static void saveError(String errCode, String errMsg, Throwable ex) {
        if (ex != null) {
            Logger.error(DeviceInfo.getStackTraceString(ex));
        }
        try {
            JSONObject error = new JSONObject();
            error.put("errCode", errCode);
            error.put("errMsg", errMsg);
            // Uses the device's default time zone; Locale.ENGLISH keeps the digits ASCII.
            error.put("errTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
            if (ex != null) {
                // getMessage can return null, and putting a null value leaves errDetail out of the
                // entry.
                error.put("errDetail", ex.getMessage());
            }

            // Read-modify-write: the stored array is parsed, the new entry appended and the whole
            // array written back. Nothing in this method trims the array.
            String saved = PreferenceStore.getValue(AppContext.getContext(), PluginConfig.getPreferenceName(), "ErrorInfo", null);
            JSONArray errors = new JSONArray();
            if (saved != null) {
                errors = new JSONArray(saved);
            }
            errors.put(error);
            PreferenceStore.putString(AppContext.getContext(), PluginConfig.getPreferenceName(), "ErrorInfo", errors.toString());
        } catch (JSONException e) {
            // Also reached when the stored value is not a valid JSON array, in which case the new
            // error is not saved.
            e.printStackTrace();
        }
    }

    public static String getStackTraceString(Throwable ex) {
        // Returns null for a null throwable.
        String str = null;
        if (ex != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);

            Throwable cause = ex.getCause();
            // Each cause in the chain is printed after the main trace, in order.
            while (cause != null) {
                cause.printStackTrace(pw);
                cause = cause.getCause();
            }
            str = sw.toString();
            pw.close();
        }

        return str;
    }

}
