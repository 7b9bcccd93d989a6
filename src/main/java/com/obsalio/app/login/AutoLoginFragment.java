/*
 * Runs an automatic login as soon as the view is created, choosing the route by the loginMode
 * argument. Mode 2 enters as a tourist, and mode 10 logs in by device identifier after the
 * phone-state permission is granted. Any other mode checks the token of a UserInfo passed in the
 * arguments. initVariables must run first, because it sets loginMode and accountInfo and creates
 * messageHandler. Each request is answered by its own callback class, which reads this fragment's
 * package-visible fields. That callback either posts the result to messageHandler or swaps in a
 * manual login fragment.
 */
package com.obsalio.app.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.config.ServerConfig;
import com.obsalio.data.UserInfo;
import com.obsalio.handler.LoginHandler;
import com.lanrenia.sdk.util.DeviceIdUtil;
import com.obsalio.util.Logger;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;
import com.obsalio.util.VersionUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public final class AutoLoginFragment extends BaseSdkFragment {

    private TextView accountView;
    /**
     * Package-visible because LoginCountDownTimer writes the remaining seconds into it.
     */
    TextView countdownView;
    private Button operateButton;

    /**
     * 登录方式,取自参数
     */
    private int loginMode;

    //权限设备请求码
    private final int permissionRequestCode = 1;

    /**
     * 游客登录用到的数据
     */
    String touristUid;

    /**
     * 登录结果消息处理
     */
    LoginHandler messageHandler;
    /**
     * 从参数或游客记录获取的账号信息
     */
    UserInfo accountInfo;
    /**
     * Shared with the callback classes, which log through the fragment instead of keeping their
     * own logger.
     */
    final Logger logger = Logger.getInstance();
    /**
     * 登录用户名
     */
    String username;
    /**
     * pr_info
     */
    String prInfo;

    /**
     * 显示的昵称,默认为设备型号
     */
    String deviceModel;

    public AutoLoginFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override

    protected final void initVariables() {
        Bundle extras = getArguments();
        if (extras != null) {
            // A missing key gives -1 and missing arguments leave 0; both fall to the default
            // branch of initContentView.
            loginMode = extras.getInt("KEY_FMT_EXTRAS", -1);
            // May be null; the default branch then sends no request and the screen stays as
            // inflated.
            accountInfo = (UserInfo) extras.getSerializable("param1");
        }
        // Created before any request is enqueued, because every callback posts its result through
        // this handler.
        messageHandler = new LoginHandler(mActivity, this);
        // Default nickname; deviceLogin resets it, and the other modes overwrite it with the
        // tourist label or the account's display name.
        deviceModel = Build.MODEL;
    }

    @Override
    protected final View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and bound only once, but the switch below runs on every call, so each
        // call starts a new login request.
        if (null == mContentView) {
            mContentView = inflater.inflate(R.layout.sdk7477_login_auto, container, false);
            accountView = (TextView) findViewById(R.id.sdk7477_autoin_tv_acn);
            countdownView = (TextView) findViewById(R.id.sdk7477_autoin_tv_countdown);
            operateButton = (Button) findViewById(R.id.sdk7477_autoin_btn_operat);
            operateButton.setOnClickListener(this);
        }
        switch (loginMode) {
            // 游客登录
            case 2:
                String uid;
                // A null tourist record still sends the request, with an empty uid_trial.
                accountInfo = getTourist();
                if (accountInfo == null) {
                    uid = "";
                } else {
                    uid = accountInfo.getUid();
                }
                // Kept so later tourist retries from CheckTokenCallback or LoginCountDownTimer
                // reuse the same uid.
                touristUid = uid;
                deviceModel = getString(R.string.sdk7477_tourist);
                accountView.setText(deviceModel);
                touristLogin(uid);
                break;
            // 设备登录
            case 10:
                // The runtime check applies only from Marshmallow on; older devices go straight to
                // deviceLogin.
                if (VersionUtil.isAtLeastMarshmallow()) {
                    int readPhoneStatePermission = mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                    if (readPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                            ToastUtil.show(mContext, "Please grant the permission this time");
                        }
                        // The answer arrives in onRequestPermissionsResult under
                        // permissionRequestCode, which then logs in or reports the denial.
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, permissionRequestCode);
                    } else {
                        deviceLogin();
                    }
                } else {
                    deviceLogin();
                }
                break;
            default:
                // Resumes a saved session: the stored token is checked first, and
                // CheckTokenCallback decides whether to reuse it, log in again or fall back.
                if (accountInfo != null) {
                    touristUid = accountInfo.getUid();
                    String accessToken = accountInfo.getAccessToken();
                    // username and prInfo are kept on the fragment because CheckTokenCallback
                    // reads them to build the fallback login.
                    this.username = accountInfo.getUsername();
                    this.prInfo = accountInfo.getPrInfo();
                    logger.info(this.username);
                    // Logs only whether pr_info is present, never its value.
                    logger.info(TextUtils.isEmpty(prInfo) ? "" : "***");
                    if (accountInfo.isTourist()) {
                        deviceModel = getString(R.string.sdk7477_tourist);
                        accountView.setText(deviceModel);
                    } else {
                        deviceModel = accountInfo.getDisplayName();
                        accountView.setText(this.username);
                    }
                    String appId = SDK7477.getInstance().getAppId(mContext);
                    Map<String, String> params = new HashMap<>();
                    params.put("appid", appId);
                    params.put("username", username);
                    params.put("access_token", accessToken);
                    params.put("ts", "" + System.currentTimeMillis());
                    // The sign is computed from the map as it stands, so every other parameter
                    // must be put before this line to be covered by it.
                    params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
                    Call<ObjectBean<DefaultBean>> call = mHttpService.checkToken(params);
                    // The callback reads accountInfo, touristUid, username and prInfo from this
                    // fragment when the reply arrives.
                    call.enqueue(new CheckTokenCallback(this));
                }
                break;
        }
        return mContentView;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // The null check covers a detach before initVariables has created the handler.
        if (messageHandler != null) {
            messageHandler.release();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                getActivity();
                break;

            default:
                break;
        }
    }

    @Override
    public final boolean getBackPressed() {
        return false;
    }

    @Override
    public final void onClick(View v) {
    }

    private CountDownTimer countDownTimer = new LoginCountDownTimer(this);

    /**
     * 设备登录,静默注册
     */
    private void deviceLogin() {
        // ANDROID_ID is tried first, then the IMEI; if both are empty, a username is derived from
        // build properties.
        String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceIdUtil.getImei(mContext);
        }
        username = deviceId;
        if (TextUtils.isEmpty(username)) {
            // 取不到设备标识时由设备信息拼出用户名
            StringBuilder macBuild = new StringBuilder();
            // Builds "35" followed by 13 digits, each the last digit of one Build field's length,
            // giving 15 characters. For example, a MODEL of "Pixel 5" (7 characters) adds 7, so
            // the same build always yields the same name.
            macBuild.append("35").append(Build.BOARD.length() % 10).append(Build.BRAND.length() % 10).
                    append(Build.CPU_ABI.length() % 10).append(Build.DEVICE.length() % 10)
                    .append(Build.DISPLAY.length() % 10).append(Build.HOST.length() % 10)
                    .append(Build.ID.length() % 10).append(Build.MANUFACTURER.length() % 10)
                    .append(Build.MODEL.length() % 10).append(Build.PRODUCT.length() % 10)
                    .append(Build.TAGS.length() % 10).append(Build.TYPE.length() % 10)
                    .append(Build.USER.length() % 10);
            username = macBuild.toString();
        }
        ServerConfig.getInstance();
        prInfo = ServerConfig.encodeUrlSafe("");
        //登录成功后玩家的昵称显示成手机型号
        deviceModel = Build.MODEL;
        accountView.setText(username);
        String appId = SDK7477.getInstance().getAppId(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("username", username);
        params.put("pr_info", prInfo);
        params.put("ts", "" + System.currentTimeMillis());
        // Signed last so that pr_info and ts are covered along with appid and username.
        params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
        Call<ObjectBean<LoginBean>> call = mHttpService.deviceLogin(params);
        // DeviceLoginCallback copies this prInfo onto the returned LoginBean and uses deviceModel
        // as the nickname.
        call.enqueue(new DeviceLoginCallback(this, prInfo));
    }

    /**
     * Package-visible so CheckTokenCallback and LoginCountDownTimer can repeat tourist entry with
     * the stored uid; the uid is sent as given, even when empty.
     */
    final void touristLogin(String uid) {
        String appId = SDK7477.getInstance().getAppId(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("uid_trial", uid);
        params.put("ts", "" + System.currentTimeMillis());
        params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
        Call<ObjectBean<LoginBean>> call = mHttpService.touristEnter(params);
        call.enqueue(new TouristEnterCallback(this));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case permissionRequestCode:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    deviceLogin();
                } else {
                    Message message = messageHandler.obtainMessage();
                    // The denial text travels in message.obj so the handler receives it along with
                    // code 1003.
                    message.obj = getString(R.string.sdk7477_device_not_permissions);
                    // 设备权限被拒绝
                    message.what = 1003;
                    messageHandler.sendMessage(message);
                }
                break;
            default:
                break;
        }
    }
}
