package com.obsalio.app.login;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.ObjectBean;
import com.obsalio.config.ServerConfig;
import com.obsalio.util.Logger;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;
import com.obsalio.widget.WheelView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** 个人资料：修改性别、生日. */
public final class UserInfoFragment extends BaseSdkFragment {
	/** debug log. */
	final Logger logger = Logger.getInstance();
	/** 性别：0 未设置，1 男，2 女. */
	int gender;
	/** 生日. */
	TextView birthdayText;
	/** 生日选择：年、月、日. */
	WheelView yearPicker;
	WheelView monthPicker;
	WheelView dayPicker;
	/** 生日，yyyy-M-d. */
	private String birthday = "";
	private View birthdayLayout;
	private View saveButton;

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
		if (null == mContentView) {
			mContentView = inflater.inflate(R.layout.sdk7477_fmt_userinfo,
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
			mTVTitle.setText(getString(R.string.sdk7477_personal_info));
			// 账号、昵称、手机
			((TextView) findViewById(R.id.sdk7477_userinfo_acn)).setText(getUserInfo().getUsername());
			((TextView) findViewById(R.id.sdk7477_userinfo_nickname)).setText(getUserInfo().getDisplayName());
			((TextView) findViewById(R.id.sdk7477_userinfo_phone)).setText(getUserInfo().isPhoneBound()
					? getUserInfo().getPhone() : getString(R.string.sdk7477_phone_binded2));
			// 性别
			((RadioGroup) findViewById(R.id.sdk7477_userinfo_rg))
					.setOnCheckedChangeListener(new GenderCheckListener(this));
			// 生日
			birthdayText = (TextView) findViewById(R.id.sdk7477_userinfo_birthday);
			birthdayLayout = findViewById(R.id.sdk7477_userinfo_birthday_ll);
			birthdayLayout.setOnClickListener(this);
			// 保存
			saveButton = findViewById(R.id.sdk7477_userinfo_operate);
			saveButton.setOnClickListener(this);
		}
		return mContentView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		if (v == birthdayLayout) {
			showDatePicker();
		} else if (v == saveButton) {
			sendNetwork(ServerConfig.getInstance().updateUserInfoUrl,
					getString(R.string.sdk7477_please_waiting));
		}
	}

	/** 弹出生日选择框，关闭时取选中日期. */
	private void showDatePicker() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.sdk7477_popup_datepicker, null);
		yearPicker = (WheelView) view.findViewById(R.id.sdk7477_datepicker_year);
		monthPicker = (WheelView) view.findViewById(R.id.sdk7477_datepicker_month);
		dayPicker = (WheelView) view.findViewById(R.id.sdk7477_datepicker_day);
		Calendar calendar = Calendar.getInstance();
		yearPicker.setRange(1900, calendar.get(Calendar.YEAR) - 1900 + 1);
		monthPicker.setRange(1, 12);
		dayPicker.setRange(1, 31);
		if (TextUtils.isEmpty(birthday)) {
			yearPicker.setCurrentItem(90);
		} else {
			String[] date = birthday.split("-");
			yearPicker.setCurrentItem(Integer.parseInt(date[0]) - 1900);
			monthPicker.setCurrentItem(Integer.parseInt(date[1]) - 1);
			dayPicker.setCurrentItem(Integer.parseInt(date[2]) - 1);
		}
		PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOutsideTouchable(true);
		popup.setAnimationStyle(R.style.sdk7477_popupwindow_anim);
		popup.setOnDismissListener(new BirthdayDismissListener(this));
		popup.showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
	}

	/** 生日已选择. */
	void onBirthdayChanged() {
		birthday = birthdayText.getText().toString();
		logger.debug("birthday:" + birthday);
	}

	@Override
	public void sendNetwork(final String url, final String tipMessage,
			final String... params) {
		super.sendNetwork(url, tipMessage, params);
		if (Util.notEmpty(tipMessage)) {
			showLoading(tipMessage, new UserInfoCancelListener(this));
		}
		Map<String, String> map = new HashMap<String, String>();
		if (ServerConfig.getInstance().updateUserInfoUrl.equals(url)) {
			map.put("appid", SDK7477.getInstance().getAppId(mContext));
			map.put("uid", getUserInfo().getUid());
			map.put("sex", String.valueOf(gender));
			map.put("birthday", birthday);
			map.put("ts", System.currentTimeMillis() + "");
			map.put("sign", Util.getSign(map, SDK7477.getInstance().getAppKey(mContext)));
			this.sendGET(ServerConfig.getInstance().updateUserInfoUrl, map, this,
					ServerConfig.getInstance().updateUserInfoUrl);
		}
	}

	@Override
	public void onRequestSuccess(final String url, final Object data) {
		super.onRequestSuccess(url, data);
		removeLoading();
		if (ServerConfig.getInstance().updateUserInfoUrl.equals(url)) {
			ObjectBean result = (ObjectBean) data;
			if (result.getRet() == 0) {
				showSuccessToast("", getString(R.string.sdk7477_done));
				finishActivity();
			} else {
				ToastUtil.show(mContext, result.getMsg());
			}
		}
	}

	@Override
	public void onRequestFail(final String url, final Throwable error) {
		super.onRequestFail(url, error);
		removeLoading();
		if (ServerConfig.getInstance().updateUserInfoUrl.equals(url)) {
			logger.error(error.getMessage());
		}
	}
}
