package com.obsalio.app.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.util.Logger;

/**
 * 帮助：联系客服
 */
public final class HelpFragment extends BaseSdkFragment {

    private View callPhoneView;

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
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_help, container, false);

            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            mImgLogoL.setVisibility(View.VISIBLE);
            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.VISIBLE);
            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setVisibility(View.GONE);
            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
            mTVTitle.setText(getString(R.string.sdk7477_floatmenu_contactcustomerservice));

            // 客服电话，点击拨号
            callPhoneView = findViewById(R.id.sdk7477_cusmser_ll_callphone);
            callPhoneView.setOnClickListener(this);
            ((TextView) findViewById(R.id.sdk7477_cusmser_tv_callphone))
                    .setText(getString(R.string.sdk7477_cusmser_service_phone));
            ((TextView) findViewById(R.id.sdk7477_cusmser_tv_qq))
                    .setText(getString(R.string.sdk7477_cusmser_service_qq));
            ((TextView) findViewById(R.id.sdk7477_cusmser_tv_wechat))
                    .setText(getString(R.string.sdk7477_cusmser_service_wechat));
            ((TextView) findViewById(R.id.sdk7477_cusmser_tv_time))
                    .setText(getString(R.string.sdk7477_cusmser_service_time));
            // SDK版本
            ((TextView) findViewById(R.id.sdk7477_cusmser_tv_version))
                    .setText("V" + SDK7477.VERSION_NAME);
        }
        return mContentView;
    }

    @Override
    public boolean getBackPressed() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == callPhoneView) {
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + getString(R.string.sdk7477_call_phone)));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                logger.warn("no dialer");
            }
        }
    }
}
