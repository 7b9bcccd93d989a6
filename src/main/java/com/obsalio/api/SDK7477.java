/*
 * Acts as the single entry point a game calls into. init stores the app's keys in preferences,
 * sets up logging, crash capture, analytics, the user database and a main-thread Handler, then
 * opens the init screen. login, payment, bulletin, update and exit each either launch an SDK
 * screen or send a signed request, and a callback class carries the flow on from there. Static
 * fields hold the cached user and the caller's result listeners, so each new request replaces the
 * previous listener. resume, pause and destroy show, hide and release the floating entry icon and
 * report app start, pause and exit to analytics.
 */
package com.obsalio.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obsalio.analytics.Analytics;
import com.obsalio.app.LoginActivity;
import com.obsalio.app.SDKActivity;
import com.obsalio.app.dialog.WaitingDialog;
import com.obsalio.app.dialog.WarnDialog;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.UpdateBean;
import com.obsalio.bean.UserInfoBean;
import com.obsalio.config.ServerConfig;
import com.obsalio.data.OrderInfo;
import com.obsalio.data.UserInfo;
import com.obsalio.database.UserDao;
import com.obsalio.net.retrofit.RetrofitUtils;
import com.lanrenia.sdk.util.ChannelUtil;
import com.obsalio.util.CrashHandler;
import com.obsalio.util.DisplayUtils;
import com.obsalio.util.Logger;
import com.obsalio.util.PreferenceUtils;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.UpdateManager;
import com.obsalio.util.Util;
import com.obsalio.widget.FloatView;
import com.obsalio.widget.FloatingDraggedView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SDK7477 {
    final Logger mLog = Logger.getInstance();
    private static SDK7477 INSTANCE;
    /**
     * Guards the floating-view fields in showFloatingView and hideFloatingView; the delayed
     * runnable posted by showFloatingView runs later, outside this lock.
     */
    private final Object LOCK = new Object();
    /**
     * Defaults to "1" until setGameServerID is called; payment copies it into the order and
     * playerInfo reports it to analytics.
     */
    private String mServerId = "1";
    private boolean mShow7477IconAfterLogined = true;//true:登录后显示登录入口图标 false：不显示

    /**
     * Public static flag that nothing in this class reads or writes.
     */
    public static boolean isLoginSuccess = false;

    /**
     * The listeners are static and are overwritten on every matching call, so only the most recent
     * caller's listener receives a result.
     */
    public static InitListener mInitListener;
    public static CallbackListener<LoginResult> mLoginResultListener;
    public static CallbackListener<PayResult> mPayResultListener;
    public static CallbackListener<String> mExitAppListener;
    FloatView mFloatView;//显示在页面上，用于弹出平台
    private FloatingDraggedView mFloatingDraggedView;//浮窗View
    private Handler mMainHandler;//主线程handler

    /**
     * VERSION_NAME is logged by init and sent as "version" in the pay-status query.
     */
    public static final int VERSION_CODE = 216;
    public static final String VERSION_NAME = "1.8.26";
    public static UserInfo userInfo;
    /**
     * Cached by getTourist separately from userInfo, and cleared together with it by
     * cleanUserInfo.
     */
    private static UserInfo userInfoTourist;//游客账号


    /**
     * Lazily loads the most recent user from the DAO and caches it. The result stays null while no
     * user is stored, so each call queries the DAO again until one exists.
     */
    public static UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = UserDao.getInstance().queryLastUser();
        }
        return userInfo;
    }

    /**
     * Scans every stored user and caches the first with account type 2. If none matches, the cache
     * stays null and the next call scans again.
     */
    public static UserInfo getTourist() {
        if (userInfoTourist == null) {
            List<UserInfo> list = UserDao.getInstance().queryAllUsers();
            for (UserInfo user : list) {
                if (user.getAccountType() == 2) {//游客账号
                    userInfoTourist = user;
                    break;
                }
            }
        }
        return userInfoTourist;
    }

    /**
     * Dropping both caches makes the next getUserInfo or getTourist call reload from the database.
     */
    public static void cleanUserInfo() {
        userInfo = null;
        userInfoTourist = null;
    }

    private SDK7477() {
    }

    /**
     * The main-thread check runs before creation, so calling from any other thread throws
     * IllegalStateException even after the instance exists.
     */
    public static SDK7477 getInstance() {
        throwIfNotOnMainThread("SDK7477 getInstance");
        if (INSTANCE == null) {
            synchronized (SDK7477.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SDK7477();
                }
            }
        }
        return INSTANCE;
    }

    public static boolean getDebug() {
        return ServerConfig.debugMode;
    }


    /**
     * Timestamp of the last accepted logout, used only by isFastDoubleClickForLogout; kept
     * separate from the shared click guard used by the other entry points.
     */
    private static long lastClickTimeForLogOut = 0L;

    /**
     * 初始化SDK<br>
     *
     * @param context      Context
     * @param appId
     * @param appKey
     * @param tgKey
     * @param umengAppKey  友盟key(android部分集成体需要配置此项，如果没有则请填null)
     * @param initListener 接口回调
     */
    public void init(Context context, String appId, String appKey, String tgKey, String platform, String umengAppKey, String ToutiaoAppName, int ToutiaoAppId, InitListener initListener) {
        // A repeated call inside the click guard's window returns silently, and the listener is
        // never called.
        if (Util.isFastDoubleClick()) {//点击过快
            return;
        }
        // Resources and the preferences file name are set before anything else, because the
        // putString calls below depend on that name.
        R.init(context.getApplicationContext());
        PreferenceUtils.prefsName = "SDK7477_PREFS";

        //初始化配置参数
        ServerConfig.getInstance().init(context, context.getPackageName());

        //日志输出级别
        if (ServerConfig.debugMode) {
            Logger.setLevel(Log.VERBOSE);
        } else {
            Logger.setLevel(Log.INFO);
            // The crash handler is installed only outside debug mode, writing to the crash
            // directory from ServerConfig.
            CrashHandler.getInstance().init(context, ServerConfig.getInstance().getCrashDir());
        }
        mLog.info("SDK7477 begin-->log level:" + Logger.getLevelName());

        mLog.info("versionName:" + SDK7477.VERSION_NAME);
        Analytics.debugMode = ServerConfig.debugMode;
        String channel = getChannel(context);

        Analytics.getInstance().initTeaAgent(context, ToutiaoAppName, channel, ToutiaoAppId);

        DisplayUtils.initScreenSize(context);
        // This call with a context initialises the DAO singleton. The later no-argument
        // getInstance calls, for example in getUserInfo, depend on it having run.
        UserDao.getInstance(context);//初始化DAO
        // Only init creates this Handler. runOnUiThread and openInitModule post through it, so
        // they need init to have run first.
        mMainHandler = new Handler(Looper.getMainLooper());

        //传递AppId，AppKey
        PreferenceUtils.putString(context, "7477_appid", appId);
        PreferenceUtils.putString(context, "7477_appkey", appKey);
        PreferenceUtils.putString(context, "7477_platform", platform);
        PreferenceUtils.putString(context, "7477_tgkey", tgKey);
        PreferenceUtils.putString(context, "7477_umengkey", umengAppKey);
        PreferenceUtils.putString(context, "7477_toutiao_appname", ToutiaoAppName);
        // The int id is stored as a string, so getTouTiaoAppId returns it as text, for example
        // 1234 becomes "1234".
        PreferenceUtils.putString(context, "7477_toutiao_appid", String.valueOf(ToutiaoAppId));
        // openInitModule is called after the listener is stored, so the init screen it launches
        // runs with the current listener already in place.
        mInitListener = initListener;
        openInitModule(context);
    }

    /**
     * Stores the two values under their own preference keys so getGDTUserActionSetId and
     * getGDTAppSecretKey can read them back later.
     */
    public void initApplication(Context context, String userActionSetId, String appSecretKey) {
        //广点通初始化
        Analytics.getInstance().initGdtAction(context, userActionSetId, appSecretKey);
        PreferenceUtils.putString(context, "7477_gdt_useractionsetid", userActionSetId);
        PreferenceUtils.putString(context, "7477_gdt_appsecretkey", appSecretKey);
    }

    /**
     * Posts the init screen instead of starting it inline. The delay is 1 ms normally and 3000 ms
     * when the Cocos2dxActivity class can be loaded.
     */
    private void openInitModule(Context context) {
        long delayTime = 1;//init异步处理
        if (isCocos2d()) {
            delayTime = 3000;
        }
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, SDKActivity.class);
                intent.putExtra("KEY_POSITION", SDKActivity.INIT);
                // A non-Activity context has no task to start into, so Android requires
                // FLAG_ACTIVITY_NEW_TASK here.
                if (!(context instanceof Activity)) {//兼容Service等
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }, delayTime);
    }

    /**
     * 获取SP中的值
     *
     * @param context
     * @return
     */
    public String getAppId(Context context) {
        // Each getter reads back a value that init or initApplication wrote; getStringOrEmpty is
        // used so a missing key comes back as an empty string rather than null.
        return PreferenceUtils.getStringOrEmpty(context, "7477_appid");
    }

    public String getAppKey(Context context) {
        return PreferenceUtils.getStringOrEmpty(context, "7477_appkey");
    }

    public String getPlatform(Context context) {
        return PreferenceUtils.getStringOrEmpty(context, "7477_platform");
    }

    public String getTGKey(Context context) {
        return PreferenceUtils.getStringOrEmpty(context, "7477_tgkey");
    }

    public String getUmengKey(Context context) {
        return PreferenceUtils.getStringOrEmpty(context, "7477_umengkey");
    }

    public String getTouTiaoAppName(Context context) {
        return PreferenceUtils.getStringOrEmpty(context, "7477_toutiao_appname");
    }

    public String getTouTiaoAppId(Context context) {
        return PreferenceUtils.getStringOrEmpty(context, "7477_toutiao_appid");
    }

    public String getGDTUserActionSetId(Application application) {
        return PreferenceUtils.getStringOrEmpty(application, "7477_gdt_useractionsetid");
    }

    public String getGDTAppSecretKey(Application application) {
        return PreferenceUtils.getStringOrEmpty(application, "7477_gdt_appsecretkey");
    }

    public String getServerId() {
        return mServerId;
    }

    /**
     * 渠道唯一标识
     *
     * @param context
     * @return
     */
    public String getChannel(Context context) {
        // Resolves the channel through ChannelUtil with ServerConfig's blank value. init passes
        // the result to analytics.
        String channel = ChannelUtil.getChannel(context, ServerConfig.getInstance().getBlank());
        mLog.debug("channel:" + channel);
        return channel;
    }

    public void setGameServerID(String serverId) {
        mServerId = serverId;
    }

    /**
     * Detects the engine by trying to load its activity class. A failed lookup is only logged and
     * yields false.
     */
    private boolean isCocos2d() {
        boolean isHaveCocosActivity = false;
        try {
            Class.forName("org.cocos2dx.lib.Cocos2dxActivity");//是否有Cocos2dxActivity
            isHaveCocosActivity = true;
        } catch (Exception e) {
            mLog.info(e.getMessage());
        }
        return isHaveCocosActivity;
    }

    /**
     * 拉起7477登录流程，并回调给接入方<br>
     * <p>
     * 1.校验是否已经登陆<br>
     * 2.拉起弹出登陆界面UI<br>
     *
     * @param context
     * @param loginResultListener 接口回调
     */
    @SuppressLint("InlinedApi")
    public void login(Context context, CallbackListener<LoginResult> loginResultListener) {
        // The login listener is only stored after the click guard and null check pass, so a
        // rejected call leaves the previous listener in place.
        if (Util.isFastDoubleClick()) {//点击过快
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("context is null in SDK7477.login Method");
        }

        mLoginResultListener = loginResultListener;

        //检查是否已经登录(账户是否登录状态)
        if (Util.isLogined()) {
            LoginResult loginResultInfo = new LoginResult(context.getString(R.string.sdk7477_not_login_twice));
            mLoginResultListener.callback(CallbackStatus.FAIL, loginResultInfo);
            return;
        }
        runOnUiThread(new LoginLauncher(this, context));
    }


    /***
     * 快速登录
     */
    @SuppressLint("InlinedApi")
    private void quickLogin(Context context, CallbackListener<LoginResult> loginResultListener) {
        if (Util.isFastDoubleClick()) {//点击过快
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("context is null in SDK7477.quickLogin Method");
        }

        mLoginResultListener = loginResultListener;

        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("KEY_CANCELABLE", false);
        intent.putExtra("KEY_POSITION", LoginActivity.DEVICE);
        if (!(context instanceof Activity)) {
            // setFlags replaces the intent's flags, which is harmless here because no flags were
            // set before.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 拉起7477公告界面<br>
     * <p>
     * 1.拉起公告WebView界面
     *
     * @param context
     */
    public void showBulletin(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null in SDK7477.showBulletin Method");
        }
        // The request carries the app id, SDK version as webid, ad type and a millisecond
        // timestamp. The sign is computed from those entries with the app key before "sign" itself
        // is added.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("appid", getInstance().getAppId(context));
        maps.put("webid", ServerConfig.getInstance().sdkVersion);
        maps.put("type", ServerConfig.getInstance().bulletinAdsType);
        maps.put("ts", "" + System.currentTimeMillis());
        maps.put("sign", Util.getSign(maps, getInstance().getAppKey(context)));
        // The bulletin request and the user-info request below run at the same time, and their
        // callbacks may arrive in either order.
        RetrofitUtils.getInstance().getHttpService().getAdsInfo(maps).enqueue(new BulletinCallback(this, context));
        //请求UserInfo
        requestUserInfo(context, new UserInfoVerifyCallback(this, context));
    }


    /**
     * Sends a signed user-info query for the cached user, using the same map-then-sign pattern as
     * showBulletin. With no stored user it returns without sending anything, and the callback
     * never fires.
     */
    private void requestUserInfo(Context context, Callback<ObjectBean<UserInfoBean>> callback) {
        UserInfo user = getUserInfo();
        if (user == null) {//还没有保存的账号
            return;
        }
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("appid", getInstance().getAppId(context));
        maps.put("username", user.getUsername());
        maps.put("ts", "" + System.currentTimeMillis());
        maps.put("sign", Util.getSign(maps, getInstance().getAppKey(context)));
        RetrofitUtils.getInstance().getHttpService().getUserInfo(maps).enqueue(callback);
    }


    /**
     * SDK的支付接口<br>
     * <p>
     *
     * @param context             Context
     * @param payment             支付金额
     * @param productName         商品标题
     * @param cpOrderId           商品ID
     * @param virtualCurrency     魔石支付参数
     * @param props               商品描述参数
     * @param extraData           额外参数
     * @param payResultListener   接口回调
     */
    public void payment(final Activity context, final double payment, String productName,
                        final String cpOrderId, int virtualCurrency, String props, final String extraData,
                        CallbackListener<PayResult> payResultListener) {
        if (Util.isFastDoubleClick()) {//点击过快
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("context is null in SDK7477.payment Method");
        }

        // The waiting dialog is shown before any check runs. Every early return below dismisses it
        // and reports FAIL with the game's order id.
        mPayResultListener = payResultListener;
        final WaitingDialog waitingDialog = new WaitingDialog(context);
        waitingDialog.setMessage(context.getString(R.string.sdk7477_loading));
        waitingDialog.show();
        //检查账户是否登录状态
        boolean isLogined = Util.isLogined(context);
        if (!isLogined) {
            waitingDialog.dismiss();
            ToastUtil.show(context, context.getString(R.string.sdk7477_not_login));
            PayResult payResultInfo = new PayResult(context.getString(R.string.sdk7477_not_login), cpOrderId);
            mPayResultListener.callback(CallbackStatus.FAIL, payResultInfo);
            return;
        }
        // String.valueOf(double) produces the text being checked. For example 6.0 gives "6.0",
        // which matches; 12.345 fails on three decimals; a negative value fails on the minus sign;
        // 1.0E7 and larger print in exponent form and fail as well.
        final String money = String.valueOf(payment);
        //正则表达式：大于等于0
        Pattern p = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$");//是否是数字
        Matcher m = p.matcher(money);
        if (!m.matches()) {
            waitingDialog.dismiss();
            ToastUtil.show(context, context.getString(R.string.sdk7477_decimal_error));
            PayResult payResultInfo = new PayResult(context.getString(R.string.sdk7477_decimal_error), cpOrderId);
            mPayResultListener.callback(CallbackStatus.FAIL, payResultInfo);
            return;
        }
        // The activation and ID checks run only when the pay anti-addiction switch is on.
        // Activation is checked first, with tip type 1, so an unactivated account sees the
        // activation dialog and never reaches the ID-card screen.
        if (Util.isOpenPayFCM(context)) {
            //是否有信息拦截
            if (!checkActive(context, 1)) {//未激活
                waitingDialog.dismiss();
                PayResult payResultInfo = new PayResult(context.getString(R.string.sdk7477_please_active_account), cpOrderId);
                mPayResultListener.callback(CallbackStatus.FAIL, payResultInfo);
                return;
            } else if (!checkVerified(context, false)) {//未认证
                waitingDialog.dismiss();
                PayResult payResultInfo = new PayResult(context.getString(R.string.sdk7477_please_bind_idcard), cpOrderId);
                mPayResultListener.callback(CallbackStatus.FAIL, payResultInfo);
                return;
            }
        }
        //订单对象(提交给服务器用)
        final OrderInfo orderInfo = new OrderInfo();
        orderInfo.setAmount(payment);
        orderInfo.setOrderId(getServerId());
        orderInfo.setSubject(productName);
        orderInfo.setProductId(cpOrderId);
        orderInfo.setRemark(props);
        orderInfo.setExtraData(extraData);
        orderInfo.setStatus(virtualCurrency);
        //检查是否有关闭支付
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("appid", getInstance().getAppId(context));
        maps.put("plateform", "android");
        maps.put("version", SDK7477.VERSION_NAME);
        RetrofitUtils.getInstance().getHttpService().getPaystatus(maps)
                .enqueue(new PayStatusCallback(this, waitingDialog, context, cpOrderId, orderInfo));
    }


    /***
     * 激活契约 防沉迷
     * @param context
     * @return
     */
    final boolean checkActive(final Context context, int typeTips) {
        boolean isValid = true;

        UserInfo userInfo = getUserInfo();
        if (userInfo.isTourist()) {
            isValid = false;
            if (typeTips == 1) {
                WarnDialog warnDialog = new WarnDialog(context);
                warnDialog.setDialogTitle(context.getString(R.string.sdk7477_tips));
                warnDialog.setMessage(context.getString(R.string.sdk7477_tips_active_account_payment));
                warnDialog.setOkListener(new ActivateAccountListener(this, context));
                warnDialog.setCancelListener(new ActivateDismissListener(this));
                warnDialog.show();
            }
        }
        return isValid;
    }

    /***
     * 是否认证
     * @param context
     * @return
     */
    final boolean checkVerified(final Context context, boolean fmtExtras) {
        boolean isValid = true;

        UserInfo userInfo = getUserInfo();
        if (!userInfo.hasIdCard()) {//未绑卡
            isValid = false;
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_FMT_EXTRAS", fmtExtras);
            Intent intent = new Intent(context, SDKActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_POSITION", SDKActivity.IDCARD);
            context.startActivity(intent);
        }
        return isValid;
    }

    /***
     * 信息提交
     */
    public void playerInfo(Context context, String roleName, int roleLevel) {
        // A logged-out caller gets only a toast. Otherwise the role is reported to analytics with
        // the current server id, and the user-info callback then runs the safety checks.
        if (!Util.isLogined(context)) {//账户是否登录状态
            ToastUtil.show(context, context.getString(R.string.sdk7477_not_login));
            return;
        }
        UserInfo user = getUserInfo();
        String serverId = getServerId();
        Analytics.getInstance().reportRoleInfo(user.getUid(), user.getUsername(), serverId, roleName, roleLevel);
        requestUserInfo(context, new UserInfoSafetyCallback(this, context));
    }

    /***
     * 游戏安全机制
     */
    final void checkSafety(final Context context, final UserInfo user) {
        String text = "";
        if (user.isTourist()) {//账号是否未激活
            text = context.getString(R.string.sdk7477_tips_active_account);
        } else if (!user.isPhoneBound()) {//是否绑定手机
            text = context.getString(R.string.sdk7477_tips_bind_phone);
        } else {
            return;
        }
        // The dialog appears only when Util.safetyTipValid returns false. The show time is stored
        // under "7477_tsSafetyTips" right after the dialog appears.
        boolean isValid = Util.safetyTipValid(context);
        if (!isValid) {
            WarnDialog warnDialog = new WarnDialog(context);
            warnDialog.setDialogTitle(context.getString(R.string.sdk7477_tips));
            warnDialog.setMessage(text);
            warnDialog.setOkListener(new SafetyTipListener(this, user, context));
            warnDialog.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            warnDialog.show();
            PreferenceUtils.putLong(context, "7477_tsSafetyTips", System.currentTimeMillis());
        }
    }

    /**
     * 客户端也可以不用这个接口
     * 检查更新
     *
     * @param context
     */
    public void checkUpdate(final Activity context) {
        if (Util.isFastDoubleClick()) {//点击过快
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("activity is null in checkUpdate Method");
        }

        // The request includes versionCode and type, but the sign is computed only over appid and
        // ts, because keyArray limits which keys are signed.
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", getAppId(context));
        map.put("ts", "" + System.currentTimeMillis());
        map.put("versionCode", "" + Util.getVersionCode(context));
        map.put("type", "1");// 1表示安卓
        String[] keyArray = {"appid", "ts"};
        map.put("sign", Util.getSign(map, getAppKey(context), keyArray));

        RetrofitUtils.getInstance().getHttpService().getUpgradeInfo(map).enqueue(new Callback<ObjectBean<UpdateBean>>() {
            @Override
            public void onResponse(Call<ObjectBean<UpdateBean>> call, Response<ObjectBean<UpdateBean>> response) {
                ObjectBean<UpdateBean> data = response.body();
                // A null body, for example after an HTTP error, ends the check silently.
                if (data == null) {//HTTP错误，没有返回内容
                    return;
                }
                // ret 0 hands the update data to UpdateManager and ignores any exception it
                // throws. ret 26 means the app is already up to date and shows a dialog. Any other
                // code only logs the server message.
                if (data.getRet() == 0) {
                    try {
                        String downloadDir = ServerConfig.getInstance().getDownloadDir();
                        UpdateManager updateManager = new UpdateManager(context, downloadDir, data.data);
                        updateManager.checkUpdate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (data.getRet() == 26) {//已经是最新版本
                    WarnDialog warnDialog = new WarnDialog(context);
                    warnDialog.setDialogTitle(context.getString(R.string.sdk7477_title_update));
                    warnDialog.setMessage(context.getString(R.string.sdk7477_update_newest));
                    warnDialog.setOkListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    warnDialog.show();
                } else {
                    mLog.warn(data.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ObjectBean<UpdateBean>> call, Throwable e) {
                mLog.error(e.getMessage());
                ToastUtil.show(context, e.getMessage());
            }
        });
    }

    /**
     * Unlike the other entry points, a null context or listener raises NullPointerException here.
     * The floating icon is hidden before the exit screen is posted to the main thread.
     */
    public void exitApp(final Context context, CallbackListener<String> callbackListener) {
        if (Util.isFastDoubleClick()) {//点击过快
            return;
        }
        if (context == null) {
            throw new NullPointerException("context is null in openExitDialog Method");
        }
        if (callbackListener == null) {
            throw new NullPointerException("callbackListener is null in openExitDialog Method");
        }

        mExitAppListener = callbackListener;
        //隐藏浮窗Icon
        hideFloatingView(context);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(context, SDKActivity.class);
                intent.putExtra("KEY_POSITION", SDKActivity.EXIT);
                intent.putExtra("KEY_CANCELABLE", false);
                if (!(context instanceof Activity)) {//兼容Service等
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
    }

    /***
     * 退出登录监听器
     */
    private static LogoutListener mLogoutListener;

    public void setLogoutListener(LogoutListener logoutListener) {
        mLogoutListener = logoutListener;
    }

    /**
     * Uses its own 500 ms guard instead of the shared one. When no user is logged in, the optional
     * listener gets an error and nothing else happens.
     */
    public void logout(Context context) {
        if (isFastDoubleClickForLogout()) {//点击过快
            return;
        }
        if (context == null) {
            throw new NullPointerException("context is null in logout Method");
        }

        if (!Util.isLogined(context)) {//账户是否登录状态
            if (mLogoutListener != null) {
                mLogoutListener.onLogoutError(context.getString(R.string.sdk7477_not_login));
            }
            return;
        }

        // User details are read and reported to analytics before Util.logout runs, and the success
        // callback fires last.
        UserInfo user = getUserInfo();
        Analytics.getInstance().logout(user.getUid(), user.getUsername());
        //隐藏浮窗Icon
        hideFloatingView(context);
        Util.logout(context);

        if (mLogoutListener != null) {
            mLogoutListener.onLogoutSuccess();
        }
    }

    /**
     * Treats a call 1 to 499 ms after the last accepted one as a double click and leaves the
     * timestamp unchanged. For example, with the last accepted call at 1000, a call at 1300 (300
     * ms) is rejected and a call at 1600 (600 ms) is accepted and recorded. A zero gap is
     * accepted, and the first call is always accepted because the stored time starts at 0.
     */
    private static boolean isFastDoubleClickForLogout() {
        long MIN_CLICK_DELAY_TIME = 500;
        boolean flag = false;
        long currentTime = System.currentTimeMillis();
        long curClickInterval = (currentTime - lastClickTimeForLogOut);
        if (0 < curClickInterval && curClickInterval < MIN_CLICK_DELAY_TIME) {
            flag = true;
        } else {
            lastClickTimeForLogOut = currentTime;
        }
        return flag;
    }

    //显示快捷方式
    public void setShow7477IconAfterLogined(boolean show7477IconAfterLogined) {
        // resume, pause and onConfigurationChanged read this flag to decide whether the icon is
        // shown, hidden or told about configuration changes.
        mShow7477IconAfterLogined = show7477IconAfterLogined;
    }

    /**
     * 切换到main线程执行
     */
    public void runOnUiThread(Runnable runnable) {
        // Posts the runnable even when the caller is already on the main thread, so it always runs
        // later.
        mMainHandler.post(runnable);
    }

    /**
     * Throw an {@link IllegalStateException} if we are not on the main thread.
     *
     * @param tag The tag to put in the error message.
     * @throws IllegalStateException if we are not on the main thread.
     */
    private static void throwIfNotOnMainThread(String tag) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(tag + " must be invoked from the main thread.");
        }
    }

    /**
     * Without a dragged view, any old FloatView is destroyed and a new one shown after 800 ms,
     * unless the activity has started finishing by then. The no-argument Handler binds to the
     * calling thread's looper, which resume guarantees is the main thread.
     */
    private void showFloatingView(final Activity context) {
        mLog.debug(this);
        synchronized (LOCK) {
            if (mFloatingDraggedView == null) {
                new Handler().postDelayed(new Runnable() {//延迟显示
                    @Override
                    public void run() {
                        if (!context.isFinishing()) {
                            if (mFloatView != null) {
                                mFloatView.setVisibility(View.GONE);
                                mFloatView.destroy();
                                mFloatView = null;
                            }
                            mFloatView = new FloatView(context);
                            mFloatView.show();
                        }
                    }
                }, 800);
            } else {
                mFloatingDraggedView.showFloatingView();
            }
        }
    }

    private void hideFloatingView(Context context) {
        mLog.debug(this);
        synchronized (LOCK) {
            if (mFloatingDraggedView == null) {
                // Only a FloatView that is attached to a parent is hidden; a detached or missing
                // one is left alone.
                if (mFloatView != null) {
                    if (mFloatView.getParent() != null) {
                        mFloatView.hide();
                    }
                }
            } else {
                mFloatingDraggedView.hideFloatingView();
            }
        }
    }

    /**
     * Destroys the icon only when it was created with this same context, so destroying a different
     * activity leaves the current icon in place.
     */
    private void destroyFloatView(Context context) {
        mLog.debug(this);
        if (mFloatView != null) {
            if (context == mFloatView.getContext()) {
                mFloatView.destroy();
                mFloatView = null;
            }
        }
    }

    /**
     * 是否是浮窗View
     */
    public boolean isFloatingDraggedView() {
        return (mFloatingDraggedView == null);
    }

    /**
     * Each getContentView overload builds a new FloatingDraggedView, replacing the field, and
     * wraps the given content so that show and hide go through it. The first two overloads make
     * the content fill the parent.
     */
    private View getContentView(Context context, @LayoutRes int resource) {
        R.init(context.getApplicationContext());
        View contentView = LayoutInflater.from(context).inflate(resource, null);

        mFloatingDraggedView = new FloatingDraggedView(context);
        mFloatingDraggedView.addView(contentView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return mFloatingDraggedView;
    }

    private View getContentView(Context context, View contentView) {
        R.init(context.getApplicationContext());

        mFloatingDraggedView = new FloatingDraggedView(context);
        mFloatingDraggedView.addView(contentView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return mFloatingDraggedView;
    }

    private View getContentView(Context context, View contentView, FrameLayout.LayoutParams params) {
        R.init(context.getApplicationContext());

        mFloatingDraggedView = new FloatingDraggedView(context);
        mFloatingDraggedView.addView(contentView, params);
        return mFloatingDraggedView;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes reach the icon only when it exists and showing the icon after
        // login is enabled.
        if (mFloatView != null && mShow7477IconAfterLogined) {
            mFloatView.onConfigurationChanged(newConfig);
        }
    }


    ///////////////////////////////////////生命周期////////////////////////////////////////////

    public void resume(Activity context) {
        mLog.debug(context);
        if (context == null) {
            throw new IllegalArgumentException("context is null in resume Method");
        }
        throwIfNotOnMainThread("SDK7477 resume");

        // This login check uses the no-context form of Util.isLogined, while pause uses the form
        // that takes a context.
        if (Util.isLogined() && mShow7477IconAfterLogined) {//显示入口icon
            showFloatingView(context);
        }
        Analytics.getInstance().startApp(context);
    }

    public void pause(Activity context) {
        mLog.debug(context);
        if (context == null) {
            throw new IllegalArgumentException("context is null in pause Method");
        }
        throwIfNotOnMainThread("SDK7477 pause");

        if (Util.isLogined(context) && mShow7477IconAfterLogined) {
            hideFloatingView(context);//隐藏入口icon
        }
        Analytics.getInstance().pauseApp(context);
    }

    /**
     * activity退出该方法必须调用
     *
     * @param context
     */
    public void destroy(Activity context) {
        mLog.debug(context);
        if (context == null) {
            throw new IllegalArgumentException("activity is null in destroy Method");
        }
        throwIfNotOnMainThread("SDK7477 destroy");

        // The icon is released before the task-root check, so every destroyed activity that
        // created it frees it.
        destroyFloatView(context);

        //Activity最后一个退出
        UserInfo user = getUserInfo();
        // The exit is reported to analytics only when the last activity of the task is destroyed
        // and a stored user exists.
        if (context.isTaskRoot() && user != null) {
            Analytics.getInstance().exitApp(user.getUid(), user.getUsername());
        }
    }
}
