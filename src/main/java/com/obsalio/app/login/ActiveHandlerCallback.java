/*
 * Handler callback for ActiveFragment that reacts only to message what 1000. It builds a UserInfo
 * from the LoginBean in msg.obj, saves it through Util.updateUserForActive, sets
 * SDK7477.isLoginSuccess and finishes the fragment's activity; any other message is ignored.
 */
package com.obsalio.app.login;

import android.os.Handler;
import android.os.Message;

import com.obsalio.api.SDK7477;
import com.obsalio.bean.LoginBean;
import com.obsalio.data.UserInfo;
import com.obsalio.util.Util;

final class ActiveHandlerCallback implements Handler.Callback {
	
	final ActiveFragment fragment;
	
	ActiveHandlerCallback(ActiveFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			LoginBean data = (LoginBean) msg.obj;
			UserInfo user = new UserInfo(data);
			Util.updateUserForActive(user);
			SDK7477.isLoginSuccess = true;
			// 设置登录成功标志为true
			// 退出当前页面
			fragment.finishActivity();
			break;
		default:
			break;
		}
		// Returning false lets the Handler still run its own handleMessage after this callback.
		return false;
	}
}
