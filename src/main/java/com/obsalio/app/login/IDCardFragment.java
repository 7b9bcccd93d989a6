package com.obsalio.app.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.util.Logger;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证（绑定身份证）
 */
public final class IDCardFragment extends BaseSdkFragment {

    final Logger logger = Logger.getInstance();

    /**
     * 填写身份证
     */
    View inputView;
    /**
     * 已认证
     */
    View successView;

    private EditText realNameEdit;
    private EditText idNumberEdit;
    private Button submitButton;

    /**
     * 是否强制认证（强制时认证前不能关闭）
     */
    private boolean isForced;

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
            isForced = args.getBoolean("KEY_FMT_EXTRAS");
        }
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_idcard, container, false);

            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            mImgLogoL.setVisibility(View.VISIBLE);
            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.GONE);
            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
            mTVTitle.setText(getString(R.string.sdk7477_title_idcard));

            inputView = findViewById(R.id.sdk7477_idcard_ll_edit);
            ((TextView) findViewById(R.id.sdk7477_idcard_tv_tips)).setText(getString(R.string.sdk7477_tips_idcard));
            realNameEdit = (EditText) findViewById(R.id.sdk7477_idcard_rname);
            idNumberEdit = (EditText) findViewById(R.id.sdk7477_idcard_num);
            submitButton = (Button) findViewById(R.id.sdk7477_idcard_operat);
            submitButton.setOnClickListener(this);

            successView = findViewById(R.id.sdk7477_idcard_ll_fulfill);
            ((TextView) findViewById(R.id.sdk7477_idcard_tv_idcard)).setText(getString(R.string.sdk7477_idcard_already));
        }

        if (getUserInfo().hasIdCard()) {
            // 已认证
            successView.setVisibility(View.VISIBLE);
            inputView.setVisibility(View.GONE);
            mImgClose.setVisibility(View.VISIBLE);
        } else {
            inputView.setVisibility(View.VISIBLE);
            successView.setVisibility(View.GONE);
            mImgClose.setVisibility(isForced ? View.GONE : View.VISIBLE);
        }
        return mContentView;
    }

    @Override
    public boolean getBackPressed() {
        return !isForced || getUserInfo().hasIdCard();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == submitButton) {
            String realName = realNameEdit.getText().toString();
            String idNumber = idNumberEdit.getText().toString();
            if (TextUtils.isEmpty(realName)) {
                showTipToast(getString(R.string.sdk7477_no_realname_warning));
            } else if (TextUtils.isEmpty(idNumber)) {
                showTipToast(getString(R.string.sdk7477_no_idcard_warning));
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("appid", SDK7477.getInstance().getAppId(mContext));
                params.put("uid", getUserInfo().getUid());
                params.put("idcard", idNumber);
                params.put("ts", System.currentTimeMillis() + "");
                params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
                params.put("realname", realName);
                mHttpService.bindIDCard(params).enqueue(new IdCardCallback(this, idNumber));
            }
        }
    }
}
