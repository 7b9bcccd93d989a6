/*
 * Personal security screen with two entries, each of which starts a non-cancelable SDKActivity.
 * One opens the BINDPHONE position for phone binding. The other opens the IDCARD position for
 * real-name verification, with KEY_FMT_EXTRAS set to false. The view is built once and cached in
 * mContentView, and the header shows the left logo and the close button.
 */
package com.obsalio.app.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.app.SDKActivity;
import com.obsalio.util.Logger;

/**
 * 个人安全
 */
public final class SafetyFragment extends BaseSdkFragment {

    private TextView bindPhoneView;
    private TextView idCardView;

    private final Logger logger = Logger.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates the layout; later calls return the cached view unchanged.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_safety, container, false);

            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            mImgLogoL.setVisibility(View.VISIBLE);
            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.VISIBLE);
            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.GONE);
            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
            mTVTitle.setText(getString(R.string.sdk7477_personal_safety));

            // Both entries report to this fragment's onClick, which tells them apart by identity.
            bindPhoneView = (TextView) mContentView.findViewById(R.id.sdk7477_safety_bindphone);
            bindPhoneView.setOnClickListener(this);
            idCardView = (TextView) mContentView.findViewById(R.id.sdk7477_safety_idcard);
            idCardView.setOnClickListener(this);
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
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean getBackPressed() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first, header buttons included; only then are the two
        // entries compared.
        super.onClick(v);
        if (v == bindPhoneView) {
            // 绑定手机
            Intent intent = new Intent(mContext, SDKActivity.class);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_POSITION", SDKActivity.BINDPHONE);
            mContext.startActivity(intent);
        } else if (v == idCardView) {
            // 实名认证
            Intent intent = new Intent(mContext, SDKActivity.class);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_POSITION", SDKActivity.IDCARD);
            Bundle args = new Bundle();
            // The ID-card screen gets KEY_FMT_EXTRAS false inside an extras bundle, while the
            // phone screen gets no such flag.
            args.putBoolean("KEY_FMT_EXTRAS", false);
            intent.putExtras(args);
            mContext.startActivity(intent);
        }
    }
}
