/*
 * Holds the process-wide state of an action-reporting SDK: the application context, action set id,
 * app key and a secret key derived from that key. init validates its inputs step by step and
 * reports the first failure through the callback. Only when every check passes does it register
 * activity lifecycle callbacks and set the static initialized flag. trackEvent uses stored
 * timestamps to decide whether to emit ACTIVATE_APP and START_APP events, and sends them either
 * directly through EventSender or through EventDispatcher. The getters hold complete values only
 * after init succeeds.
 */
package com.qq.gdt.action;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.qq.gdt.action.report.EventDispatcher;
import com.qq.gdt.action.report.EventSender;
import com.qq.gdt.action.util.ApplicationChecker;
import com.qq.gdt.action.util.CryptoUtil;
import com.qq.gdt.action.util.Logger;
import com.qq.gdt.action.util.PermissionUtil;
import com.qq.gdt.action.util.StringUtil;
import com.qq.gdt.action.util.TimestampStore;

import java.util.Random;

import javax.crypto.SecretKey;

import org.json.JSONObject;

public class GDTActionManager {

    private volatile Context appContext; //SDK初始化时的 context 参数
    private volatile String actionSetId; //SDK初始化时的userActionSetId 参数
    private volatile String appKey; //SDK初始化时的 appKey 参数
    private volatile SecretKey secretKey; //根据SDK初始化时的 appKey 参数生成的通信密钥
    /**
     * Static, so once init has succeeded every later call on the singleton is refused.
     */
    private volatile static boolean initialized = false;//是否已完成初始化
    private volatile static GDTActionManager instance; //单例对象


    /**
     * 获取 单例对象，线程安全
     *
     * @return GDTActionManager 对象
     */
    public static GDTActionManager getInstance() {
        // Double-checked locking; the volatile field makes the fully built object visible to
        // threads that skip the synchronized block.
        if (instance == null) {
            synchronized (GDTActionManager.class) {
                if (instance == null) {
                    instance = new GDTActionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化 GDTActionManager ，线程安全
     *
     * @param context        上下文对象
     * @param userActionSetId 数据源ID
     * @param appKey         APPKEY
     * @param callback       处理初始化成功或失败的回调接口，详见 {@link GDTAction.ActionCallback} 类
     */
    public synchronized void init(
            Context context,
            String userActionSetId,
            String appKey,
            GDTAction.ActionCallback callback) {
        // Checks run in a fixed order and every failure returns before initialized is set, so a
        // later call may retry; fields assigned before the failing check keep their values.
        if (initialized) {
            Logger.warn("GDTAction已经初始化过，不需要再次初始化");
            return;
        }
        if (context == null) {
            String errorMessage = "GDTAction初始化失败，init方法的context参数不能为null";
            Logger.error(errorMessage);
            notifyFailure(callback, errorMessage);
            return;
        }
        // Only the application context is stored, so the manager never keeps a reference to the
        // caller's own context.
        appContext = context.getApplicationContext();
        if (StringUtil.isEmpty(userActionSetId)) {
            String errorMessage = "GDTAction初始化失败，init方法的userActionSetId参数不能为空";
            Logger.error(errorMessage);
            notifyFailure(callback, errorMessage);
            return;
        }
        this.actionSetId = userActionSetId;
        if (StringUtil.isEmpty(appKey)) {
            String errorMessage = "GDTAction初始化失败，init方法的appKey参数不能为空";
            Logger.error(errorMessage);
            notifyFailure(callback, errorMessage);
            return;
        }
        this.appKey = appKey;

        // 检查权限
        if (!PermissionUtil.hasRequiredPermissions(appContext)) {
            String errorMessage = "GDTAction初始化失败，请确保AndroidManifest.xml文件中添加了SDK需要的所有权限";
            Logger.error(errorMessage);
            notifyFailure(callback, errorMessage);
            return;
        }

        // 初始化密钥
        try {
            secretKey = CryptoUtil.generateKey(this.appKey);
        } catch (Exception e) {
            String errorMessage = "GDTAction初始化失败，通信密钥生成错误，请联系广点通运营：" + e.getMessage();
            Logger.error(errorMessage);
            notifyFailure(callback, errorMessage);
            return;
        }
        if (!ApplicationChecker.isCalledFromApplicationOnCreate()) {
            String errorMessage = "GDTAction初始化失败，init方法必须在'android.app.Application'类的onCreate方法中调用！";
            Logger.error(errorMessage);
            notifyFailure(callback, errorMessage);
            return;
        }
        // Registration happens only after every check has passed.
        registerLifecycleCallbacks();
        initialized = true;
        Logger.info("GDTAction初始化成功");
        notifySuccess(callback);
    }


    /**
     * 跟踪事件
     *
     * @param directly 是否立即发送，不加入队列
     * @param actionParam 扩充数据
     */
    public void trackEvent(boolean directly, JSONObject actionParam) {
        boolean isActivated = false;
        boolean isStarted = false;

        long currentTime = System.currentTimeMillis();
        // Both elapsed times are measured from the same currentTime, so the two comparisons see
        // one consistent instant.
        long sinceLastActivate = currentTime - TimestampStore.getLastActivateTime(appContext);
        long sinceLastActive = currentTime - TimestampStore.getLastActiveTime(appContext);
        long activationInterval = TimestampStore.getActivationInterval(appContext);//激活间隔
        long activeInterval = TimestampStore.getActiveInterval(appContext);//活跃间隔

        // Activation needs both timestamps to be older than the activation interval; for example,
        // with a 24 h interval and 30 h since both, ACTIVATE_APP fires, but activity 2 h ago
        // blocks it.
        if (sinceLastActivate >= activationInterval
                && sinceLastActive >= activationInterval) {
            isActivated = true;
        }
        // START_APP uses the active interval, with a strict comparison on the activate time; for
        // example, with a 30 min interval and 45 min since both, it fires.
        if (sinceLastActivate > activeInterval
                && sinceLastActive >= activeInterval) {
            isStarted = true;
        }
        if (directly) {
            // Direct sends replace both time checks with one random draw, so both events go out
            // together or neither does.
            isActivated = isStarted = randomSample();//随机抽样上报激活和活跃
        }
        // audience_type 1 suppresses only ACTIVATE_APP; START_APP still follows its own flag.
        boolean createActiveOnly = actionParam != null && actionParam.optInt("audience_type", 0) == 1;
        if (isActivated && !createActiveOnly) {
            ActionEvent actionEvent = new ActionEvent(ACTIVATE_APP, actionParam);
            if (directly) {
                EventSender.send(actionEvent);
            } else {
                EventDispatcher.dispatch(actionEvent);
            }
        }
        // A START_APP event also stamps the last activate time, which shortens sinceLastActivate
        // for both checks on the next call.
        if (isStarted) {
            ActionEvent actionEvent = new ActionEvent(START_APP, actionParam);
            if (directly) {
                EventSender.send(actionEvent);
            } else {
                EventDispatcher.dispatch(actionEvent);
            }
            // 客户端本次激活事件
            TimestampStore.setLastActivateTime(appContext, currentTime);
        }
    }


    /**
     * 约每100次中随机抽样一次
     */
    private static boolean randomSample() {
        // nextInt(100) yields 0 to 99, so exactly one value in 100 matches.
        return new Random().nextInt(100) == 1;
    }

    /**
     * 注册生命周期回调
     */
    private void registerLifecycleCallbacks() {
        // registerActivityLifecycleCallbacks exists only from API 14, so older devices skip
        // lifecycle tracking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // If this check fails, init still reports success; only the lifecycle tracking is
            // lost.
            if (appContext.getApplicationContext() instanceof Application) {
                ((Application) appContext.getApplicationContext())
                        .registerActivityLifecycleCallbacks(new ActivityLifecycleListener(this));
            } else {
                Logger.error("init方法传入的Context对象不是Application的实例，无法监测App的激活和启动状态");
            }
        }
    }


    private static final String ACTIVATE_APP = "ACTIVATE_APP";
    private static final String START_APP = "START_APP";

    /**
     * 判断 sdk 是否已经初始化
     *
     * @return 是否完成 sdk 初始化的结果
     */
    public boolean isInitialized() {
        return initialized;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getActionSetId() {
        return actionSetId;
    }

    public String getAppKey() {
        return appKey;
    }

    public SecretKey getSecretKey() {
        return secretKey;
    }

    /**
     * 向平台发送开始上报事件
     */
    public void sendStartReport() {
        // Uses the direct, randomly sampled path with no extra data.
        if (PermissionUtil.checkPermissions(appContext, true)) {
            trackEvent(true, null);
        }
    }

    /**
     * 记录客户端最后一次活跃时间
     */
    public void recordLastActiveTime() {
        TimestampStore.setLastActiveTime(appContext, System.currentTimeMillis());
    }

    /**
     * 回调成功
     * @param callback 自定义回调接口
     */
    private void notifySuccess(GDTAction.ActionCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * 回调失败
     * @param callback 自定义回调接口
     * @param message 回调消息
     */
    private void notifyFailure(GDTAction.ActionCallback callback, String message) {
        if (callback != null) {
            callback.onFailure(message);
        }
    }
}
