/*
 * Registration screen with two steps: username and password, then an optional real-name form. The
 * next button checks the credentials and encodes the password. If the real-name rule is on, it
 * swaps to the ID-card form; otherwise it sends a signed GET through sendNetwork, whose reply
 * arrives in onRequestSuccess or onRequestFail. The ID-card submit sends a signed request through
 * the HTTP service with RegisterCallback. Both success paths send the completed login data to the
 * LoginHandler, which is released on detach.
 */
package com.obsalio.app.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.config.ServerConfig;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.handler.LoginHandler;
import com.obsalio.util.Logger;
import com.obsalio.util.NetworkUtils;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public final class RegisterFragment extends BaseSdkFragment {

    private View unameLayout;
    private EditText accountEdit;
    /**
     * Package-visible, like the two checkboxes and the next button below, because
     * PasswordVisibilityListener reads them directly.
     */
    EditText passwordEdit;
    CheckBox passwordEyeCheckBox;
    CheckBox pactCheckBox;
    Button nextButton;

    private View idCardLayout;
    private EditText realNameEdit;
    private EditText idNumberEdit;
    private Button submitButton;

    /**
     * Set when the next button is pressed and reused by the ID-card submit, so the second step
     * depends on the first having run in this fragment instance.
     */
    private String username;
    /**
     * Result of ServerConfig.encodeUrlSafe on the typed password; it is sent as pr_info and stored
     * as the login data's prinfo.
     */
    private String encryptedPassword;
    /**
     * Taken from Build.MODEL and used as the nickname of a newly registered account.
     */
    String deviceModel;

    final Logger logger = Logger.getInstance();

    /**
     * Created in initVariables and released in onDetach; RegisterCallback also posts messages to
     * it.
     */
    LoginHandler messageHandler;

    /**
     * A single listener instance is registered on both the eye box and the agreement box.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new PasswordVisibilityListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
        messageHandler = new LoginHandler(mActivity, this);
        deviceModel = Build.MODEL;
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and wired only on the first call. Later calls reuse the cached view
        // and run only the steps after this block.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_register, container, false);

            // Header setup: the centred logo and the back arrow are shown, while close and help
            // start hidden.
            mImgLogoC = (ImageView) findViewById(R.id.sdk7477_header_logo_c);
            mImgLogoC.setVisibility(View.VISIBLE);
            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.GONE);
            mImgBack = (ImageView) findViewById(R.id.sdk7477_header_back);
            mImgBack.setOnClickListener(this);
            mImgBack.setVisibility(View.VISIBLE);
            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.GONE);
            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
            mTVTitle.setText(getString(R.string.sdk7477_title_register_uname));

            pactCheckBox = (CheckBox) findViewById(R.id.sdk7477_pact_cbox);
            pactCheckBox.setOnCheckedChangeListener(checkedChangeListener);
            findViewById(R.id.sdk7477_pact_ll).setOnClickListener(this);

            unameLayout = findViewById(R.id.sdk7477_rgt_uname);
            accountEdit = (EditText) findViewById(R.id.sdk7477_rgtname_acn);
            passwordEdit = (EditText) findViewById(R.id.sdk7477_rgtname_pwd);
            passwordEyeCheckBox = (CheckBox) findViewById(R.id.sdk7477_rgtname_eye);
            passwordEyeCheckBox.setOnCheckedChangeListener(checkedChangeListener);
            nextButton = (Button) findViewById(R.id.sdk7477_rgtname_btn_enter);
            nextButton.setOnClickListener(this);

            idCardLayout = findViewById(R.id.sdk7477_rgt_idcard);
            realNameEdit = (EditText) findViewById(R.id.sdk7477_idcard_rname);
            idNumberEdit = (EditText) findViewById(R.id.sdk7477_idcard_num);
            submitButton = (Button) findViewById(R.id.sdk7477_idcard_operat);
            submitButton.setOnClickListener(this);

        }

        // 以下地方代码需要每次都执行
        // 如果开启注册实名认证，修改按钮文字
        if (Util.isOpenRgtFCM(mContext)) {
            // When the real-name rule is on, the first button leads to the ID form and the second
            // one performs the registration, so both labels change.
            nextButton.setText(getString(R.string.sdk7477_next_step));
            submitButton.setText(getString(R.string.sdk7477_sign_up_now));
        }

        // 如果是登陆状态,显示×
        if (Util.isLogined(mContext)) {
            // When a user is already logged in, the close button is shown so the screen can be
            // dismissed.
            mImgHelp.setVisibility(View.GONE);
            mImgClose.setVisibility(View.VISIBLE);
        }

        return mContentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the LoginHandler that was created in initVariables.
        messageHandler.release();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back from the ID-card form returns to the username form. Back from the username form
        // opens LoginFragment with KEY_FMT_EXTRAS set to true. Both paths return before
        // super.onClick.
        if (v == mImgBack) {
            if (idCardLayout.getVisibility() == View.VISIBLE) {
                mTVTitle.setText(getString(R.string.sdk7477_title_register_uname));
                unameLayout.setVisibility(View.VISIBLE);
                idCardLayout.setVisibility(View.GONE);
            } else {
                Bundle args = new Bundle();
                args.putBoolean("KEY_FMT_EXTRAS", true);
                LoginFragment loginFragment = new LoginFragment();
                loginFragment.setArguments(args);
                replaceFragment(loginFragment, "LoginFragment");
            }
            return;
        } else if (id == R.id.sdk7477_pact_ll) {
            // 用户协议
            if (Util.isFastDoubleClick())
                return;
            // Opens the agreement URL in SDKActivity at the HTMLWEB position, full screen and not
            // cancelable. Fast double clicks are ignored before this point.
            Bundle args = new Bundle();
            args.putString("KEY_FMT_EXTRAS", ServerConfig.getInstance().agreementUrl);
            Intent intent = new Intent();
            intent.putExtras(args);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_THEME", R.style.sdk7477_activity_full_screen);
            intent.putExtra("KEY_POSITION", SDKActivity.HTMLWEB);
            intent.setClass(mContext, SDKActivity.class);
            mContext.startActivity(intent);
        } else if (v == nextButton) {
            // 账号密码注册页面点击"下一步"/"立即注册"按钮

            username = accountEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            // Checks run in this order: empty username, empty password, then illegal characters in
            // each. The first failure shows its toast and stops.
            if (TextUtils.isEmpty(username)) {
                showTipToast(getString(R.string.sdk7477_no_username_warning));
                return;
            } else if (TextUtils.isEmpty(password)) {
                showTipToast(getString(R.string.sdk7477_no_password_warning));
                return;
            }
            if (Util.isTextIllegal(username)) {
                showTipToast(getString(R.string.sdk7477_username_wrong_char_warning));
                return;
            } else if (Util.isTextIllegal(password)) {
                showTipToast(getString(R.string.sdk7477_password_wrong_char_warning));
                return;
            }

            // The password is encoded before the branch so the ID-card step can reuse the stored
            // result.
            encryptedPassword = ServerConfig.getInstance().encodeUrlSafe(password);

            // 注册需要实名认证
            if (Util.isOpenRgtFCM(mContext)) {
                // 隐藏掉密码框和下一步按钮
                mTVTitle.setText(getString(R.string.sdk7477_title_idcard));
                // Only the forms are switched here, with no request sent; registration then
                // happens on submit.
                idCardLayout.setVisibility(View.VISIBLE);
                unameLayout.setVisibility(View.GONE);
                return;
            } else {
                // Without the real-name rule, registration is sent at once, with the username and
                // the encoded password passed as args[0] and args[1].
                sendNetwork(ServerConfig.getInstance().registerUrl, getString(R.string.sdk7477_registering_progress), username, encryptedPassword);
            }
        } else if (v == submitButton) {
            String realName = realNameEdit.getText().toString();
            String idNumber = idNumberEdit.getText().toString();
            // When the ID-verification flag is on and both fields are empty, the name and number
            // from string resources are sent instead. If only one field is empty, its warning is
            // shown.
            if (Util.isOpenDVFCM(mContext) && TextUtils.isEmpty(realName) && TextUtils.isEmpty(idNumber)) {
                realName = getString(R.string.sdk7477_idcard_name);
                idNumber = getString(R.string.sdk7477_idcard_number);
                registerWithIdCard(username, encryptedPassword, realName, idNumber);
                return;
            } else if (TextUtils.isEmpty(realName)) {
                showTipToast(getString(R.string.sdk7477_no_realname_warning));
                return;
            } else if (TextUtils.isEmpty(idNumber)) {
                showTipToast(getString(R.string.sdk7477_no_idcard_warning));
                return;
            } else {
                registerWithIdCard(username, encryptedPassword, realName, idNumber);
            }
        }
        // Clicks that matched no branch above, such as close and help, reach the base handler
        // here, as do branches that did not return.
        super.onClick(v);
    }

    @Override
    public boolean getBackPressed() {
        return false;
    }


    /**
     * Builds the real-name request. Appid, username, pr_info, idcard and a millisecond timestamp
     * are signed with the app key, and only then are the signature and realname added, so realname
     * is not part of the signed set. The message is obtained before the call is enqueued and
     * passed to RegisterCallback.
     */
    private void registerWithIdCard(String username, String password, String name, String cardID) {
        Message msg = messageHandler.obtainMessage();

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("appid", SDK7477.getInstance().getAppId(mContext));
        paramsMap.put("username", username);
        paramsMap.put("pr_info", password);
        paramsMap.put("idcard", cardID);
        paramsMap.put("ts", "" + System.currentTimeMillis());
        String strSign = Util.getSign(paramsMap, SDK7477.getInstance().getAppKey(mContext));
        paramsMap.put("sign", strSign);
        paramsMap.put("realname", name);
        Call<ObjectBean<LoginBean>> call = mHttpService.rgtByRname(paramsMap);
        call.enqueue(new RegisterCallback(this, password, cardID, msg));
    }

    @Override
    public void sendNetwork(String url, String loadingMsg, String... args) {

        // Returns before any loading dialog is shown when the network is unavailable.
        if (NetworkUtils.isNetworkUnavailable(mContext)) {
            ToastUtil.show(mContext, getString(R.string.sdk7477_network_exception));
            return;
        }

        // 加载数据
        if (Util.notEmpty(loadingMsg)) {// 加载提示

            // The dialog can be cancelled through RegisterCancelListener; onRequestSuccess and
            // onRequestFail both remove it.
            showLoading(loadingMsg, new RegisterCancelListener(this));

        }

        Map<String, String> params = new HashMap<>();
        // Only the register URL is handled here. Its params are signed like those in
        // registerWithIdCard but without idcard and realname, and onRequestSuccess later compares
        // the URL it receives with this one.
        if (ServerConfig.getInstance().registerUrl.equals(url)) {
            params.put("appid", SDK7477.getInstance().getAppId(mContext));
            params.put("username", args[0]);
            params.put("pr_info", args[1]);
            params.put("ts", "" + System.currentTimeMillis());
            String strSign = Util.getSign(params, SDK7477.getInstance().getAppKey(mContext));
            params.put("sign", strSign);
            sendGET(ServerConfig.getInstance().registerUrl, params, this, ServerConfig.getInstance().registerUrl);
        }
    }

    @Override
    public void onRequestSuccess(String url, Object objData) {
        super.onRequestSuccess(url, objData);
        removeLoading();

        Message msg = messageHandler.obtainMessage();

        if (ServerConfig.getInstance().registerUrl.equals(url)) {
            try {
                // The cast assumes sendGET delivers an ObjectBean of LoginBean for this URL; any
                // exception from the cast or the data is printed and dropped.
                ObjectBean<LoginBean> objectBean = (ObjectBean<LoginBean>) objData;
                if (objectBean.getRet() == 0) { // 正确

                    // The completion matches RegisterCallback except that no ID number is set, and
                    // the handler gets the same what and arg1 values.
                    objectBean.data.setPrinfo(encryptedPassword);
                    objectBean.data.setNickname(deviceModel);
                    objectBean.data.setAccountType(1);

                    msg.obj = objectBean.data;
                    msg.arg1 = 12;
                    msg.what = 1001;
                    messageHandler.sendMessage(msg);
                } else {
                    ToastUtil.show(mContext, objectBean.getMsg());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestFail(String url, Throwable error) {
        super.onRequestFail(url, error);
        removeLoading();
        ServerConfig.getInstance();

        // Failures for any URL reach the handler as what 1003, with the error message as obj.
        Message message = messageHandler.obtainMessage();
        message.obj = error.getMessage();
        message.what = 1003;
        messageHandler.sendMessage(message);
    }

}
