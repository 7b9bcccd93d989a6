package com.obsalio.app.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;
import com.obsalio.config.ServerConfig;
import com.obsalio.handler.SmsCountDownTimer;
import com.obsalio.util.Logger;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 游客账号激活：账号密码激活、手机号激活、实名认证激活
 */
public final class ActiveFragment extends BaseSdkFragment {

    final Logger logger = Logger.getInstance();

    /**
     * 是否手机号激活
     */
    boolean phoneLogin;
    String nickname;

    /**
     * 消息队列，激活成功后更新账号并退出
     */
    Handler handler;
    SmsCountDownTimer countDown;

    CheckBox agreeBox;
    CheckBox showPasswordBox;
    EditText passwordInput;
    Button accountLoginButton;
    Button phoneLoginButton;

    private View unameView;
    private View phoneView;
    private View idCardView;
    private EditText accountInput;
    private EditText phoneInput;
    private EditText codeInput;
    private Button sendSmsButton;
    private EditText realNameInput;
    private EditText idNumberInput;
    private Button idCardButton;
    private TextView touristText;

    private String username;
    private String encryptedPassword;

    /**
     * 复选框选择监听
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new ActiveCheckedListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
        Bundle args = getArguments();
        if (args == null) {
            logger.info("getArguments() is null");
        } else {
            phoneLogin = !args.getBoolean("KEY_FMT_EXTRAS");
        }
        nickname = Build.MODEL;
        handler = new Handler(new ActiveHandlerCallback(this));
        countDown = new SmsCountDownTimer();
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_active, container, false);

            mImgLogoC = (ImageView) findViewById(R.id.sdk7477_header_logo_c);
            mImgLogoC.setVisibility(View.VISIBLE);
            mImgBack = (ImageView) findViewById(R.id.sdk7477_header_back);
            mImgBack.setOnClickListener(this);
            mImgBack.setVisibility(View.VISIBLE);
            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.VISIBLE);
            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.GONE);
            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);

            // 当前游客账号
            touristText = (TextView) findViewById(R.id.sdk7477_active_account);

            // 用户协议
            findViewById(R.id.sdk7477_pact_ll).setOnClickListener(this);
            agreeBox = (CheckBox) findViewById(R.id.sdk7477_pact_cbox);
            agreeBox.setOnCheckedChangeListener(checkedListener);

            // 账号密码激活
            unameView = findViewById(R.id.sdk7477_active_uname);
            accountInput = (EditText) findViewById(R.id.sdk7477_loginbyname_acn);
            passwordInput = (EditText) findViewById(R.id.sdk7477_loginbyname_pwd);
            showPasswordBox = (CheckBox) findViewById(R.id.sdk7477_loginbyname_eye);
            showPasswordBox.setOnCheckedChangeListener(checkedListener);
            accountLoginButton = (Button) findViewById(R.id.sdk7477_loginbyname_btn_enter);
            accountLoginButton.setOnClickListener(this);

            // 手机号激活
            phoneView = findViewById(R.id.sdk7477_active_phone);
            phoneInput = (EditText) findViewById(R.id.sdk7477_loginbyphone_acn);
            codeInput = (EditText) findViewById(R.id.sdk7477_loginbyphone_pwd);
            sendSmsButton = (Button) findViewById(R.id.sdk7477_loginbyphone_sms);
            sendSmsButton.setOnClickListener(this);
            phoneLoginButton = (Button) findViewById(R.id.sdk7477_loginbyphone_btn_enter);
            phoneLoginButton.setOnClickListener(this);
            countDown.bind(mContext, phoneInput, codeInput, sendSmsButton);

            // 实名认证
            idCardView = findViewById(R.id.sdk7477_active_idcard);
            realNameInput = (EditText) findViewById(R.id.sdk7477_idcard_rname);
            idNumberInput = (EditText) findViewById(R.id.sdk7477_idcard_num);
            idCardButton = (Button) findViewById(R.id.sdk7477_idcard_operat);
            idCardButton.setOnClickListener(this);
        }

        if (getUserInfo() != null) {
            touristText.setText(getString(R.string.sdk7477_tourist_account_) + getUserInfo().getUsername());
        }
        // 开启激活实名认证时，账号密码之后还需填写身份证
        if (Util.isOpenActiveFCM(mContext)) {
            accountLoginButton.setText(getString(R.string.sdk7477_next_step));
        }
        idCardView.setVisibility(View.GONE);
        if (phoneLogin) {
            mTVTitle.setText(getString(R.string.sdk7477_active_phone_title));
            phoneView.setVisibility(View.VISIBLE);
            unameView.setVisibility(View.GONE);
        } else {
            mTVTitle.setText(getString(R.string.sdk7477_active_account_title));
            unameView.setVisibility(View.VISIBLE);
            phoneView.setVisibility(View.GONE);
        }
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countDown.cancel();
    }

    @Override
    public boolean getBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v == mImgBack) {
            if (idCardView.getVisibility() == View.VISIBLE) {
                // 返回账号密码页
                mTVTitle.setText(getString(R.string.sdk7477_active_account_title));
                unameView.setVisibility(View.VISIBLE);
                idCardView.setVisibility(View.GONE);
            } else {
                // 返回选择激活方式
                Bundle args = new Bundle();
                args.putBoolean("KEY_FMT_EXTRAS", true);
                LoginSetFragment fragment = new LoginSetFragment();
                fragment.setArguments(args);
                replaceFragment(fragment, "LoginSetFragment");
            }
            return;
        } else if (id == R.id.sdk7477_pact_ll) {
            if (Util.isFastDoubleClick()) {
                return;
            }
            // 用户协议
            Bundle args = new Bundle();
            args.putString("KEY_FMT_EXTRAS", ServerConfig.getInstance().agreementUrl);
            Intent intent = new Intent(mContext, SDKActivity.class);
            intent.putExtras(args);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_THEME", R.style.sdk7477_activity_full_screen);
            intent.putExtra("KEY_POSITION", SDKActivity.HTMLWEB);
            mContext.startActivity(intent);
        } else if (v == sendSmsButton) {
            String phone = phoneInput.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                showTipToast(getString(R.string.sdk7477_no_phone_num_warning));
                return;
            } else if (phone.length() != 11) {
                showTipToast(getString(R.string.sdk7477_phone_error));
                return;
            }
            countDown.startCountdown();
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            mHttpService.sendSMSCode(params).enqueue(new ActiveSmsCallback(this));
        } else if (v == phoneLoginButton) {
            String phone = phoneInput.getText().toString();
            String code = codeInput.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                showTipToast(getString(R.string.sdk7477_no_phone_num_warning));
                return;
            } else if (phone.length() != 11) {
                showTipToast(getString(R.string.sdk7477_phone_error));
                return;
            } else if (TextUtils.isEmpty(code)) {
                showTipToast(getString(R.string.sdk7477_no_ver_code_warning));
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("appid", SDK7477.getInstance().getAppId(mContext));
            params.put("uid", getUserInfo().getUid());
            params.put("phone", phone);
            params.put("code", code);
            params.put("ts", System.currentTimeMillis() + "");
            params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
            mHttpService.activeByPhone(params).enqueue(new PhoneActivateCallback(this, phone));
        } else if (v == accountLoginButton) {
            username = accountInput.getText().toString();
            String password = passwordInput.getText().toString();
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
            encryptedPassword = ServerConfig.getInstance().encodeUrlSafe(password);
            if (Util.isOpenActiveFCM(mContext)) {
                // 需要实名认证，显示身份证输入
                mTVTitle.setText(getString(R.string.sdk7477_title_idcard));
                idCardView.setVisibility(View.VISIBLE);
                unameView.setVisibility(View.GONE);
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("appid", SDK7477.getInstance().getAppId(mContext));
            params.put("uid", getUserInfo().getUid());
            params.put("username", username);
            params.put("pr_info", encryptedPassword);
            params.put("ts", System.currentTimeMillis() + "");
            params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
            mHttpService.activeByUname(params).enqueue(new AccountActivateCallback(this, encryptedPassword));
        } else if (v == idCardButton) {
            String realName = realNameInput.getText().toString();
            String idNumber = idNumberInput.getText().toString();
            if (TextUtils.isEmpty(realName)) {
                showTipToast(getString(R.string.sdk7477_no_realname_warning));
                return;
            } else if (TextUtils.isEmpty(idNumber)) {
                showTipToast(getString(R.string.sdk7477_no_idcard_warning));
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("appid", SDK7477.getInstance().getAppId(mContext));
            params.put("uid", getUserInfo().getUid());
            params.put("username", username);
            params.put("pr_info", encryptedPassword);
            params.put("idcard", idNumber);
            params.put("ts", System.currentTimeMillis() + "");
            params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
            params.put("realname", realName);
            mHttpService.activeByRname(params).enqueue(new RealNameActivateCallback(this, encryptedPassword, idNumber));
        }
        super.onClick(v);
    }
}
