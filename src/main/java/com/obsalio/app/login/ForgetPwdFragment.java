/*
 * Runs a two-step password reset for a username. First the user requests and enters an SMS code;
 * once the server accepts it, the user enters and confirms a new password. onClick validates input
 * and calls sendNetwork, which builds signed GET parameters for one of three ServerConfig URLs and
 * passes the same URL as the request tag. onRequestSuccess matches on that tag to swap the visible
 * step layout or finish the activity. If a username arrives in the arguments, the account field is
 * locked and a code is requested as soon as the view is built.
 */
package com.obsalio.app.login;

import android.os.Bundle;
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
import com.obsalio.bean.ObjectBean;
import com.obsalio.handler.LoginHandler;
import com.obsalio.handler.SmsCountDownTimer;
import com.obsalio.util.Logger;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

public final class ForgetPwdFragment extends BaseSdkFragment {
	
	/**
	 * Created in initVariables and tied to the account, code and send-button views in
	 * initContentView, so initVariables must run first. It is started before each code request,
	 * reset on any failed request or nonzero ret, and cancelled in onDestroy.
	 */
	private SmsCountDownTimer smsCountdown;
	/**
	 * Preset from the fragment arguments, then overwritten from the account field on every
	 * next-step click.
	 */
	private String username;
	/**
	 * Holds the encoded password from the latest reset attempt, which is sent as pr_info.
	 */
	private String newPwdHash;
	private final Logger logger = Logger.getInstance();
	/**
	 * Released in onDetach.
	 */
	private LoginHandler resultHandler;
	
	private View smsStepLayout;
    private EditText accountInput;
    private EditText smsCodeInput;
    private Button getSmsButton;
    private View resetStepLayout;
    /**
     * These four are package-private so PasswordToggleListener can switch the fields' masking.
     */
    EditText pwdInput;
    EditText pwdConfirmInput;
    CheckBox showPwdBox;
    CheckBox showPwdConfirmBox;
    private Button nextStepButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initVariables() {
		
		final Bundle bundle = getArguments();
		
		if ( bundle==null ) {
			logger.info("bundle is null");
		} else {
			// When the key is missing, getString returns null, so username stays null and the user
			// types the account instead.
			username = bundle.getString("KEY_FMT_EXTRAS");
		}
		
		resultHandler = new LoginHandler(mActivity, this);
		smsCountdown = new SmsCountDownTimer();
	}

	@Override
	protected View initContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The view tree is inflated and wired only once. The username block below sits outside
		// this check, so a preset username requests a fresh code every time this method runs.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.sdk7477_fmt_forgetpwd,
					container, false);
			
			mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
			mImgLogoL.setVisibility(View.VISIBLE);
			
			mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
			mImgClose.setOnClickListener(this);
			mImgClose.setVisibility(View.VISIBLE);
			
			mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
			mImgHelp.setOnClickListener(this);
			mImgHelp.setVisibility(View.GONE);
			
			mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
			mTVTitle.setText(getString(R.string.sdk7477_forgetpwd_title));
			
			smsStepLayout = findViewById(R.id.sdk7477_forgetpwd_ll_first);
			accountInput = (EditText) findViewById(R.id.sdk7477_forgetpwd_acn);
			smsCodeInput = (EditText) findViewById(R.id.sdk7477_forgetpwd_smscode);
			getSmsButton = (Button) findViewById(R.id.sdk7477_forgetpwd_getsms);
			getSmsButton.setOnClickListener(this);
			// Must follow the lookups of these three views, since they are handed to the timer
			// here.
			smsCountdown.bind(mContext, accountInput, smsCodeInput, getSmsButton);

			resetStepLayout = findViewById(R.id.sdk7477_forgetpwd_ll_second);
			pwdInput = (EditText) findViewById(R.id.sdk7477_forgetpwd_pwd);
			pwdConfirmInput = (EditText) findViewById(R.id.sdk7477_forgetpwd_pwd2);
			showPwdConfirmBox = (CheckBox) findViewById(R.id.sdk7477_forgetpwd_eye2);
			showPwdConfirmBox.setOnCheckedChangeListener(toggleListener);
			showPwdBox = (CheckBox) findViewById(R.id.sdk7477_forgetpwd_eye);
			showPwdBox.setOnCheckedChangeListener(toggleListener);
			nextStepButton = (Button) findViewById(R.id.sdk7477_forgetpwd_nextstep);
			nextStepButton.setOnClickListener(this);
		}
		
		// Follows the same order as a manual send click: the countdown starts before the request
		// goes out. No waiting dialog is shown for a code send.
		if (username != null) {
			accountInput.setText(username);
			accountInput.setEnabled(false);
			accountInput.setFocusable(false);
			
			//直接执行获取验证码
			smsCountdown.startCountdown();
			sendNetwork(ServerConfig.getInstance().sendMsmCodeByUserUrl, "", username);
		}
		
		return mContentView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		smsCountdown.cancel();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		resultHandler.release();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		
		// An empty account only shows a warning; the countdown is not started and nothing is sent.
		if (view == getSmsButton) {
			String acn = accountInput.getText().toString();
			if ( TextUtils.isEmpty(acn) ) {
				ToastUtil.showResId(mContext, R.string.sdk7477_no_username_warning);
				return;
			}
			smsCountdown.startCountdown();
			sendNetwork(ServerConfig.getInstance().sendMsmCodeByUserUrl, "", acn);
		
			
		} else if (view == nextStepButton) {
			
			// The visible layout decides what the button does. While the SMS layout shows, it
			// checks the code; after onRequestSuccess swaps in the reset layout, it submits the
			// new password.
			if (smsStepLayout.getVisibility() == View.VISIBLE) {
				
				username = accountInput.getText().toString();
				String smscode = smsCodeInput.getText().toString();
				if ( TextUtils.isEmpty(username) ) {
					ToastUtil.showResId(mContext, R.string.sdk7477_no_username_warning);
				} else if ( TextUtils.isEmpty(smscode) ) {
					ToastUtil.showResId(mContext, R.string.sdk7477_no_ver_code_warning);
				} else {
					// Only this check and the reset request show a waiting dialog.
					sendNetwork(ServerConfig.getInstance().checkMsmCodeByUserUrl, getString(R.string.sdk7477_please_waiting), username, smscode);
				}
				
			} else if (resetStepLayout.getVisibility() == View.VISIBLE) {
				
				username = accountInput.getText().toString();
				String pwd = pwdInput.getText().toString();
				String pwdTemp = pwdConfirmInput.getText().toString();
				if ( TextUtils.isEmpty(username) ) {
					ToastUtil.showResId(mContext, R.string.sdk7477_no_username_warning);
				} else if ( TextUtils.isEmpty(pwd) ) {
					showTipToast(getString(R.string.sdk7477_no_new_pwd_warning));
					return;
				} else if ( TextUtils.isEmpty(pwdTemp) ) {
					showTipToast(getString(R.string.sdk7477_no_again_pwd_warning));
					return;
				} else {
					// Both entries are trimmed before they are compared, so " abc" and "abc "
					// match, and "abc" is what gets encoded.
					pwd = pwd.trim();
					pwdTemp = pwdTemp.trim();
					if ( !pwd.equals(pwdTemp) ) {
						showTipToast(getString(R.string.sdk7477_pwd_inconsistent));
						return;
					}
					ServerConfig.getInstance();
					// The trimmed password passes through ServerConfig.encodeUrlSafe, and the
					// result travels as pr_info.
					newPwdHash = ServerConfig.encodeUrlSafe(pwd);
					sendNetwork(ServerConfig.getInstance().resetPwdUrl, getString(R.string.sdk7477_please_waiting), username, newPwdHash);
				}
				
			}
		}		
	}
	
	/**
	 * One listener instance serves both eye check boxes.
	 */
	private CompoundButton.OnCheckedChangeListener toggleListener = new PasswordToggleListener(this);
	
	@Override
    public boolean getBackPressed() {
        return super.getBackPressed();
    }
	
	@Override
	public void sendNetwork(String what, String msg, String... p) {
		// A non-empty msg shows a loading dialog. Cancelling it only dismisses the dialog and
		// leaves the request alone.
		if ( Util.notEmpty(msg) ) showLoading(msg, new DismissOnCancelListener(this));
		// Each branch puts appid, username, the step's extra value and a millisecond timestamp
		// into the map. It signs them with the app key, then adds sign, so sign is not part of its
		// own input. A URL that matches no branch sends nothing.
		Map<String, String> params = new HashMap<String, String>();
		
		if ( ServerConfig.getInstance().sendMsmCodeByUserUrl.equals(what) ) {  //通过用户名重置密码发送验证码
			params.put("appid", SDK7477.getInstance().getAppId(mContext));
			params.put("username", p[0]);
			params.put("ts", System.currentTimeMillis()+"");
			String sign = Util.getSign(params, SDK7477.getInstance().getAppKey(mContext));
			params.put("sign", sign);
			sendGET(ServerConfig.getInstance().sendMsmCodeByUserUrl, params, this, ServerConfig.getInstance().sendMsmCodeByUserUrl);
		
		} else if ( ServerConfig.getInstance().checkMsmCodeByUserUrl.equals(what) ) {  //检查使用用户名验证短信
			params.put("appid", SDK7477.getInstance().getAppId(mContext));
			params.put("username", p[0]);
			params.put("code", p[1]);
			params.put("ts", System.currentTimeMillis()+"");
			String sign = Util.getSign(params, SDK7477.getInstance().getAppKey(mContext));
			params.put("sign", sign);
			sendGET(ServerConfig.getInstance().checkMsmCodeByUserUrl, params, this, ServerConfig.getInstance().checkMsmCodeByUserUrl);
		
		} else if ( ServerConfig.getInstance().resetPwdUrl.equals(what) ) {  //使用用户名重置密码
			params.put("appid", SDK7477.getInstance().getAppId(mContext));
			params.put("username", p[0]);
			params.put("pr_info", p[1]);
			params.put("ts", System.currentTimeMillis()+"");
			String sign = Util.getSign(params, SDK7477.getInstance().getAppKey(mContext));
			params.put("sign", sign);
			sendGET(ServerConfig.getInstance().resetPwdUrl, params, this, ServerConfig.getInstance().resetPwdUrl);
		}
	}
	
    @Override
    public void onRequestSuccess(String what, Object t) {
        super.onRequestSuccess(what, t);
         
        // Any reply first dismisses the loading dialog, if one was shown.
        removeLoading();
        resultHandler.obtainMessage();
        
        if ( ServerConfig.getInstance().sendMsmCodeByUserUrl.equals(what) ) {  //by username send msm code
            ObjectBean b = (ObjectBean) t;
            // A ret of 0 means success. Any other value toasts the server message and resets the
            // countdown.
            if (b.getRet() == 0) {
                logger.info("by username send smscode success");
            } else {
                ToastUtil.show(mContext, b.getMsg());
                smsCountdown.resetCountdown();
            }
             
             
        } if (ServerConfig.getInstance().checkMsmCodeByUserUrl.equals(what)) {
             
        	ObjectBean b = (ObjectBean) t;
            // The code was accepted, so the view switches to the reset step and relabels the
            // button. The next click then takes the reset branch of onClick.
            if (b.getRet() == 0) {
            	smsStepLayout.setVisibility(View.GONE);
            	resetStepLayout.setVisibility(View.VISIBLE);
            	nextStepButton.setText(getString(R.string.sdk7477_done));
            	
            } else {
                ToastUtil.show(mContext, b.getMsg());
                smsCountdown.resetCountdown();
            }
            
         
        
        } if (ServerConfig.getInstance().resetPwdUrl.equals(what)) {
        	
        	ObjectBean b = (ObjectBean) t;
			// On success the hosting activity is finished. On failure the form stays filled in, so
			// the user can submit again.
			if ( b.getRet() == 0 ) {
				showSuccessToast("", getString(R.string.sdk7477_msg_resetpwd_success));
				finishActivity();
			} else {
				logger.error(b.getMsg());
				ToastUtil.show(mContext, b.getMsg());
			}
		}
    }

    @Override
    public void onRequestFail(String what, Throwable t) {
        super.onRequestFail(what, t);
        // A network failure on any of the three steps resets the countdown, including a code check
        // or a password reset.
        removeLoading();
        ToastUtil.show(mContext, t.getMessage());
        smsCountdown.resetCountdown();
        ServerConfig.getInstance();
        ServerConfig.getInstance();
        ServerConfig.getInstance();
    }

}
