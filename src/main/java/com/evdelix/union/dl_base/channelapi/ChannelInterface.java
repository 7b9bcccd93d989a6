/*
 * Static facade that forwards a game's login, payment, logout, account-switch and Activity
 * lifecycle calls to a ChannelAPI implementation that is loaded by reflection. loadChannelImp must
 * run before init, because init ends by calling the channel's own init through _channelAPI. Before
 * that, init records the Activity, initialises DeviceInfo and asks for the phone-state permission;
 * whether or not the permission is granted, it posts a device-info report and starts the channel
 * init on the UI thread. A zero return code from the channel sets isInit, which most account and
 * payment methods check before delegating, throwing EvdelixRuntimeException otherwise. buy first
 * creates an order on the server and only then hands the returned order number to the channel's
 * pay API.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_base.utils.IPermissionCallback;
import com.evdelix.union.dl_base.utils.PermissionTools;
import com.evdelix.union.dl_common.common.DeviceInfo;
import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.evdelix.union.dl_common.exception.EvdelixRuntimeException;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*渠道API接口定义
* 提供各种操作的接口方法。
* 比如登录、购买，切换帐号等
*
* */

public class ChannelInterface {
    /**
     * Holds the Activity given to the most recent init call; it is assigned before the permission
     * request starts.
     */
    public static Activity sActivity;
    /*私有*/
    private static ChannelAPI _channelAPI = null;
    private static boolean isDebug = false;
    /**
     * Becomes true only when the channel's init reports retCode 0, and nothing in this class sets
     * it back to false; the guarded methods below throw while it is false.
     */
    private static boolean isInit = false;

    //初始化
    public static void init(final Activity activity, final boolean isDebug, final IDispatcherCb cb) {
        LogUtil.d("ChannelInterface AgentSDK init");
        LogUtil.d("ChannelInterface DEBUG MODE: " + isDebug);
        sActivity=activity;

        DeviceInfo.getInstance().init(activity);
        // Granted and denied permission both lead to the same initChannel call.
        // isRequestPermission is set only after initChannel returns, and it is what enables
        // onResume and onPause.
        PermissionTools.getInstance().requestReadPhonePermission(activity, new IPermissionCallback() {
            @Override
            public void onPermissionSuccess() {
                LogUtil.d("requestReadPhonePermission onPermissionSuccess");
                initChannel(activity, isDebug, cb);
                isRequestPermission = true;
            }

            @Override
            public void onPermissionFail() {
                LogUtil.d("requestReadPhonePermission onPermissionFail");
                initChannel(activity, isDebug, cb);
                isRequestPermission = true;
            }
        });
    }

    /**
     * Sends an empty parameter map to the device-info endpoint. The response or failure is only
     * logged, and toInit is called right after the request is issued without depending on its
     * outcome.
     */
    private static void initChannel(final Activity activity, boolean isDebug, final IDispatcherCb cb) {
        LogUtil.e("initChannel");
        //上报设备信息
        Map<String, Object> params = new HashMap<>();
        RequestManager.request("https://api.example/v1/device/info", params, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    LogUtil.d("init onSuccess" + result);
                }
            }

            @Override
            public void onFail(int errorCode, String err) {
                LogUtil.d("init onFail code:" + errorCode + ",error" + err);
            }
        });
        Log.e("_update_", "===>OFF");
        toInit(activity, isDebug, cb);

    }

    /**
     * Needs _channelAPI to be set by loadChannelImp. The isDebug passed on is this parameter, not
     * the static field of the same name. The channel's result is posted to the UI thread again
     * before cb runs. isInit is set before that post, so cb already sees isInit true when retCode
     * is 0.
     */
    private static void toInit(final Activity activity, boolean isDebug, final IDispatcherCb cb) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _channelAPI.init(activity, isDebug,new IDispatcherCb() {
                    @Override
                    public void onFinished(final int retCode, final JSONObject data) {
                        LogUtil.d("ChannelInterface AgentSDK init retCode = " + retCode);

                        if (retCode == 0) {
                            isInit = true;
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d("ChannelInterface  init onFinished");
                                cb.onFinished(retCode, data);
                            }
                        });
                    }
                });

            }
        });
    }


    //获取登录账户的uid
    public static String getUid() {
        LogUtil.d("ChannelInterface getUid");
        // This getter does no isInit check; buy relies on it to fill the user_id order field.
        return _channelAPI.getUserAPI().getUid();
    }

    //返回是否已登录
    public static boolean isLogined() {
        LogUtil.d("ChannelInterface isLogined");
        if (!isInit) {
            throw new EvdelixRuntimeException("invoke isLogined, sdk not init");
        }
        return _channelAPI.getUserAPI().isLogined();
    }


    //返回游戏服务器登录验证需要的参数串，返回String类型
    public static String getToken() {
        LogUtil.d("ChannelInterface  getToken");
        if (!isInit) {
            throw new EvdelixRuntimeException("invoke getToken, sdk not init");
        }
        return _channelAPI.getUserAPI().getToken();
    }

    /*
     * 返回支付需要的字段
     *
     * */
    public static String getPayToken() {
        LogUtil.d("ChannelInterface getPayToken");
        if (!isInit) {
            throw new EvdelixRuntimeException("invoke getPayToken, sdk not init");
        }
        return _channelAPI.getPayAPI().getPayToken();
    }

    /**
     * Passes the raw login response string to the channel's user API and returns that API's
     * boolean verdict unchanged.
     */
    public static boolean onLoginRsp(String rsp) {
        LogUtil.d("ChannelInterface onLoginRsp, rsp=" + rsp);
        if (!isInit) {
            throw new EvdelixRuntimeException("invoke onLoginRsp, sdk not init");
        }

        return _channelAPI.getUserAPI().onLoginRsp(rsp);
    }


    public static void login(final Activity activity, final IDispatcherCb cb,
                             final IAccountActionListener accountActionListener) {

        // Posts to the UI thread twice before calling the channel login. The result goes to cb
        // unchanged. Logouts reach accountActionListener through an ActionListenerAdapter that
        // first updates the stored user info. This overload has no isInit check.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("ChannelInterface login");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        _channelAPI.getUserAPI().login(activity, new IDispatcherCb() {
                            @Override
                            public void onFinished(int retCode, JSONObject data) {
                                cb.onFinished(retCode,data);
                            }
                        }, new ActionListenerAdapter() {
                            @Override
                            public void onAccountLogout() {
                                //所有注销登录的情况，都要设置_isLogined为false，保证所有情况下isLogined都时正确的值
                                if (_channelAPI.getUserAPI().getUserInfo() != null) {
                                    LogUtil.d("setIsLogined for false");
                                    _channelAPI.getUserAPI().getUserInfo().setIsLogined(false);
                                }
                                accountActionListener.onAccountLogout();
                            }
                        });
                    }
                });

            }
        });
    }

    @Deprecated
    private static void login(final Activity activity, final String loginPlatform, final IDispatcherCb cb, final IAccountActionListener accountActionListener) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("ChannelInterface login,loginPlatform is " + loginPlatform);
                // The isInit check runs inside the posted Runnable, so here the exception is
                // thrown on the UI thread instead of reaching the caller of login.
                if (!isInit) {
                    throw new EvdelixRuntimeException("invoke login, sdk not init");
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _channelAPI.getUserAPI().login(activity, loginPlatform, cb, new ActionListenerAdapter() {
                            @Override
                            public void onAccountLogout() {
                                //所有注销登录的情况，都要设置_isLogined为false，保证所有情况下isLogined都时正确的值
                                if (_channelAPI.getUserAPI().getUserInfo() != null) {
                                    LogUtil.d("setIsLogined for false");
                                    _channelAPI.getUserAPI().getUserInfo().setIsLogined(false);
                                }
                                accountActionListener.onAccountLogout();
                            }
                        });
                    }
                });


            }
        });
    }

    /*
     * 调用购买接口，进行购买
     *
     * @param orderId cp订单号
     * */
    public static void buy(final Activity activity, final String orderId,
                           final String roleUid, final String roleName, final String roleLevel, final String serverId,
                           final String serverName, final String productName, final String productID, final String payInfo,
                           final int productCount, final int realPayMoney, final String notifyUrl, final String extraData,
                           final IDispatcherCb cb) {

        // Pays in two steps: the server first creates an order. When the server's reply carries
        // both order_sn and callback_url, those two values take the place of orderId and notifyUrl
        // in the channel pay call. Every other outcome reports code 11 with a msg field.
        LogUtil.d("ChannelInterface buy begin");

        // This check runs on the caller's thread before anything is shown, so an uninitialised SDK
        // fails fast to the caller.
        if (!isInit) {
            throw new EvdelixRuntimeException("invoke buy, sdk not init");
        }
        // The dialog is indeterminate and cannot be cancelled. Each branch of the server callback
        // dismisses it before reporting.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, null, "生成订单中……", true, false);
        if (activity == null || _channelAPI == null) {
            LogUtil.d("activity or _channelAPI is null");
        }
        LogUtil.e("orderId=" + orderId + "\n" +
                "roleId=" + roleUid + "\n" +
                "roleName=" + roleName + "\n" +
                "serverId=" + serverId + "\n" +
                "productName=" + productName + "\n" +
                "productId=" + productID + "\n" +
                "payInfo=" + payInfo + "\n" +
                "productCount=" + productCount + "\n" +
                "realPayMoney=" + realPayMoney + "\n" +
                "notifyUrl=" + notifyUrl + "\n");
        //1.去统一平台的下单接口下单
        Map<String, Object> payParams = new HashMap<>();
        // user_id is taken from the channel's current uid, and amount is realPayMoney sent as an
        // int. productCount and payInfo are not sent to the server; they go only to the channel
        // pay call.
        payParams.put("user_id", getUid());
        payParams.put("game_role_id", roleUid);
        payParams.put("game_role_name", roleName);
        payParams.put("server_id", serverId);
        payParams.put("server_name", serverName);
        payParams.put("goods_id", productID);
        payParams.put("goods_name", productName);
        payParams.put("trade_sn", orderId);
        payParams.put("amount", realPayMoney);
        payParams.put("callback_url", notifyUrl);
        payParams.put("game_role_level", roleLevel);
        // extra_data is left out of the request entirely when extraData is null or empty, rather
        // than being sent blank.
        if (!TextUtils.isEmpty(extraData)) {
            payParams.put("extra_data", extraData);
        }
        LogUtil.e("下单请求1");
        RequestManager.request("https://api.example/v1/payment/order", payParams, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                progressDialog.dismiss();
                JSONObject payResult = new JSONObject();
                try {
                    LogUtil.d("请求独代下单结果：" + result);
                    if (result != null) {
                        // optString returns an empty string for a missing key, so a missing value
                        // and an empty one both take the else branch below.
                        String orderSn = result.optString("order_sn");
                        String callbackUrl = result.optString("callback_url");
                        if (!TextUtils.isEmpty(orderSn) && !TextUtils.isEmpty(callbackUrl)) {
                            _channelAPI.getPayAPI().buy(activity, orderSn, roleUid, roleName,
                                    roleLevel, serverId, serverName, productName, productID, payInfo,
                                    productCount, realPayMoney, callbackUrl, extraData, new IDispatcherCb() {

                                        @Override
                                        public void onFinished(int retCode, JSONObject data) {
                                            // The channel's data object is dropped here; the
                                            // caller receives only retCode, with null data.
                                            cb.onFinished(retCode, null);
                                        }
                                    });
                        } else {
                            payResult.put("msg", "order_sn 或者 callback_url 为空");
                            cb.onFinished(11, payResult);
                        }
                    } else {
                        payResult.put("msg", "支付失败");
                        cb.onFinished(11, payResult);
                    }
                } catch (JSONException e) {
                    // If put fails, payResult is reported as it stands at that moment, with the
                    // same code 11.
                    cb.onFinished(11, payResult);
                }
            }

            @Override
            public void onFail(int errorCode, String err) {
                LogUtil.e("下单结果：" + err);
                progressDialog.dismiss();
                try {
                    JSONObject result = new JSONObject();
                    // For example, errorCode 500 with err "timeout" produces the msg "timeout,code
                    // :500".
                    result.put("msg", err + ",code :" + errorCode);
                    cb.onFinished(11, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void logout(final Activity activity, final IDispatcherCb cb) {
        LogUtil.d("ChannelInterface logout");
        if (!isInit) {
            throw new EvdelixRuntimeException("invoke logout, sdk not init");
        }

        // isInit is checked on the caller's thread before posting, so this exception reaches the
        // caller directly.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _channelAPI.getUserAPI().logout(activity, new IDispatcherCb() {
                    @Override
                    public void onFinished(final int retCode, final JSONObject extraObj) {
                        // Only retCode 22 from the channel clears the stored logged-in flag. Every
                        // code, 22 included, is then passed on to cb together with the channel's
                        // data.
                        if (retCode == 22) {
                            if (_channelAPI.getUserAPI().getUserInfo() != null) {
                                _channelAPI.getUserAPI().getUserInfo().setIsLogined(false);
                            }
                        }
                        cb.onFinished(retCode, extraObj);
                    }
                });
            }
        });
    }
    //判断是否支持切换账号
    public static boolean isSupportSwitchAccount() {
        LogUtil.d("ChannelInterface isSupportSwitchAccount");
        if (!isInit) {
            throw new EvdelixRuntimeException("invoke isSupportSwitchAccount, sdk not init");
        }

        return _channelAPI.getUserAPI().isSupportSwitchAccount();
    }

    /**
     * Always returns true as soon as the Runnable is posted. The isInit check runs later on the UI
     * thread, so an uninitialised SDK throws there rather than to this caller. The real outcome
     * arrives only through cb.
     */
    public static boolean switchAccount(final Activity activity, final IDispatcherCb cb) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isInit) {
                    throw new EvdelixRuntimeException("invoke switchAccount, sdk not init");
                }

                _channelAPI.getUserAPI().switchAccount(activity, cb);
            }
        });

        return true;
    }


    /**
     * Set once the permission request made by init has finished. Until then onResume and onPause
     * do nothing, while the other lifecycle forwards below run regardless.
     */
    public static boolean isRequestPermission = false;
    public static void onResume(final Activity activity) {
        if (isRequestPermission) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("onResume");
                    if (_channelAPI != null) {
                        // The channel's onResume result is not used.
                        _channelAPI.getUserAPI().onResume(activity, new IDispatcherCb() {

                            @Override
                            public void onFinished(int retCode, JSONObject data) {

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * This and the other forwards that test _channelAPI skip silently when no channel
     * implementation has been loaded.
     */
    public static void onCreate(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LogUtil.d("onCreate");
                if (_channelAPI != null) {
                    _channelAPI.getUserAPI().onCreate(activity);
                }
            }
        });

    }

    public static void onPause(final Activity activity) {
        if (isRequestPermission) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("onPause");
                    if (_channelAPI != null) {
                        _channelAPI.getUserAPI().onPause(activity);
                    }
                }
            });
        }

    }

    public static void onStop(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LogUtil.d("onStop");
                if (_channelAPI != null) {
                    _channelAPI.getUserAPI().onStop(activity);
                }
            }
        });

    }

    public static void onRestart(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LogUtil.d("onRestart");
                if (_channelAPI != null) {
                    _channelAPI.getUserAPI().onRestart(activity);
                }
            }
        });

    }

    public static void onDestroy(final Activity activity) {
        // DeviceInfo is torn down at once on the calling thread. The channel's onDestroy is posted
        // and runs later on the UI thread.
        DeviceInfo.getInstance().onDestroy(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LogUtil.d("onDestroy");
                if (_channelAPI != null) {
                    _channelAPI.getUserAPI().onDestroy(activity);
                }
            }
        });

    }

    public static void exit(final Activity activity, final IDispatcherCb cb) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LogUtil.d("ChannelInterface exit");
                // When no channel is loaded, cb is never called.
                if (_channelAPI != null) {
                    _channelAPI.exit(activity, cb);
                }
            }
        });

    }

    /**
     * Runs directly on the caller's thread, with no posting and no null check, so _channelAPI must
     * already be set.
     */
    public static void onApplicationEvent(int what, Object... params) {
        LogUtil.d("ChannelInterface onApplicationEvent");
        _channelAPI.onApplicationEvent(what, params);
    }


    public static String getGameId() {
        return UnionSdkInfo.getInstance().getGameId();
    }

    public static String getChannelID() {
        return UnionSdkInfo.getInstance().getChannelId();
    }

    public static String getGameChannelId() {
        return UnionSdkInfo.getInstance().getGameChannelId();
    }
    /**
     * The game name comes from DeviceInfo; the other identifiers in this group come from
     * UnionSdkInfo.
     */
    public static String getGameName() {
        return DeviceInfo.getInstance().getAppName();
    }
    public static String getGameVersion() {
        return UnionSdkInfo.getInstance().getVersionName();
    }
    public static void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // There is no null check, so this needs loadChannelImp to have set _channelAPI.
                _channelAPI.onActivityResult(activity,requestCode,resultCode,data);
            }
        });
    }

    //可以在游戏运行的时候，加载渠道的实现
    public static void loadChannelImp() {
        // Looks up Instantializer by its fully qualified name and calls its static instantialize
        // method. Each of the four reflection failures is only printed and logged as a warning,
        // and it leaves _channelAPI as it was, which is null if it was never loaded.
        LogUtil.d("ChannelInterface load channel implement");
        try {
            Class instClass = Class.forName("com.evdelix.union.dl_base.channelapi.Instantializer");
            Method m = instClass.getMethod("instantialize");
            // invoke is passed null as the target because instantialize is static.
            _channelAPI = (ChannelAPI) m.invoke(null);
            LogUtil.d("ChannelInterface load real channel implement");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil.w("while initing current channel imp, 如果只有母包，忽略这个错误. error: " + e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogUtil.w("while initing current channel imp, 如果只有母包，忽略这个错误. error: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            LogUtil.w("while initing current channel imp, 如果只有母包，忽略这个错误. error: " + e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            LogUtil.w("while initing current channel imp, 如果只有母包，忽略这个错误. error: " + e.getMessage());
        }
    }
    //上传User数据，提供CP上传相关参数的的接口方法
    public static void uploadUserData(final Activity activity, final HashMap<String, Object> userData) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("ChannelInterface uploadUserData HashMap: " + userData);
                // This check also runs inside the posted Runnable, so the exception is thrown on
                // the UI thread.
                if (!isInit) {
                    throw new EvdelixRuntimeException("invoke uploadUserData, sdk not init");
                }

                // new JSONObject(Map) converts the HashMap's entries into a JSON object before the
                // channel receives them.
                _channelAPI.getUserAPI().uploadUserData(activity, new JSONObject(userData));
            }
        });
    }

    public static void onStart(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike onCreate or onStop, this has no null check on _channelAPI, so it needs
                // loadChannelImp to have run.
                _channelAPI.getUserAPI().onStart(activity);
            }
        });


    }

    public static void onNewIntent(final Activity activity, final Intent intent) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _channelAPI.getUserAPI().onNewIntent(activity, intent);
            }
        });
    }

    public static void onWindowFocusChanged(final Activity activity, final boolean hasFocus) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The third argument of the channel's onWindowFocusChanged is always null here.
                _channelAPI.getUserAPI().onWindowFocusChanged(activity, hasFocus, null);
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread: PermissionTools gets the result first, then the
     * channel's user API.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionTools.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        _channelAPI.getUserAPI().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
