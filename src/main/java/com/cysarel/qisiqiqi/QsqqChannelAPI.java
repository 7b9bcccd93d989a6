package com.cysarel.qisiqiqi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evdelix.union.dl_base.channelapi.SingleSDKChannelAPI;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.common.UnionUserInfo;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.obsalio.api.CallbackListener;
import com.obsalio.api.CallbackStatus;
import com.obsalio.api.InitListener;
import com.obsalio.api.LoginResult;
import com.obsalio.api.LogoutListener;
import com.obsalio.api.PayResult;
import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;
import com.obsalio.data.UserInfo;
import com.obsalio.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/*7477渠道实现：把聚合层的调用转给SDK7477
* 7477的参数取自游戏AndroidManifest.xml中application的meta-data：
* SDK7477_APPID、SDK7477_APPKEY、SDK7477_TGKEY、SDK7477_PLATFORM、SDK7477_UMENG_APPKEY（可不填）、
* SDK7477_TOUTIAO_APPNAME、SDK7477_TOUTIAO_APPID（整数）
* */
public class QsqqChannelAPI extends SingleSDKChannelAPI {
    //结果码
    private static final int INIT_SUCCESS = 0;
    private static final int PAY_SUCCESS = 10, PAY_FAIL = 11, PAY_CANCEL = 12;
    private static final int LOGIN_SUCCESS = 20, LOGIN_FAIL = 21, LOGOUT_SUCCESS = 22, LOGOUT_FAIL = 23, LOGIN_CANCEL = 24;
    private static final int EXIT_SUCCESS = 30, EXIT_CANCEL = 31;

    private UnionUserInfo mUserInfo;
    private IAccountActionListener mAccountActionListener;
    private IDispatcherCb mLogoutCb;//游戏主动注销时的回调，为空时是SDK内注销(如修改密码后)

    private final LogoutListener mLogoutListener = new LogoutListener() {
        @Override
        public void onLogoutSuccess() {
            IDispatcherCb cb = mLogoutCb;
            mLogoutCb = null;
            if (cb != null) {
                cb.onFinished(LOGOUT_SUCCESS, json("msg", "logout success"));
            } else if (mAccountActionListener != null) {
                mAccountActionListener.onAccountLogout();
            }
        }

        @Override
        public void onLogoutError(String logoutMsg) {
            IDispatcherCb cb = mLogoutCb;
            mLogoutCb = null;
            if (cb != null) {
                cb.onFinished(LOGOUT_FAIL, json("msg", logoutMsg));
            }
        }
    };

    @Override
    public void init(Activity activity, boolean isDebug, final IDispatcherCb cb) {
        LogUtil.d("QsqqChannelAPI init, debug=" + isDebug);
        //未配置的meta-data读出为null，按未填处理
        String toutiaoAppId = Util.getMetadata(activity, "SDK7477_TOUTIAO_APPID");
        SDK7477 sdk = SDK7477.getInstance();
        sdk.setLogoutListener(mLogoutListener);
        sdk.init(activity, Util.getMetadata(activity, "SDK7477_APPID"), Util.getMetadata(activity, "SDK7477_APPKEY"),
                Util.getMetadata(activity, "SDK7477_TGKEY"), Util.getMetadata(activity, "SDK7477_PLATFORM"),
                Util.getMetadata(activity, "SDK7477_UMENG_APPKEY"), Util.getMetadata(activity, "SDK7477_TOUTIAO_APPNAME"),
                toutiaoAppId == null ? 0 : Integer.parseInt(toutiaoAppId), new InitListener() {
                    @Override
                    public void onInitComplete() {
                        cb.onFinished(INIT_SUCCESS, null);
                    }
                });
    }

    @Override
    public void login(Activity activity, final IDispatcherCb cb, IAccountActionListener accountActionListener) {
        mAccountActionListener = accountActionListener;
        SDK7477.getInstance().login(activity, loginListener(activity, cb));
    }

    //7477的登录结果转为聚合层的结果码；登录成功后如7477游戏一样显示公告（并做登录实名认证）
    private CallbackListener<LoginResult> loginListener(final Activity activity, final IDispatcherCb cb) {
        return new CallbackListener<LoginResult>() {
            @Override
            public void callback(int status, LoginResult value) {
                LogUtil.d("SDK7477 login callback " + status + ", " + value);
                if (status == CallbackStatus.SUCCESS) {
                    if (mUserInfo == null) {
                        mUserInfo = new UnionUserInfo();
                    }
                    mUserInfo.setIsLogined(true);
                    cb.onFinished(LOGIN_SUCCESS, json("uid", value.getUid(), "token", value.getToken(),
                            "username", value.getUserName()));
                    SDK7477.getInstance().showBulletin(activity);
                } else if (status == CallbackStatus.CANCEL) {
                    cb.onFinished(LOGIN_CANCEL, json("msg", value.getMsg()));
                } else {
                    cb.onFinished(LOGIN_FAIL, json("msg", value.getMsg()));
                }
            }
        };
    }

    //7477只有一种登录界面，忽略loginPlatform
    @Override
    public void login(Activity activity, String loginPlatform, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        login(activity, cb, accountActionListener);
    }

    @Override
    public void logout(Activity activity, IDispatcherCb cb) {
        mLogoutCb = cb;
        SDK7477.getInstance().logout(activity);
    }

    @Override
    public boolean isSupportSwitchAccount() {
        return true;
    }

    //切换帐号：打开7477的切换帐号页面(SDKActivity.SWITCHACN)，选中另一帐号登录后结果交给cb
    @Override
    public void switchAccount(Activity activity, IDispatcherCb cb) {
        SDK7477.mLoginResultListener = loginListener(activity, cb);
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtra("KEY_POSITION", SDKActivity.SWITCHACN);
        activity.startActivity(intent);
    }

    @Override
    public UnionUserInfo getUserInfo() {
        return mUserInfo;
    }

    @Override
    public boolean isLogined() {
        return SDK7477.isLoginSuccess && mUserInfo != null && mUserInfo.isLogined();
    }

    private UserInfo loginedUser() {
        return isLogined() ? SDK7477.getUserInfo() : null;
    }

    @Override
    public String getUid() {
        UserInfo user = loginedUser();
        return user == null ? "" : user.getUid();
    }

    @Override
    public String getToken() {
        UserInfo user = loginedUser();
        return user == null ? "" : user.getAccessToken();
    }

    @Override
    public String getPayToken() {
        return getToken();
    }

    //7477不需要游戏服务器的登录验证结果
    @Override
    public boolean onLoginRsp(String rsp) {
        return true;
    }

    /*
     * orderId为聚合平台订单号，作为7477的cpOrderId；realPayMoney单位为元；
     * productCount作为魔石数，payInfo作为商品描述
     * */
    @Override
    public void buy(Activity activity, final String orderId, String roleUid, String roleName, String roleLevel,
                    String serverId, String serverName, String productName, String productID, String payInfo,
                    int productCount, int realPayMoney, String notifyUrl, String extraData, final IDispatcherCb cb) {
        LogUtil.d("QsqqChannelAPI buy order_sn=" + orderId + ", callback_url=" + notifyUrl);
        SDK7477 sdk = SDK7477.getInstance();
        sdk.setGameServerID(serverId);
        sdk.payment(activity, realPayMoney, productName, orderId, productCount, payInfo, extraData == null ? "" : extraData,
                new CallbackListener<PayResult>() {
                    @Override
                    public void callback(int status, PayResult value) {
                        LogUtil.d("SDK7477 payment callback " + status + ", " + value);
                        if (status == CallbackStatus.SUCCESS) {
                            cb.onFinished(PAY_SUCCESS, json("order_sn", orderId));
                        } else if (status == CallbackStatus.CANCEL) {
                            cb.onFinished(PAY_CANCEL, json("order_sn", orderId));
                        } else {
                            cb.onFinished(PAY_FAIL, json("order_sn", orderId));
                        }
                    }
                });
    }

    @Override
    public void exit(Activity activity, final IDispatcherCb cb) {
        SDK7477.getInstance().exitApp(activity, new CallbackListener<String>() {
            @Override
            public void callback(int status, String value) {
                cb.onFinished(status == CallbackStatus.SUCCESS ? EXIT_SUCCESS : EXIT_CANCEL, json("msg", value));
            }
        });
    }

    //角色信息：server_id、game_role_name、game_role_level（与下单参数同名）
    @Override
    public void uploadUserData(Activity activity, JSONObject userData) {
        SDK7477 sdk = SDK7477.getInstance();
        String serverId = userData.optString("server_id");
        if (!TextUtils.isEmpty(serverId)) {
            sdk.setGameServerID(serverId);
        }
        sdk.playerInfo(activity, userData.optString("game_role_name"), userData.optInt("game_role_level"));
    }

    @Override
    public void onResume(Activity activity, IDispatcherCb cb) {
        SDK7477.getInstance().resume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        SDK7477.getInstance().pause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        SDK7477.getInstance().destroy(activity);
    }

    private static JSONObject json(String... keyValues) {
        JSONObject obj = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                obj.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            LogUtil.e("json error: " + e.getMessage());
        }
        return obj;
    }
}
