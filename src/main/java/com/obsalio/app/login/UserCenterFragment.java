package com.obsalio.app.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;
import com.obsalio.data.UserInfo;
import com.obsalio.util.Logger;

/**
 * 个人中心
 */
public final class UserCenterFragment extends BaseSdkFragment {

    private TextView accountText;
    private TextView accountRemark;
    private TextView activeText;
    private TextView safetyRemark;
    private View safetyPoint;

    private View accountView;
    private View userInfoView;
    private View safetyView;
    private View changePwdView;
    private View logoutView;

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
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_usercenter, container, false);

            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            mImgLogoL.setVisibility(View.VISIBLE);
            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.VISIBLE);
            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.VISIBLE);
            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
            mTVTitle.setText(getString(R.string.sdk7477_floatmenu_usercenter));

            // 账号
            accountView = findViewById(R.id.sdk7477_userct_account);
            accountView.setOnClickListener(this);
            accountText = (TextView) findViewById(R.id.sdk7477_userct_tv_acn);
            accountRemark = (TextView) findViewById(R.id.sdk7477_userct_account_remark);
            activeText = (TextView) findViewById(R.id.sdk7477_userct_account_remark2);
            // 个人资料
            userInfoView = findViewById(R.id.sdk7477_userct_userinfo);
            userInfoView.setOnClickListener(this);
            // 账号安全
            safetyView = findViewById(R.id.sdk7477_userct_safety);
            safetyView.setOnClickListener(this);
            safetyRemark = (TextView) findViewById(R.id.sdk7477_userct_safety_remark2);
            safetyPoint = findViewById(R.id.sdk7477_userct_safety_rp);
            // 修改密码
            changePwdView = findViewById(R.id.sdk7477_userct_changepwd);
            changePwdView.setOnClickListener(this);
            // 注销
            logoutView = findViewById(R.id.sdk7477_userct_logout);
            logoutView.setOnClickListener(this);
        }
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从激活、绑定手机等页面返回时刷新
        showUser();
    }

    @Override
    public boolean getBackPressed() {
        return true;
    }

    private void showUser() {
        UserInfo user = getUserInfo();
        accountText.setText(user.getUsername());
        if (user.isTourist()) {
            // 游客账号未激活
            accountRemark.setText(getString(R.string.sdk7477_tourist_account));
            activeText.setText(getString(R.string.sdk7477_active_now));
            activeText.setVisibility(View.VISIBLE);
        } else {
            accountRemark.setText(getString(R.string.sdk7477_current_account));
            activeText.setVisibility(View.GONE);
        }
        if (user.isPhoneBound()) {
            safetyRemark.setVisibility(View.GONE);
            safetyPoint.setVisibility(View.GONE);
        } else {
            // 未绑定手机
            safetyRemark.setText(getString(R.string.sdk7477_bind_phone_improve_safety));
            safetyRemark.setVisibility(View.VISIBLE);
            safetyPoint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == accountView) {
            if (getUserInfo().isTourist()) {
                // 激活账号
                Bundle args = new Bundle();
                args.putBoolean("KEY_FMT_EXTRAS", true);
                openScreen(SDKActivity.ACTIVE, args);
            }
        } else if (v == userInfoView) {
            openScreen(SDKActivity.USERINFO, null);
        } else if (v == safetyView) {
            openScreen(SDKActivity.SAFETY, null);
        } else if (v == changePwdView) {
            openScreen(SDKActivity.CHANGEPWD, null);
        } else if (v == logoutView) {
            logger.info("logout from user center");
            SDK7477.getInstance().logout(mContext);
            finishActivity();
        }
    }

    /**
     * 打开 SDKActivity 中的页面
     *
     * @param position 页面位置
     * @param args     页面参数
     */
    private void openScreen(int position, Bundle args) {
        Intent intent = new Intent(mContext, SDKActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        intent.putExtra("KEY_CANCELABLE", false);
        intent.putExtra("KEY_POSITION", position);
        mContext.startActivity(intent);
    }
}
