/*
 * Login screen fragment with two modes chosen by the boolean argument KEY_FMT_EXTRAS: phone number
 * plus SMS code, or username plus password. The view setup needs initVariables to have run first,
 * since it binds smsTimer and reads accountList, both created there. Phone login and SMS requests
 * go through mHttpService with PhoneLoginCallback and PhoneSmsCallback. Username login goes
 * through sendNetwork and sendGET and is answered in onRequestSuccess or onRequestFail. Login
 * results are handed to loginHandler as messages, and the listener classes in this package read
 * and write the package-private fields directly, above all accountPopup, accountList and
 * encryptedPassword.
 */
package com.obsalio.app.login;

import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.config.ServerConfig;
import com.obsalio.data.UserInfo;
import com.obsalio.database.UserDao;
import com.obsalio.handler.LoginHandler;
import com.obsalio.handler.SmsCountDownTimer;
import com.obsalio.util.Logger;
import com.obsalio.util.NetworkUtils;
import com.obsalio.util.PreferenceUtils;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;
import com.obsalio.widget.MarqueeTextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 登录
 */
public final class LoginFragment extends BaseSdkFragment {

	private View phoneLoginView;
	private View unameLoginView;

	CheckBox agreeCheckBox;
	EditText phoneAccountInput;
	EditText phoneCodeInput;
	private Button sendSmsButton;
	LinearLayout deletePhoneAccount;
	LinearLayout deletePhoneCode;
	Button loginByPhoneButton;

	/**
	 * Created in initVariables and bound to the phone-number box, code box and send button in
	 * initContentView. It is started on each send, reset by the callbacks on failure and cancelled
	 * in onDestroy.
	 */
	SmsCountDownTimer smsTimer;

	EditText unamePasswordInput;
	EditText unameAccountInput;
	CheckBox showPasswordCheckBox;
	CheckBox dropDownCheckBox;
	LinearLayout unameAccountLayout;
	LinearLayout deleteUnameAccount;
	LinearLayout deleteUnamePassword;
	private LinearLayout dropDownLayout;

	/**
	 * Non-null only while the saved-account popup is open; LoginCheckedListener sets it and
	 * PopupDismissListener sets it back to null.
	 */
	PopupWindow accountPopup;
	/**
	 * Holds saved accounts of type 1 only, filtered in initVariables; the popup code may cut it
	 * down to its first three entries.
	 */
	List<UserInfo> accountList;

	/**
	 * True shows the username form and false the phone form; it stays false when the fragment has
	 * no arguments.
	 */
	private boolean isUnameMode;
	private MarqueeTextView marqueeText;

	/**
	 * Phone number or username of the latest login attempt; PhoneLoginCallback copies it into the
	 * returned LoginBean.
	 */
	String account;
	/**
	 * Password value to send: either a saved pr_info filled in from an account, or the encoded
	 * typed password. Null or empty means the box text is encoded on the next username login. The
	 * clear buttons, a failed login and focus on the password or code box all empty it.
	 */
	String encryptedPassword;

	/**
	 * 消息队列
	 */
	LoginHandler loginHandler;

	final Logger log = Logger.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initVariables() {
		Bundle bundle = getArguments();
		if (bundle == null) {
			log.info("getArguments() is null");
		} else {
			isUnameMode = bundle.getBoolean("KEY_FMT_EXTRAS");
		}
		// Created here and released in onDetach.
		loginHandler = new LoginHandler(mActivity, this);
		
		// 只保留帐密类型的账号
		List<UserInfo> accountList =  UserDao.getInstance().queryAllUsers();
		// Removes every account whose type is not 1 through the iterator, since removing through
		// the list inside this loop would throw ConcurrentModificationException.
		for (Iterator<UserInfo> iterator = accountList.iterator();iterator.hasNext();) {
			UserInfo userInfo = iterator.next();
			if(userInfo.getAccountType()!=1){
				iterator.remove();
			}
		}
		this.accountList = accountList;
		smsTimer = new SmsCountDownTimer();
	}

	/**
	 * 控件得到焦点或失去焦点监听
	 */
	private View.OnFocusChangeListener focusListener = new LoginFocusListener(this);

	@Override
	protected View initContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and wired only once. Later calls reuse mContentView and only
		// refresh the notice text, account row, prefill and mode below.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.sdk7477_fmt_login,
					container, false);// 加载布局文件
			mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
			mImgClose.setOnClickListener(this);
			mImgClose.setVisibility(View.GONE);

			mImgLogoC = (ImageView) findViewById(R.id.sdk7477_header_logo_c);
			mImgLogoC.setVisibility(View.VISIBLE);
			mImgBack = (ImageView) findViewById(R.id.sdk7477_header_back);
			mImgBack.setOnClickListener(this);
			mImgBack.setVisibility(View.VISIBLE);

			mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
			mImgHelp.setOnClickListener(this);
			mImgHelp.setVisibility(View.GONE);
			mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
			
			//用户协议链接
			View pactLayout = findViewById(R.id.sdk7477_pact_ll);
			pactLayout.setOnClickListener(this);
			//是否已同意协议选择框
			agreeCheckBox = ((CheckBox) findViewById(R.id.sdk7477_pact_cbox));
			// checkedListener and focusListener are field initializers, so they already exist here
			// even though they are declared further down.
			agreeCheckBox.setOnCheckedChangeListener(checkedListener);
			
			/**
			 * 手机快捷登录
			 */
			phoneLoginView = findViewById(R.id.sdk7477_login_phone);
			//登录按钮
			loginByPhoneButton = (Button) findViewById(R.id.sdk7477_loginbyphone_btn_enter);
			loginByPhoneButton.setOnClickListener(this);
			//获取验证码按钮
			sendSmsButton = (Button) findViewById(R.id.sdk7477_loginbyphone_sms);
			sendSmsButton.setOnClickListener(this);
			//手机号码输入框
			phoneAccountInput = (EditText) findViewById(R.id.sdk7477_loginbyphone_acn);
			//验证码输入框
			phoneCodeInput = (EditText) findViewById(R.id.sdk7477_loginbyphone_pwd);
			phoneAccountInput.setOnFocusChangeListener(focusListener);
			phoneCodeInput.setOnFocusChangeListener(focusListener);
			//删除手机号码图标
			deletePhoneAccount = (LinearLayout) findViewById(R.id.sdk7477_loginbyphone_deleteacn);
			deletePhoneAccount.setOnClickListener(this);
			//删除验证码图标
			deletePhoneCode = (LinearLayout) findViewById(R.id.sdk7477_loginbyphone_deletepwd);
			deletePhoneCode.setOnClickListener(this);
			//发送验证码倒计时
			smsTimer.bind(mContext, phoneAccountInput, phoneCodeInput,
					sendSmsButton);

			/**
			 * 账号密码登录
			 */
			unameLoginView = findViewById(R.id.sdk7477_login_uname);
			//忘记密码
			View resetPwdTV = findViewById(R.id.sdk7477_loginbyname_resetpwd);
			resetPwdTV.setOnClickListener(this);
			//注册账号
			View rgtUnameTV = findViewById(R.id.sdk7477_loginbyname_rgtuname);
			rgtUnameTV.setOnClickListener(this);
			//登录按钮
			View loginByNameTV = findViewById(R.id.sdk7477_loginbyname_btn_enter);
			loginByNameTV.setOnClickListener(this);
			//用户名输入框
			unameAccountInput = (EditText) findViewById(R.id.sdk7477_loginbyname_acn);
			//密码输入框
			unamePasswordInput = (EditText) findViewById(R.id.sdk7477_loginbyname_pwd);
			//下拉的整块
			unameAccountLayout = (LinearLayout) findViewById(R.id.sdk7477_loginbyname_ll_acn);
			//删除账号
			deleteUnameAccount = (LinearLayout) findViewById(R.id.sdk7477_loginbyname_deleteacn);
			deleteUnameAccount.setOnClickListener(this);
			//删除密码
			deleteUnamePassword = (LinearLayout) findViewById(R.id.sdk7477_loginbyname_deletepwd);
			deleteUnamePassword.setOnClickListener(this);
			
			unameAccountInput.setOnFocusChangeListener(focusListener);
			unamePasswordInput.setOnFocusChangeListener(focusListener);
			
			//快捷登录栏
			dropDownLayout = (LinearLayout) findViewById(R.id.sdk7477_loginbyname_ll_drop);
			//展开快捷登录
			dropDownCheckBox = (CheckBox) findViewById(R.id.sdk7477_loginbyname_drop);
			dropDownCheckBox.setOnCheckedChangeListener(checkedListener);
			//密码显示/隐藏
			showPasswordCheckBox = (CheckBox) findViewById(R.id.sdk7477_loginbyname_eye);
			showPasswordCheckBox.setOnCheckedChangeListener(checkedListener);
			
			//跑马灯
			marqueeText = (MarqueeTextView) findViewById(R.id.sdk7477_login_marquee);
		}
		
		//取出公告
		String notifi = PreferenceUtils.getStringOrEmpty(mContext, "7477_loginNotifi");
		// The saved notice is shown when present; otherwise the default marquee text is used.
		if(!TextUtils.isEmpty(notifi)){//有公告
			marqueeText.setText(notifi);
		}else{					//无公告
			marqueeText.setText(R.string.sdk7477_marquee_default);
		}

		// 添加切换账号显示的处理
		if (accountList.size() > 0) {
			dropDownLayout.setVisibility(View.VISIBLE);
		} else {
			dropDownLayout.setVisibility(View.INVISIBLE);
		}
		// A user of type 1 from getUserInfo is prefilled and both boxes are locked.
		// encryptedPassword is set to its pr_info so the login sends it unencoded, and the clear
		// buttons unlock the boxes again.
		if (getUserInfo() != null) {
			// 获取账号类型，判断是账号密码登录还是手机登录
			if (getUserInfo().getAccountType() == 1) {// 帮填账号类型为帐密登陆
				// 获取最后登录的账号，并设置账号在输入框中
				account = getUserInfo().getUsername();
				encryptedPassword = getUserInfo().getPrInfo();
				unameAccountInput.setText(account);
				unamePasswordInput.setText(encryptedPassword);
				unameAccountInput.setEnabled(false);
				unamePasswordInput.setEnabled(false);
				deleteUnameAccount.setVisibility(View.VISIBLE);
				deleteUnamePassword.setVisibility(View.VISIBLE);
			} else {
				unameAccountInput.setText("");
				unamePasswordInput.setText("");
			}
		}

		// 已登陆显示关闭换登录按钮
		if (Util.isLogined(mContext)) {
			mImgHelp.setVisibility(View.GONE);
			mImgClose.setVisibility(View.VISIBLE);
		}

		// 切换登录方式
		if (isUnameMode) {
			// 设置标题
			mTVTitle.setText(R.string.sdk7477_title_login_uname);
			// 显示账号登录栏
			unameLoginView.setVisibility(View.VISIBLE);
			phoneLoginView.setVisibility(View.GONE);
		} else {
			// 设置标题
			mTVTitle.setText(R.string.sdk7477_title_login_phone);
			// 显示手机登录栏
			phoneLoginView.setVisibility(View.VISIBLE);
			unameLoginView.setVisibility(View.GONE);
		}
		return mContentView;
	}
	

	
	/**
	 * 复选框选择监听
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new LoginCheckedListener(this);
	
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
		// Stops the SMS countdown when the fragment is destroyed.
		smsTimer.cancel();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Releases the handler created in initVariables.
		loginHandler.release();
	}

	@Override
	public void onClick(View v) {
		// Each branch is picked by view identity or by id. The back button and failed checks
		// return early; every other path falls through to super.onClick.
		int id = v.getId();
		if (v == mImgBack) {
			replaceFragment(new LoginSetFragment(), "LoginSetFragment");
			return;
		}else if(v == deletePhoneAccount){
			phoneAccountInput.setText("");
			phoneCodeInput.setText("");
			encryptedPassword = "";
		}else if(v == deletePhoneCode){
			phoneCodeInput.setText("");
			encryptedPassword = "";
		}else if(v==sendSmsButton){
			String phoneNum = phoneAccountInput.getText()
					.toString();
			if (TextUtils.isEmpty(phoneNum)) {
				showTipToast(getString(R.string.sdk7477_no_phone_num_warning));
				return;
			} else if (phoneNum.length() != 11) {// 判断手机号码是否为11位
				showTipToast(getString(R.string.sdk7477_phone_error));
				return;
			}
			deletePhoneAccount.setVisibility(View.GONE);
			// The countdown starts before the request is sent; PhoneSmsCallback resets it on an
			// error reply or a failure.
			smsTimer.startCountdown();
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phoneNum);
			mHttpService.sendSMSCode(params).enqueue(new PhoneSmsCallback(this));
		}else if (id == R.id.sdk7477_pact_ll) {
			// 防暴力点击
			if (Util.isFastDoubleClick()) {
				return;
			}
			// 用户协议，保存参数到Bundle
			Bundle args = new Bundle();
			// The agreement URL is passed to SDKActivity as KEY_FMT_EXTRAS together with position
			// HTMLWEB.
			args.putString("KEY_FMT_EXTRAS", ServerConfig.getInstance().agreementUrl);
			Intent intent = new Intent();
			intent.putExtras(args);
			intent.putExtra("KEY_CANCELABLE", false);
			intent.putExtra("KEY_THEME", R.style.sdk7477_activity_full_screen);
			intent.putExtra("KEY_POSITION", SDKActivity.HTMLWEB);
			intent.setClass(mContext, SDKActivity.class);
			mContext.startActivity(intent);
		} else if (v==loginByPhoneButton) {
			String phoneNum = phoneAccountInput.getText()
					.toString();
			String password = phoneCodeInput.getText()
					.toString();
			if (TextUtils.isEmpty(phoneNum)) {
				showTipToast(getString(R.string.sdk7477_no_phone_num_warning));
				return;
			} else if (TextUtils.isEmpty(password)) {
				showTipToast(getString(R.string.sdk7477_no_ver_code_warning));
				return;
			} else if (phoneNum.length() != 11) {
				showTipToast(getString(R.string.sdk7477_phone_error));
				return;
			}
			// Stored so PhoneLoginCallback can put the number into the login result.
			account = phoneNum;
			Map<String, String> params = new HashMap<String, String>();
			params.put("appid", SDK7477.getInstance().getAppId(mContext));
			params.put("phone", phoneNum);
			params.put("code", password);
			params.put("ts", System.currentTimeMillis() + "");
			// 生成签名
			String sign = Util.getSign(params, SDK7477.getInstance()
					.getAppKey(mContext));
			// The sign is computed over appid, phone, code and ts with the app key, and only then
			// added, so it does not cover itself.
			params.put("sign", sign);
			mHttpService.loginByPhone(params).enqueue(new PhoneLoginCallback(this));
		}else if(id == R.id.sdk7477_loginbyname_rgtuname){
			replaceFragment(new RegisterFragment(), "RegisterFragment");
		}else if(id == R.id.sdk7477_loginbyname_resetpwd){
			if (Util.isFastDoubleClick()) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("KEY_CANCELABLE", false);
			intent.putExtra("KEY_POSITION", SDKActivity.FORGETPWD);
			intent.setClass(mContext, SDKActivity.class);
			mContext.startActivity(intent);
		}else if(v==deleteUnameAccount){
			// Unlocks both boxes that a prefill or popup pick locked, and empties
			// encryptedPassword so the next login encodes what is typed.
			unameAccountInput.setEnabled(true);
			unamePasswordInput.setEnabled(true);
			unameAccountInput.setText("");
			unamePasswordInput.setText("");
			encryptedPassword = "";
		}else if(v==deleteUnamePassword){
			unamePasswordInput.setEnabled(true);
			unamePasswordInput.setText("");
			// Only the password box is unlocked; a prefilled or picked username stays locked.
			encryptedPassword = "";
		}else if(id == R.id.sdk7477_loginbyname_btn_enter){
			account = unameAccountInput.getText().toString();
			String password = unamePasswordInput.getText().toString();
			// 验证账号密码
			if (TextUtils.isEmpty(account)) {
				showTipToast(getString(R.string.sdk7477_no_username_warning));
				return; // 账号为空
			} else if (TextUtils.isEmpty(password)) {
				showTipToast(getString(R.string.sdk7477_no_password_warning));
				return; // 密码为空
			}
			// A non-empty value means a saved account was picked or prefilled, and the box then
			// holds that stored value itself. Sending it unchanged keeps it from being encoded a
			// second time; otherwise the typed password is encoded by ServerConfig.encodeUrlSafe.
			if(TextUtils.isEmpty(encryptedPassword)){
				encryptedPassword = ServerConfig.getInstance().encodeUrlSafe(
						password);
			}
			sendNetwork(ServerConfig.getInstance().loginUrl, getString(R.string.sdk7477_loading_progress),
					account, encryptedPassword);
		}
		super.onClick(v);
	}

	@Override
	public boolean getBackPressed() {
		return false;
	}

	@Override
	public void sendNetwork(String url, String message, String... params) {
		// With no network, only a toast is shown; no request or loading dialog starts.
		if(NetworkUtils.isNetworkUnavailable(mContext)){
			ToastUtil.show(mContext, getString(R.string.sdk7477_network_exception));
		}else{
			if(Util.notEmpty(message)){
				// The loading dialog appears only for a non-empty message; DialogCancelListener
				// just dismisses it.
				showLoading(message, new DialogCancelListener(this));
			}
			Map<String, String> urlParams = new HashMap<String, String>();
			// Only the login URL builds a request here.
			if(ServerConfig.getInstance().loginUrl.equals(url)){
				urlParams.put("appid", SDK7477.getInstance().getAppId(mContext));
				// params[0] is the username and params[1] the password value, in the order onClick
				// passes them.
				urlParams.put("username", params[0]);
				urlParams.put("pr_info", params[1]);
				urlParams.put("ts", System.currentTimeMillis()+"");
				urlParams.put("no_reg", "1"); //不注册参数
				//生成签名
				String sign = Util.getSign(urlParams, SDK7477.getInstance().getAppKey(mContext));
				// The sign covers appid, username, pr_info, ts and no_reg and is added last.
				urlParams.put("sign", sign);
				sendGET(ServerConfig.getInstance().loginUrl, urlParams, this, ServerConfig.getInstance().loginUrl);
			}
		}
	}
	
	@Override
	public void onRequestSuccess(String url, Object result) {
		super.onRequestSuccess(url, result);
		removeLoading();
		Message message = loginHandler.obtainMessage();
		if(ServerConfig.getInstance().loginUrl.equals(url)){
			@SuppressWarnings("unchecked")
			ObjectBean<LoginBean> rsp = (ObjectBean<LoginBean>) result;
			// For ret 0, the password value sent and account type 1 are stored in the LoginBean,
			// which goes to loginHandler as what 1001. Any other ret empties the password box and
			// encryptedPassword and shows the server message.
			if (rsp.getRet() == 0) {
				rsp.data.setPrinfo(encryptedPassword);
				rsp.data.setAccountType(1);
				// 发送消息
				message.obj = rsp.data;
				message.what=1001;
				loginHandler.sendMessage(message);
			} else {
				encryptedPassword = "";
				unamePasswordInput.setText("");
				ToastUtil.show(mContext, rsp.getMsg());
			}
		}
	}
	@Override
	public void onRequestFail(String url, Throwable error) {
		super.onRequestFail(url, error);
		// Every failure closes the loading dialog and passes the error text to loginHandler as
		// what 1003.
		removeLoading();
		ServerConfig.getInstance();
		Message message = loginHandler.obtainMessage();
		message.obj = error.getMessage();
		message.what=1003;
		loginHandler.sendMessage(message);
	}
}
