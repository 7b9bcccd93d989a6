/*
 * Turns login outcome messages into analytics events and a callback to the login listener captured
 * at construction. The what value 1000 carries a ready UserInfo, 1001 builds a UserInfo from a
 * LoginBean and stores it as the current user, 1002 reports a cancel, and 1003 reports a failure.
 * The listener receives code 2000 for success, 2001 for failure and 2002 for cancel. Each branch
 * runs inside try/catch, so an exception is only printed and the listener may not be called.
 */
package com.obsalio.handler;

import android.os.Message;

import com.obsalio.analytics.Analytics;
import com.obsalio.api.CallbackListener;
import com.obsalio.api.LoginResult;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.BaseActivity;
import com.obsalio.app.login.BaseSdkFragment;
import com.obsalio.bean.LoginBean;
import com.obsalio.data.UserInfo;
import com.obsalio.database.UserDao;
import com.obsalio.util.Logger;
import com.obsalio.util.Util;

public final class LoginHandler extends BaseHandler {

    private final Logger logger = Logger.getInstance();
    private CallbackListener<LoginResult> listener;

    public final int	msgLoginSuccess;
    public final int	msgLoginData;
    public final int 	msgLoginCancel;
    public final int 	msgLoginFail;

    public final int 	flagRegister;
    public final int 	flagOther13;
    public final int 	flagOther14;
    public final int    flagDeviceLogin;




    public LoginHandler(BaseActivity activity, BaseSdkFragment fragment) {
        super(activity, fragment);
        // The listener is read once here, so a listener set on SDK7477 after this handler exists
        // is not used.
        listener = SDK7477.mLoginResultListener;
        // These fields hold the same numbers as the literal case values and flag checks in
        // handleMessage; changing them here does not change which branch the switch takes.
        msgLoginSuccess = 1000;
        msgLoginData = msgLoginSuccess + 1;
        msgLoginCancel = msgLoginSuccess + 2;
        msgLoginFail = msgLoginSuccess + 3;
        flagRegister = 12;
        flagOther13 = 13;
        flagOther14 = 14;
        flagDeviceLogin = 15;
    }

    @Override
    public final void handleMessage(Message msg) {
        String msgString;
        UserInfo userInfo;
        LoginResult result = new LoginResult();
        switch (msg.what) {
            case 1000:
                try {
                    // This path expects msg.obj to be a UserInfo. Unlike 1001, it neither saves
                    // the user nor sets SDK7477.userInfo.
                    userInfo = (UserInfo) msg.obj;
                    Util.loginSuccess(context);
                    // finishActivity runs before analytics and the callback, so the screen closes
                    // even if a later step throws.
                    fragment.finishActivity();
                    Analytics.getInstance().login(userInfo.getUid(), userInfo.getUsername());
                    result.setUid(userInfo.getUid());
                    result.setUserName(userInfo.getUsername());
                    result.setToken(userInfo.getAccessToken());
                    listener.callback(2000, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1001:
                try {
                    LoginBean data = (LoginBean) msg.obj;
                    // The user is saved through UserDao and set as SDK7477.userInfo before the
                    // callback runs.
                    userInfo = new UserInfo(data);
                    UserDao.getInstance().saveUser(userInfo);
                    SDK7477.userInfo = userInfo;
                    Util.loginSuccess(context);
                    fragment.finishActivity();
                    // The account type and msg.arg1 choose the analytics event. Type 1 logs
                    // register when arg1 is 12 and login otherwise. Type 3 logs a phone login.
                    // Type 2 logs a device login when arg1 is 15 and a tourist login otherwise.
                    // Any other type logs nothing. For example, accountType 2 with arg1 15 calls
                    // loginByDevice.
                    if (userInfo.getAccountType() == 1) {
                        if (msg.arg1 == flagRegister) {
                            Analytics.getInstance().register(userInfo.getUid(), userInfo.getUsername());
                        } else {
                            Analytics.getInstance().login(userInfo.getUid(), userInfo.getUsername());
                        }
                    } else if (userInfo.getAccountType() == 3) {
                        Analytics.getInstance().loginWithPhone(userInfo.getUid(), userInfo.getUsername());
                    } else if (userInfo.getAccountType() == 2) {
                        if(msg.arg1 == flagDeviceLogin){
                            Analytics.getInstance().loginByDevice(userInfo.getUid(), userInfo.getUsername());
                        }else{
                            Analytics.getInstance().touristLogin(userInfo.getUid(), userInfo.getUsername());
                        }
                    }
                    result.setUid(userInfo.getUid());
                    result.setUserName(userInfo.getUsername());
                    result.setToken(userInfo.getAccessToken());
                    listener.callback(2000, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1002:
                try {
                    // A cancel carries only a localized message with code 2002; uid, user name and
                    // token stay unset.
                    result.setMsg(context.getString(R.string.sdk7477_login_cancel));
                    listener.callback(2002, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1003:
                try {
                    // A non-null obj must be a String and is logged and forwarded as it is;
                    // otherwise the generic failure string from resources is sent.
                    if (msg.obj != null) {
                        msgString = (String) msg.obj;
                        logger.error(msgString);
                    } else {
                        msgString = context.getString(R.string.sdk7477_login_fail);
                    }
                    result.setMsg(msgString);
                    listener.callback(2001, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
