/*
 * Static facade of an analytics SDK: the host calls onLauncherCreate to set logging and the prefs
 * name and start a five-minute timer, then startWithConfigure with an AnalyConfig to check it,
 * request runtime permissions and, once they are handled, read device identifiers, store them in
 * shared preferences and send an install report. After that, each event method (register, active,
 * login, logout, payment, role info, version) reads the stored UUID and IP back and routes the
 * event to the reporter chosen by the config's scenario type, doing nothing when the config is
 * incomplete or no UUID has been stored yet. State is shared through static fields: the active
 * config, the result notifier, a role-level counter mirrored in MemoryCache, and the timer that
 * flushes role data saved in RoleDatabase.
 */
package com.lanrenia.sdk.analy.api;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.lanrenia.sdk.config.ApiConfig;
import com.lanrenia.sdk.analy.report.AnalyReporter;
import com.lanrenia.sdk.analy.report.AnalyReporterV1;
import com.lanrenia.sdk.analy.report.InstallReporter;
import com.lanrenia.sdk.analy.report.RawEventReporter;
import com.lanrenia.sdk.storage.MemoryCache;
import com.lanrenia.sdk.storage.RoleDatabase;
import com.lanrenia.sdk.storage.RoleInfo;
import com.lanrenia.sdk.util.ChannelUtil;
import com.lanrenia.sdk.util.DeviceIdUtil;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.util.NetworkUtil;
import com.lanrenia.sdk.util.PermissionUtil;
import com.lanrenia.sdk.util.PrefsUtil;
import com.lanrenia.sdk.util.SignUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 分析入口
 */
@SuppressWarnings("unused")
public class AnalyAgent {
	/**
	 * Log tag constant; the SDK's Logger takes its tag from ApiConfig.logTag in init, not from
	 * this field.
	 */
	public static final String TAG = "AnalyAgent";

/** version code */
	public static final int VERSION_CODE = 190;
/** version name */
	public static final String VERSION_NAME = "1.9.0";

	/** M平台 **/
	public static final int E_7477_MGAME = 101;
	/** 第三方 **/
	public static final int E_TPARTY = 102;
	/** H5平台 **/
	public static final int E_7477_H5GAME = 103;
	/** OS平台 **/
	public static final int E_GLOBAL = 104;

	/**
	 * Source-retention IntDef, so it only lets lint check that mType and the type parameters get
	 * one of these four constants; at runtime any int is accepted and an unknown value falls into
	 * the default branch of every switch, reporting nothing.
	 */
	@IntDef({ E_7477_MGAME, E_7477_H5GAME, E_TPARTY, E_GLOBAL })
	@Retention(RetentionPolicy.SOURCE)
	public @interface EScenarioType {

	}

	/**
	 * Set by startWithConfigure and read by every event method through checkConfig, so
	 * startWithConfigure must run before any event call.
	 */
	private static AnalyConfig mAnalyConfig;
	/**
	 * Receives onFinish(0, "fail") for an incomplete config and onFinish(0, "success") after the
	 * install report; both use code 0, so only the message tells them apart.
	 */
	private static ConfigNotifier mInitNotifier;
	/**
	 * Counts role-info calls in the E_7477_MGAME scenario since the last server submit; reset to 0
	 * by submitToServer and mirrored into MemoryCache under "level_flag".
	 */
	private static int levelFlag = 0;
	/**
	 * Created once by regularlySubmit; the null check there keeps repeated onLauncherCreate calls
	 * from starting a second timer.
	 */
	private static Timer timer;

	public static AnalyConfig getAnalyConfig() {
		return mAnalyConfig;
	}

	public static ConfigNotifier getInitNotifier() {
		return mInitNotifier;
	}

	/**
	 * <p>
	 * Description: SDK初始化
	 * </p>
	 * 
	 * <ul>
	 * <li>设置SDK的Log标签和默认Log级别</li>
	 * <li>输出SDK版本信息</li>
	 * <li>设置SDK的默认PrefsName</li>
	 * <li>启动定时提交</li>
	 * </ul>
	 * 
	 * @param context
	 */
	private static void init(Context context) {
		// Logging is set up first so the version lines below are printed at the chosen level:
		// VERBOSE in the test environment, INFO otherwise.
		Logger.tag = ApiConfig.logTag;
		Logger.setLogLevel(ApiConfig.isTestEnv ? Log.VERBOSE : Log.INFO);

		Logger.info(String.format(Locale.ENGLISH, "AnalyAgent SDK \nversionCode:%d\nversionName:%s", VERSION_CODE, VERSION_NAME));
		Logger.info(String.format(Locale.ENGLISH, "AnalyAgent Log Level:%s", Logger.getLogLevelName()));

		// Assigned before the timer starts and before startWithConfigure writes the device keys,
		// so calling onLauncherCreate first keeps the YXKJ_DEVICE_* values under this prefs name.
		PrefsUtil.prefsName = "YXKJ_CPS_PREFS";

		// Starts the periodic flush of role data saved in the database; the timer only acts once a
		// config has been set.
		regularlySubmit();
	}

	/**
	 * 初始化SDK
	 * 
	 * @param context
	 */
	public static void onLauncherCreate(Context context) {
		// Only init runs here; no reporting happens until startWithConfigure.
		init(context);
	}

	/**
	 * 开始
	 */
	public static void onResume(Context context) {
	}

	/**
	 * 结束
	 */
	public static void onPause(Context context) {
	}

	/**
	 * Only calls isTaskRoot and discards the result; no SDK state is released.
	 */
	public static void onDestroy(Activity activity) {
		activity.isTaskRoot();
	}

	/**
	 * Switches the log level at runtime as init does, and also flips ApiConfig.isTestEnv, which
	 * later init calls read.
	 */
	public static void setDeubg(boolean debug) {
		ApiConfig.isTestEnv = debug;
		Logger.setLogLevel(ApiConfig.isTestEnv ? Log.VERBOSE : Log.INFO);
	}

	/**
	 * 分析接口调用初始化配置存储类
	 * 
	 */
	public static class AnalyConfig {

		/**
		 * For the Activity constructors this is the activity itself; for the Fragment constructors
		 * it is fragment.getContext(), so the fragment must already be attached or the locale
		 * lookup below throws.
		 */
		public Context mCxt;
		/**
		 * Echoed to requestPermissions and compared in onRequestPermissionsResult so that only
		 * this SDK's permission result triggers basicStatistics.
		 */
		private int mRequestCode;

		/** 开发者ID */
		public String mAppID = null;
		/** 游戏公钥 */
		public String mTGkey = null;
		/** 渠道ID */
		public String mChannelID = null;
		/**
		 * Selects which reporter every event goes to; defaults to E_7477_MGAME only for the
		 * private no-arg constructor.
		 */
		public @EScenarioType int mType = E_7477_MGAME;
		/** crash捕获处理 */
		public boolean mIsCrashEnable = true;
		/**
		 * Used for the permission request only when mActivity is null, which is the case for every
		 * Fragment constructor.
		 */
		public Fragment mFragment;
		public Activity mActivity = null;
		//国家
		public String mArea = null;

		/**
		 * Private so a config always carries a context, ids and a scenario type.
		 */
		private AnalyConfig() {
		}

		/**
		 * 清晰明了的构造函数
		 *
		 * @param activity
		 *            在Context上包一层时注意提供原生的Context.
		 * @param appId
		 *            分配的appid
		 * @param tgKey
		 *            分配的秘钥
		 * @param type
		 *            场景 {@link EScenarioType}
		 * @param requestCode
		 *            请求码
		 */
		public AnalyConfig(Activity activity, String appId, String tgKey, @EScenarioType int type, int requestCode) {
			// The channel comes from the manifest-side lookup in getChannelID; crash capture is on
			// by default.
			this(activity, appId, tgKey, getChannelID(activity), type, requestCode, true);
		}

		/**
		 * 清晰明了的构造函数
		 * 
		 * @param activity
		 *            在Context上包一层时注意提供原生的Context.
		 * @param appId
		 *            分配的appid
		 * @param tgKey
		 *            分配的秘钥
		 * @param type
		 *            场景 {@link EScenarioType}
		 * @param requestCode
		 *            请求码
		 * @param isCrashEnable
		 *            分析SDK异常捕获
		 */
		public AnalyConfig(Activity activity, String appId, String tgKey, @EScenarioType int type, int requestCode, boolean isCrashEnable) {
			this(activity, appId, tgKey, getChannelID(activity), type, requestCode, isCrashEnable);
		}

		/**
		 * 清晰明了的构造函数
		 * 
		 * @param activity
		 *            注意这里推荐使用带App上下文的Context.
		 * @param appId
		 *            分配的appid
		 * @param tgKey
		 *            分配的秘钥
		 * @param channelId
		 *            分配的渠道
		 * @param type
		 *            场景 {@link EScenarioType}
		 * @param requestCode
		 *            请求码
		 * @param isCrashEnable
		 *            分析SDK异常捕获
		 */
		public AnalyConfig(Activity activity, String appId, String tgKey, String channelId, @EScenarioType int type, int requestCode,
				boolean isCrashEnable) {
			// The activity is stored twice: as the plain context for preferences and device ids,
			// and as mActivity, whose non-null value makes checkMultiplePermissions request
			// through the activity.
			mCxt = activity;
			mActivity = activity;
			mAppID = appId;
			mTGkey = tgKey;
			mChannelID = channelId;
			mType = type;
			mIsCrashEnable = isCrashEnable;
			// Country code of the current locale, for example "US" for en_US; passed with register
			// events in the E_GLOBAL scenario.
			mArea = mCxt.getResources().getConfiguration().locale.getCountry();
			// An empty or null channel passed by the caller falls back to getChannelID; if that is
			// also empty, checkConfig reports the config as incomplete.
			if (TextUtils.isEmpty(mChannelID)) {
				mChannelID = getChannelID(mCxt);
			}
			mRequestCode = requestCode;

		}

		/**
		 * 清晰明了的构造函数
		 * 
		 * @param fragment
		 *            在Context上包一层时注意提供原生的Context.
		 * @param appId
		 *            分配的appid
		 * @param tgKey
		 *            分配的秘钥
		 * @param type
		 *            场景 {@link EScenarioType}
		 * @param requestCode
		 *            请求码
		 */
		public AnalyConfig(Fragment fragment, String appId, String tgKey, @EScenarioType int type, int requestCode) {
			// fragment.getContext() is called before the fragment is stored, so an unattached
			// fragment yields a null context here too.
			this(fragment, appId, tgKey, getChannelID(fragment.getContext()), type, requestCode, true);
		}

		/**
		 * 清晰明了的构造函数
		 * 
		 * @param fragment
		 *            在Context上包一层时注意提供原生的Context.
		 * @param appId
		 *            分配的appid
		 * @param tgKey
		 *            分配的秘钥
		 * @param type
		 *            场景 {@link EScenarioType}
		 * @param requestCode
		 *            请求码
		 * @param isCrashEnable
		 *            分析SDK异常捕获
		 */
		public AnalyConfig(Fragment fragment, String appId, String tgKey, @EScenarioType int type, int requestCode, boolean isCrashEnable) {
			this(fragment, appId, tgKey, getChannelID(fragment.getContext()), type, requestCode, isCrashEnable);
		}

		/**
		 * 清晰明了的构造函数
		 * 
		 * @param fragment
		 *            注意这里推荐使用带App上下文的Context.
		 * @param appId
		 *            分配的appid
		 * @param tgKey
		 *            分配的秘钥
		 * @param channelId
		 *            分配的渠道
		 * @param type
		 *            场景 {@link EScenarioType}
		 * @param requestCode
		 *            请求码
		 * @param isCrashEnable
		 *            分析SDK异常捕获
		 */
		public AnalyConfig(Fragment fragment, String appId, String tgKey, String channelId, @EScenarioType int type, int requestCode,
				boolean isCrashEnable) {
			// Leaves mActivity null, which sends the permission request through the fragment.
			mCxt = fragment.getContext();
			mFragment = fragment;
			mAppID = appId;
			mTGkey = tgKey;
			mChannelID = channelId;
			mType = type;
			mIsCrashEnable = isCrashEnable;
			mArea = mCxt.getResources().getConfiguration().locale.getCountry();
			if (TextUtils.isEmpty(mChannelID)) {
				mChannelID = getChannelID(mCxt);
			}
			mRequestCode = requestCode;
		}

	}

	/**
	 * 设置配置并开始基础统计（需要时先申请权限）
	 * 
	 * @param analyConfig
	 *            配置
	 * @param notifier
	 *            初始化结果回调
	 */
	public static void startWithConfigure(AnalyConfig analyConfig, ConfigNotifier notifier) {
		// A null config is rejected up front because every later step dereferences it.
		if (analyConfig == null) {
			throw new NullPointerException("AnalyConfig is null");
		}
		// Stored before the checks so onRequestPermissionsResult, which arrives later, can reuse
		// the same config and notifier.
		mAnalyConfig = analyConfig;
		mInitNotifier = notifier;
		// checkConfig returns true when something is missing, so this branch is the failure path;
		// the notifier is called without a null check, so a notifier is required here.
		if (checkConfig()) {
			mInitNotifier.onFinish(0, "fail");
		} else {
			// On API 23+ with missing permissions this returns false after starting a request; the
			// install report is then sent from onRequestPermissionsResult. Below API 23 or with
			// everything granted it returns true and reporting starts at once.
			boolean result = checkMultiplePermissions(mAnalyConfig);
			if (result) {
				basicStatistics();
			}
		}

	}

	/**
	 * 配置检测
	 * 
	 * @return 配置不完整时返回true
	 */
	private static boolean checkConfig() {
		// Empty means null or length 0 per TextUtils; any one of appId, key or channel being empty
		// blocks all reporting.
		return TextUtils.isEmpty(mAnalyConfig.mAppID) || TextUtils.isEmpty(mAnalyConfig.mTGkey) || TextUtils.isEmpty(mAnalyConfig.mChannelID);
	}

	/**
	 * Reached either directly from startWithConfigure or after the permission result, whether or
	 * not the permissions were granted.
	 */
	private static void basicStatistics() {

		if (!checkConfig()) {
			// The identifiers are read at this moment; what DeviceIdUtil returns for permissions
			// that were refused is decided there.
			String uuid = DeviceIdUtil.getUuid(mAnalyConfig.mCxt);
			String imei = DeviceIdUtil.getImei(mAnalyConfig.mCxt);
			String mac = DeviceIdUtil.getMac(mAnalyConfig.mCxt);
			String androidId = DeviceIdUtil.getAndroidId(mAnalyConfig.mCxt);
			String ip = NetworkUtil.getDeviceIp(mAnalyConfig.mCxt);
			//本地保存
			PrefsUtil.putString(mAnalyConfig.mCxt, "YXKJ_DEVICE_UUID", uuid);
			PrefsUtil.putString(mAnalyConfig.mCxt, "YXKJ_DEVICE_IMEI", imei);
			PrefsUtil.putString(mAnalyConfig.mCxt, "YXKJ_DEVICE_MAC", mac);
			PrefsUtil.putString(mAnalyConfig.mCxt, "YXKJ_DEVICE_ANDROIDID", androidId);
			PrefsUtil.putString(mAnalyConfig.mCxt, "YXKJ_DEVICE_IP", ip);
			// Each scenario has its own install call; E_TPARTY also reports the app version from
			// SignUtil, and E_GLOBAL is the only one given the IP.
			switch (mAnalyConfig.mType) {
				case AnalyAgent.E_7477_MGAME:
					AnalyReporterV1.getInstance().reportInstall(mAnalyConfig, uuid, imei, mac, androidId);
					break;
				case AnalyAgent.E_TPARTY:
					RawEventReporter.getInstance().reportInstall(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, imei, mac, androidId);
					RawEventReporter.getInstance().reportSdkVersion(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, SignUtil.getVersionCode(mAnalyConfig.mCxt),
							SignUtil.getVersionName(mAnalyConfig.mCxt));
					break;
				case AnalyAgent.E_7477_H5GAME:
					InstallReporter.getInstance().reportInstall(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, imei, mac, androidId);
					break;
				 case AnalyAgent.E_GLOBAL:
				 	  AnalyReporter.getInstance().reportInstall(mAnalyConfig, uuid, imei, mac, androidId,ip);
				 	  break;
				default:
					break;
			}
			// Sent after the reporter calls have been made, whatever their outcome.
			mInitNotifier.onFinish(0, "success");
		}

	}

	/* ======================================================================基础统计 */

	/**
	 * 上报用户注册 M平台&OS
	 */
	public static void onRegister(String uid, String username) {
	    // Same guard pattern as every event method below: a complete config and a stored,
	    // non-empty UUID, otherwise the call is dropped without notice.
	    if (!checkConfig()) {
	        String uuid = getUUID(mAnalyConfig.mCxt);
	        String ip = getDeviceIp(mAnalyConfig.mCxt);
	        if (!TextUtils.isEmpty(uuid)){
                switch(mAnalyConfig.mType) {
                    case AnalyAgent.E_7477_MGAME:
                        AnalyReporterV1.getInstance().reportRegister(mAnalyConfig, uuid, uid, username);
                        break;
                    case AnalyAgent.E_GLOBAL:
                        // The "1" argument is the registration type; onRegisterWithEmail sends "2"
                        // through the same call.
                        AnalyReporter.getInstance().reportRegister(mAnalyConfig, uuid, uid, username, "1", mAnalyConfig.mArea, ip);
                        break;
                    default:
                    break;
                }
            }
	    }
	}

    /**
     * 上报用户注册 OS邮件方式
     */
    public static void onRegisterWithEmail(String uid, String username) {
        if (!checkConfig()) {
            String uuid = getUUID(mAnalyConfig.mCxt);
            String ip = getDeviceIp(mAnalyConfig.mCxt);
            if (!TextUtils.isEmpty(uuid)){
                switch(mAnalyConfig.mType) {
                    case AnalyAgent.E_GLOBAL:
                        // Only the E_GLOBAL scenario handles email registration; other types fall
                        // through to default.
                        AnalyReporter.getInstance().reportRegister(mAnalyConfig, uuid, uid, username, "2", mAnalyConfig.mArea, ip);
                        break;
                    default:
                        break;
                }
            }
        }
    }


	/**
	 * 用户激活 M平台&OS
	 */
	public static void onActive(String uid, String username) {
	    if (!checkConfig()) {
            String uuid = getUUID(mAnalyConfig.mCxt);
            String ip = getDeviceIp(mAnalyConfig.mCxt);
            if (!TextUtils.isEmpty(uuid)){
                switch(mAnalyConfig.mType) {
                    case AnalyAgent.E_7477_MGAME:
                        // For E_7477_MGAME activation is sent through reportRegister with the same
                        // arguments as onRegister.
                        AnalyReporterV1.getInstance().reportRegister(mAnalyConfig, uuid, uid, username);
                        break;
                    case AnalyAgent.E_GLOBAL:
                        // Activation type "1" here and "2" in onActiveWithEmail.
                        AnalyReporter.getInstance().reportActive(mAnalyConfig, uuid, uid, username, "1",ip);
                        break;
                    default:
                        break;
                }
            }
	    }
	}

    /**
     * 用户激活 OS邮件方式
     */
    public static void onActiveWithEmail(String uid, String username) {
        if (!checkConfig()) {
            String uuid = getUUID(mAnalyConfig.mCxt);
            String ip = getDeviceIp(mAnalyConfig.mCxt);
            if (!TextUtils.isEmpty(uuid)){
                switch(mAnalyConfig.mType) {
                    case AnalyAgent.E_GLOBAL:
                        AnalyReporter.getInstance().reportActive(mAnalyConfig, uuid, uid, username, "2",ip);
                        break;
                    default:
                        break;
                }
            }
        }
    }

	/**
	 * 用户登录 M平台&第三方&OS
	 */
	public static void onLogin(String uid, String username) {
	    if (!checkConfig()) {
            String uuid = getUUID(mAnalyConfig.mCxt);
            String ip = getDeviceIp(mAnalyConfig.mCxt);
            if (!TextUtils.isEmpty(uuid)){
                switch(mAnalyConfig.mType) {
                    case AnalyAgent.E_7477_MGAME:
                        AnalyReporterV1.getInstance().reportLogin(mAnalyConfig, uuid, uid, username);
                        break;
                    case AnalyAgent.E_TPARTY:
                        // The third-party reporter takes the raw appId, key and channel instead of
                        // the config object.
                        RawEventReporter.getInstance().reportLogin(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, uid, username);
                        break;
                    case AnalyAgent.E_GLOBAL:
                        // Login type "1"; the email, google and facebook variants pass "2",
                        // "google" and "facebook" to the same method.
                        AnalyReporter.getInstance().reportLoginWithType(mAnalyConfig, uuid, uid, username, "1", ip);
                        break;
                    default:
                        break;
                }
            }
	    }

	}

	/**
	 * 用户游客登录 M平台&OS
	 */
	public static void onTourist(String uid, String username) {
	    if (!checkConfig()) {
            String uuid = getUUID(mAnalyConfig.mCxt);
            String ip = getDeviceIp(mAnalyConfig.mCxt);
            if (!TextUtils.isEmpty(uuid)){
                switch(mAnalyConfig.mType) {
                    case AnalyAgent.E_7477_MGAME:
                        // Trial login has its own method per scenario rather than a type string.
                        AnalyReporterV1.getInstance().reportLoginTrial(mAnalyConfig, uuid, uid, username);
                        break;
                    case AnalyAgent.E_GLOBAL:
                        AnalyReporter.getInstance().reportLoginTrial(mAnalyConfig, uuid, uid, username,ip);
                        break;
                    default:
                        break;
                }
            }
	    }
	}

	/**
	 * 用户手机号登录 M平台
	 */
	public static void onLoginWithPhone(String uid, String username) {
	    // No IP is read here because the only handled scenario, E_7477_MGAME, does not send it.
	    if (!checkConfig()) {
            String uuid = getUUID(mAnalyConfig.mCxt);
            if (!TextUtils.isEmpty(uuid)){
                switch(mAnalyConfig.mType) {
                    case AnalyAgent.E_7477_MGAME:
                        AnalyReporterV1.getInstance().reportPhoneLogin(mAnalyConfig, uuid, uid, username);
                        break;
                    default:
                        break;
                }
            }
	    }

	}

	/**
	 * 用户邮箱登录 OS
	 */
	public static void onLoginWithEmail(String uid, String username) {
	    if (!checkConfig()) {
            String uuid = getUUID(mAnalyConfig.mCxt);
            String ip = getDeviceIp(mAnalyConfig.mCxt);
            if (!TextUtils.isEmpty(uuid)){
                switch(mAnalyConfig.mType) {
                    case AnalyAgent.E_GLOBAL:
                        AnalyReporter.getInstance().reportLoginWithType(mAnalyConfig, uuid, uid, username, "2", ip);
                        break;
                    default:
                        break;
                }
            }
	    }
	}

    /**
     * 用户google登录 OS
     */
    public static void onLoginWithGoogle(String uid, String username) {
        if (!checkConfig()) {
            String uuid = getUUID(mAnalyConfig.mCxt);
            String ip = getDeviceIp(mAnalyConfig.mCxt);
            if (!TextUtils.isEmpty(uuid)){
                switch(mAnalyConfig.mType) {
                    case AnalyAgent.E_GLOBAL:
                        AnalyReporter.getInstance().reportLoginWithType(mAnalyConfig, uuid, uid, username, "google", ip);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 用户facebook登录 OS
     */
    public static void onLoginWithFacebook(String uid, String username) {
        if (!checkConfig()) {
            String uuid = getUUID(mAnalyConfig.mCxt);
            String ip = getDeviceIp(mAnalyConfig.mCxt);
            if (!TextUtils.isEmpty(uuid)){
                switch(mAnalyConfig.mType) {
                    case AnalyAgent.E_GLOBAL:
                        AnalyReporter.getInstance().reportLoginWithType(mAnalyConfig, uuid, uid, username, "facebook", ip);
                        break;
                    default:
                        break;
                }
            }
        }
    }

	/**
	 * 用户设备登录 M平台
	 */
	public static void onLoginByDevice(String uid, String username) {
	    if (!checkConfig()) {
            String uuid = getUUID(mAnalyConfig.mCxt);
            if (!TextUtils.isEmpty(uuid)){
                switch(mAnalyConfig.mType) {
                    case AnalyAgent.E_7477_MGAME:
                        // Device login is reported through reportTryPlay in the E_7477_MGAME
                        // scenario.
                        AnalyReporterV1.getInstance().reportTryPlay(mAnalyConfig, uuid, uid, username);
                        break;
                    default:
                        break;
                }
            }
	    }
	}

	/**
	 * 用户退出登录 M平台&第三方&OS
	 */
	public static void onLogout(String uid, String username) {
	    if (!checkConfig()) {
            String uuid = getUUID(mAnalyConfig.mCxt);
            String ip = getDeviceIp(mAnalyConfig.mCxt);
            if (!TextUtils.isEmpty(uuid)){
                switch(mAnalyConfig.mType) {
                    case AnalyAgent.E_7477_MGAME:
                        AnalyReporterV1.getInstance().reportLogout(mAnalyConfig, uuid, uid, username);
                        break;
                    case AnalyAgent.E_TPARTY:
                        RawEventReporter.getInstance().reportLogout(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, uid, username);
                        break;
                    case AnalyAgent.E_GLOBAL:
                        // Logout and app exit send the same reportLogout call for E_TPARTY and
                        // E_GLOBAL.
                        AnalyReporter.getInstance().reportLogout(mAnalyConfig, uuid, uid, username,ip);
                        break;
                    default:
                        break;
                }
            }
	    }
	}

	/**
	 * 用户退出APP M平台&第三方&OS
	 */
	public static void onExitApp(String uid, String username) {
	    if (!checkConfig()) {
            String uuid = getUUID(mAnalyConfig.mCxt);
            String ip = getDeviceIp(mAnalyConfig.mCxt);
            if (!TextUtils.isEmpty(uuid)){
                switch(mAnalyConfig.mType) {
                    case AnalyAgent.E_7477_MGAME:
                        // Role data still waiting in the database is flushed before
                        // MemoryCache.clear; the clear then removes "level_flag", so the next
                        // role-info call sees -1 and goes straight to the server.
                        exitSubmitData();
                        MemoryCache.clear();
                        AnalyReporterV1.getInstance().reportLogout(mAnalyConfig, uuid, uid, username);
                        break;
                    case AnalyAgent.E_TPARTY:
                        RawEventReporter.getInstance().reportLogout(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, uid, username);
                        break;
                    case AnalyAgent.E_GLOBAL:
                        AnalyReporter.getInstance().reportLogout(mAnalyConfig, uuid, uid, username,ip);
                        break;
                    default:
                        break;
                }
            }
	    }
	}

    /**
     * 充值成功 M平台&第三方&OS
     */
	public static void onPayment(String uid, String username,String orderID,String productID,String amount,String  currency,String roleID,String sid) {
	    if (!checkConfig()) {
            String uuid = getUUID(mAnalyConfig.mCxt);
            String ip = getDeviceIp(mAnalyConfig.mCxt);
            if (!TextUtils.isEmpty(uuid)){
                switch(mAnalyConfig.mType) {
                    case AnalyAgent.E_7477_MGAME:
                        // The E_7477_MGAME reporter takes only order and amount; productID,
                        // currency, roleID and sid are used only by E_GLOBAL.
                        AnalyReporterV1.getInstance().reportPayment(mAnalyConfig, uuid, uid, username, orderID, amount);
                        break;
                    case AnalyAgent.E_TPARTY:
                        RawEventReporter.getInstance().reportPayment(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, uid, username, orderID, amount);
                        break;
                    case AnalyAgent.E_GLOBAL:
                        AnalyReporter.getInstance().reportPayment(mAnalyConfig, uuid, uid, username, orderID, productID, amount, currency, roleID, sid, ip);
                        break;
                    default:
                        break;
                }
            }
	    }
	}

	/**
	 * 角色信息提交 M平台&第三方&OS
	 */
	public static synchronized void setGameRoleInfo(String uid, String username,String sid,String roleID,String roleName,String level) {
        // Synchronized on the class, like submitToServer, so the counter update and its
        // MemoryCache copy are not interleaved between two callers of these methods.
        if (!checkConfig()) {
            String uuid = getUUID(mAnalyConfig.mCxt);
            String ip = getDeviceIp(mAnalyConfig.mCxt);
            if (!TextUtils.isEmpty(uuid)){
                switch(mAnalyConfig.mType) {
                    case AnalyAgent.E_7477_MGAME:
                    	// The counter is incremented before the check, but the check reads the
                    	// cached value from the previous call. Trace: the first call finds no
                    	// cache entry (-1) and submits, leaving 0; calls 2 to 6 see 0 to 4 and
                    	// save to the database, caching 1 to 5; call 7 sees 5 and submits,
                    	// resetting to 0.
                    	levelFlag++;
                        if (getLevel() != -1 ) {
                            // 计数到5时提交到服务器，否则先保存到数据库
                            if (getLevel() == 5) {
                            	submitToServer(uid, username, sid, roleName, level);
                            } else {
                            	// The timestamp is the current epoch milliseconds as a string.
                            	RoleInfo role = new RoleInfo();
                                role.setLevel(level);
                                role.setUid(uid);
                                role.setUsername(username);
                                role.setSid(sid);
                                role.setRole(roleName);
                                role.setTime(System.currentTimeMillis() + "");
                            	submitToDb(role);
                            }
                        } else {// 缓存中还没有计数，直接提交
                        	submitToServer(uid, username, sid, roleName, level);
                        }
                        // Written after the branch, so after a submit it stores the freshly reset
                        // 0 again.
                        MemoryCache.put("level_flag", levelFlag);
                        break;
                    case AnalyAgent.E_TPARTY:
                        // The third-party reporter gets no UUID, only the role fields.
                        RawEventReporter.getInstance().reportRoleLevel(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uid, username, sid, roleName, level);
                        break;
                    case AnalyAgent.E_GLOBAL:
                        // roleID is passed only for E_GLOBAL; the E_7477_MGAME path sends the role
                        // name alone.
                        AnalyReporter.getInstance().reportRoleInfo(mAnalyConfig, uid, username, sid, roleID, roleName, level, ip);
                        break;
                    default:
                        break;
                }
            }
        }

	}

    /**
     * 提交数据到服务器
     *
     * @param uid
     * @param username
     * @param sid
     * @param roleName
     * @param level
     */
    private static synchronized void submitToServer(String uid, String username, String sid, String roleName, String level) {

    	// Resetting before the report keeps the count restarted even if reporting fails, and the
    	// cached 0 makes the timer and exitSubmitData skip a flush right after a submit.
    	levelFlag = 0;
        MemoryCache.put("level_flag", levelFlag);
        AnalyReporterV1.getInstance().reportRoleLevel(mAnalyConfig, uid, username, sid, roleName, level);

    }


   private static void getDbInfoAndSubmitToServer() {
        // Only the role record returned by loadRole is sent; what RoleDatabase picks when several
        // were saved is decided there.
        RoleInfo role = getRoleInfoFromDb();
        if (role != null) {
            String uid = role.getUid();
            String username = role.getUsername();
            String sid = role.getSid();
            String roleName = role.getRole();
            String level = role.getLevel();
            submitToServer(uid, username, sid, roleName, level);
        }
    }

    /**
     * 将数据保存到数据库
     *
     * @param role
     */
    private static void submitToDb(RoleInfo role) {
        // Used for calls 2 to 6 of each cycle in setGameRoleInfo.
        RoleDatabase.getInstance(mAnalyConfig.mCxt).saveRole(role);
    }

    /**
     * 从数据库读取数据
     *
     * @return
     */
  	private static RoleInfo getRoleInfoFromDb() {
        return RoleDatabase.getInstance(mAnalyConfig.mCxt).loadRole();
    }

    /**
     * @return 缓存中的level_flag计数，没有时返回-1
     */
    public static int getLevel() {
        // -1 means no count has been cached since start or since MemoryCache.clear; 0 means a
        // submit just happened.
        Object obj = MemoryCache.get("level_flag");
        int level = -1;
        if (obj != null && obj instanceof Integer) {
            level = (Integer) obj;
        }
        return level;
    }

    // 周期性定时器，每5分钟一次
    private static void regularlySubmit() {
        // Guards against a second Timer when onLauncherCreate runs again, since each Timer has its
        // own background thread.
        if (timer != null) {// 定时器已在运行，不再重复启动
            return;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 还没有设置配置时不提交
                if (mAnalyConfig != null && (getLevel() > 0 || getLevel() == -1)) {
                    getDbInfoAndSubmitToServer();
                }
            }
        }, 5 * 60 * 1000, 5 * 60 * 1000);
    }

    // 退出app 提交数据到服务端
    private static void exitSubmitData() {
        // Same condition as the timer: flush unless a submit just left the count at 0.
        if (getLevel() > 0 || getLevel() == -1) {
            getDbInfoAndSubmitToServer();
        }
    }



	/**
	 * 版本信息接口 M平台&OS
	 */
	public static void versionInfo(int versionId,String versionName) {
	    if (!checkConfig()) {
            String uuid = getUUID(mAnalyConfig.mCxt);
            String ip = getDeviceIp(mAnalyConfig.mCxt);
            if (!TextUtils.isEmpty(uuid)){
                switch(mAnalyConfig.mType) {
                    case AnalyAgent.E_7477_MGAME:
                        // Reports the version numbers passed by the caller, not the SDK's
                        // VERSION_CODE.
                        AnalyReporterV1.getInstance().reportSdkVersion(mAnalyConfig, uuid, versionId, versionName);
                        break;
                    case AnalyAgent.E_GLOBAL:
                        AnalyReporter.getInstance().reportSdkVersion(mAnalyConfig, uuid, versionId, versionName, ip);
                        break;
                    default:
                        break;
                }
            }
	    }
	}


	/* ====================================================================== */

	@TargetApi(Build.VERSION_CODES.M)
	private static boolean checkMultiplePermissions(AnalyConfig config) {
		boolean result = true;
		// Runtime permissions exist only from API 23; on older devices install-time grants apply
		// and the method returns true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] permissions;
			// E_GLOBAL asks only for location; the other scenarios also ask for storage and phone
			// state.
			if(mAnalyConfig.mType == E_GLOBAL){
				permissions = new String[]{
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION
				};
			}else{
				permissions = new String[]{
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.READ_PHONE_STATE};
			}

			ArrayList<String> toApplyList = new ArrayList<>();

			// A null mActivity means a Fragment constructor was used, so the fragment's context
			// and request methods are used instead.
			if (config.mActivity == null) {
				for (String permission : permissions) {
					if (config.mFragment.getContext().checkSelfPermission(permission) !=
							PackageManager.PERMISSION_GRANTED) {
						// The rationale check only adds a warning to the log; the permission is
						// requested either way.
						if (config.mFragment.shouldShowRequestPermissionRationale(permission)) {
							Logger.warn("please grant the permission used for analysis");
							Logger.warn("请授予权限，否则无法进行统计分析！");
						}
						toApplyList.add(permission);
					}
				}

				int size = toApplyList.size();
				// Only missing permissions are requested; returning false tells startWithConfigure
				// to wait for onRequestPermissionsResult.
				if (size != 0) {
					config.mFragment.requestPermissions(toApplyList.toArray(new String[size]),
							mAnalyConfig.mRequestCode);
					result = false;
				}
			} else {
				for (String permission : permissions) {
					if (config.mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
						if (config.mActivity.shouldShowRequestPermissionRationale(permission)) {
							Logger.warn("please grant the permission used for analysis");
							Logger.warn("请授予权限，否则无法进行统计分析！");
						}
						toApplyList.add(permission);
					}
				}

				int size = toApplyList.size();
				if (size != 0) {
					config.mActivity.requestPermissions(toApplyList.toArray(new String[size]),
							mAnalyConfig.mRequestCode);
					result = false;
				}
			}

		}
		return result;
	}

	/**
	 * The host must forward its permission result here; mAnalyConfig must already be set, as it is
	 * dereferenced at once.
	 */
	public static void onRequestPermissionsResult(int requestCode, String permissions[],
			int[] grantResults) {
		// Results with another request code are ignored, so the host's own permission requests do
		// not start reporting.
		if (requestCode == mAnalyConfig.mRequestCode) {
			if (PermissionUtil.allGranted(grantResults)) {

				Logger.info("成功获取权限");
			} else {
				Logger.warn("please grant the permission used for analysis");
				Logger.warn("请授予权限，否则无法进行统计分析！");
			}
			// Runs whether or not all permissions were granted; refusal only produces the warning
			// above.
			basicStatistics();
		}
	}

	/**
	 * <p>
	 * Description: 获取渠道ID
	 * </p>
	 *
	 * @param context 当前上下文
	 * @return
	 */
	public static String getChannelID(Context context) {
		// The default channel from ApiConfig is passed alongside the context to ChannelUtil.
		return ChannelUtil.getChannel(context, ApiConfig.getDefaultChannel());
	}

	/**
	 * <p>
	 * Description: 获取设备ID
	 * </p>
	 *
 	 * 使用该方法需要先调用AnalyAgent的startWithConfigure方法，否则会返回默认值""
	 *
	 * @param context 当前上下文
	 * @return
	 */
	public static String getUUID(Context context) {
		// Returns "" until basicStatistics has stored a value, and every event method treats that
		// as a reason to skip reporting.
		return PrefsUtil.getStringWithDefault(context, "YXKJ_DEVICE_UUID", "");
	}
	/**
	 * <p>
	 * Description: 获取设备IMEI
	 * </p>
	 *
	 * 使用该方法需要先调用AnalyAgent的startWithConfigure方法，否则会返回默认值""
	 *
	 * @param context 当前上下文
	 * @return
	 */
	public static String getIMEI(Context context) {
		return PrefsUtil.getStringWithDefault(context, "YXKJ_DEVICE_IMEI", "");
	}

	/**
	 * <p>
	 * Description: 获取设备MAC
	 * </p>
	 *
	 * 使用该方法需要先调用AnalyAgent的startWithConfigure方法，否则会返回默认值""
	 *
	 * @param context 当前上下文
	 * @return
	 */
	public static String getMac(Context context) {
		return PrefsUtil.getStringWithDefault(context, "YXKJ_DEVICE_MAC", "");
	}

	/**
	 * <p>
	 * Description: 获取设备AndroidId
	 * </p>
	 *
	 * 使用该方法需要先调用AnalyAgent的startWithConfigure方法，否则会返回默认值""
	 *
	 * @param context 当前上下文
	 * @return
	 */
	public static String getAndroidId(Context context) {
		return PrefsUtil.getStringWithDefault(context, "YXKJ_DEVICE_ANDROIDID", "");
	}

	/**
	 * <p>
	 * Description: 获取设备Ip
	 * </p>
	 *
	 * @param context 当前上下文
	 * @return
	 */
	public static String getDeviceIp(Context context) {
		// Unlike the other getters this passes no default, so the result for a missing key is
		// whatever PrefsUtil.getString returns.
		return PrefsUtil.getString(context, "YXKJ_DEVICE_IP");
	}


}
