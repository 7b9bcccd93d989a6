/*
 * Lets a signed-in user change the password. onClick validates and encodes the three fields,
 * sendNetwork sends them as a signed GET on updatePwdUrl, and onRequestSuccess and onRequestFail
 * handle the reply. The url is also passed as the request tag and compared again in both reply
 * handlers, so replies for other urls only remove the loading dialog. A successful change closes
 * the screen and logs the user out.
 */
package com.obsalio.app.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.ObjectBean;
import com.obsalio.config.ServerConfig;
import com.obsalio.util.Logger;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

/** Change Password Fragment.*/
public final class ChangePwdFragment extends BaseSdkFragment {
	/** debug log. */
	private final Logger log = Logger.getInstance();
	/** EditText with original user password. */
	private EditText currentPwdEdit;
	/** EditText with new user password. */
	private EditText newPwdEdit;
	/** EditText with new user password again. */
	private EditText confirmPwdEdit;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initVariables() {

	}

	@Override
	protected View initContentView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// The view is inflated only once; later calls return the cached mContentView with its
		// listeners and field references already set.
		if (null == mContentView) {
			mContentView = inflater.inflate(R.layout.sdk7477_fmt_changepwd,
					container, false);
			// header bar
			mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
			mImgLogoL.setVisibility(View.VISIBLE);
			mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
			mImgClose.setOnClickListener(this);
			mImgClose.setVisibility(View.VISIBLE);
			mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
			mImgHelp.setOnClickListener(this);
			mImgHelp.setVisibility(View.GONE);

			mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
			mTVTitle.setText(getString(R.string.sdk7477_title_change_pwd));
			// confirm button
			findViewById(R.id.sdk7477_changepwd_btn_confirm)
					.setOnClickListener(this);
			// reset password button
			findViewById(R.id.sdk7477_changepwd_resetpwd)
					.setOnClickListener(this);
			// Hidden straight after its listener is set, so it cannot be tapped on this screen.
			findViewById(R.id.sdk7477_changepwd_resetpwd).
					setVisibility(View.GONE);
			// current password
			currentPwdEdit = (EditText) findViewById(
					R.id.sdk7477_changepwd_curpwd);
			// new password
			newPwdEdit = (EditText) findViewById(
					R.id.sdk7477_changepwd_newpwd);
			// new password again
			confirmPwdEdit = (EditText) findViewById(
					R.id.sdk7477_changepwd_confirm);
		}
		return mContentView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.sdk7477_changepwd_btn_confirm) {
			String curPwd = currentPwdEdit.getText().toString();
			String newPwd = newPwdEdit.getText().toString();
			String confirmPwd = confirmPwdEdit.getText().toString();
			// Emptiness is checked on the raw text in the order current, new, confirm, so only the
			// first missing field is reported.
			if (TextUtils.isEmpty(curPwd)) {
				showTipToast(getString(R.string.sdk7477_no_now_pwd_warning));
			} else if (TextUtils.isEmpty(newPwd)) {
				showTipToast(getString(R.string.sdk7477_no_new_pwd_warning));
			} else if (TextUtils.isEmpty(confirmPwd)) {
				showTipToast(getString(R.string.sdk7477_no_again_pwd_warning));
			} else {
				// Trimming happens before the comparison, so "abc " and "abc" count as equal.
				curPwd = curPwd.trim();
				newPwd = newPwd.trim();
				confirmPwd = confirmPwd.trim();
				if (!newPwd.equals(confirmPwd)) {
					showTipToast(getString(R.string.sdk7477_pwd_inconsistent));
				} else {
					// The order current, new, confirm is the order sendNetwork reads from params.
					curPwd = ServerConfig.getInstance().encodeUrlSafe(curPwd);
					newPwd = ServerConfig.getInstance().encodeUrlSafe(newPwd);
					confirmPwd = ServerConfig.getInstance().encodeUrlSafe(confirmPwd);
					this.sendNetwork(ServerConfig.getInstance().updatePwdUrl,
							getString(R.string.sdk7477_update_pwd), curPwd, newPwd, confirmPwd);
				}
			}
		} else if (id == R.id.sdk7477_changepwd_resetpwd) {
		}
	}

	@Override
	public void sendNetwork(final String url, final String tipMessage,
			final String... params) {
		// The parent runs first. The loading dialog is then shown only for a non-empty tip, and
		// cancelling it just dismisses it.
		super.sendNetwork(url, tipMessage, params);
		if (Util.notEmpty(tipMessage)) {
			showLoading(tipMessage, new ChangePwdCancelListener(this));
		}
		Map<String, String> map = new HashMap<String, String>();
		if (ServerConfig.getInstance().updatePwdUrl.equals(url)) {
			map.put("appid", SDK7477.getInstance().getAppId(mContext));
			map.put("username", this.getUserInfo().getUsername());
			// For this url, params must hold at least three entries: index 0 the current password,
			// 1 the new one and 2 the confirmation.
			map.put("pr_info", params[0]);
			map.put("pr_info_y", params[1]);
			map.put("pr_info_qr", params[2]);
			map.put("ts", System.currentTimeMillis() + "");
			// The sign is computed over the map before the sign entry itself is added, so it must
			// stay the last put.
			map.put("sign", Util.getSign(map, SDK7477.getInstance().getAppKey(mContext)));
			// This fragment is the callback, and the url doubles as the tag that the reply
			// handlers match on.
			this.sendGET(ServerConfig.getInstance().updatePwdUrl, map, this,
					ServerConfig.getInstance().updatePwdUrl);
		}
	}

	@Override
	public void onRequestSuccess(final String url, final Object data) {
		super.onRequestSuccess(url, data);
		removeLoading();
		if (ServerConfig.getInstance().updatePwdUrl.equals(url)) {
			ObjectBean result = (ObjectBean) data;
			// Ret 0 means success. Any other value toasts the server's message and leaves the form
			// open for another try.
			if (result.getRet() == 0) {
				showSuccessToast("", getString(R.string.sdk7477_resetpwd_success));
				// The screen is closed first, then the session is logged out and Util.updatePwd
				// runs with the context.
				finishActivity();
				// 退出登录
				SDK7477.getInstance().logout(mContext);
				Util.updatePwd(mContext);
			} else {
				ToastUtil.show(mContext, result.getMsg());
			}
		}
	}

	@Override
	public void onRequestFail(final String url, final Throwable error) {
		super.onRequestFail(url, error);
		removeLoading();
		if (ServerConfig.getInstance().updatePwdUrl.equals(url)) {
			// Failures are only logged; this method itself shows no toast.
			log.error(error.getMessage());
		}
	}
}
