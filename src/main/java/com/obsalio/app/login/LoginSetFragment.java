/*
 * Shows a screen for choosing how to sign in or activate, with a tourist entry, a phone entry and
 * an account entry. initVariables reads a mode flag from the fragment arguments and four settings
 * from stored preferences. initContentView inflates the layout once and, on every call, uses those
 * fields to show or hide the buttons, the hint rows and the close icon. A button click replaces
 * this fragment with the next screen: an automatic-login screen for the tourist entry, and an
 * activation or login screen for the other two, chosen by the mode flag.
 */
package com.obsalio.app.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.util.Logger;
import com.obsalio.util.PreferenceUtils;
import com.obsalio.util.ToastUtil;

public final class LoginSetFragment extends BaseSdkFragment {

    /**
     * Chooses which hint row stays visible; read from preferences with a fallback of 3, which
     * takes the same branch as 1.
     */
    private int enterMode;
    private boolean loginTourist;
    private boolean loginPhone;
    private boolean loginUname;
    /**
     * When true, the screen is titled for activation, the tourist button is hidden whatever
     * loginTourist holds, the close icon is shown, and phone or account clicks open ActiveFragment
     * instead of LoginFragment.
     */
    private boolean isActiveMode;

    private final Logger logger = Logger.getInstance();
    private TextView tvTourist, tvPhone, tvAccount;
    private TextView tvRc0, tvRc1, tvRc2;
    private View touristButton, phoneButton, unameButton;
    private View titleLineLeft, titleLineRight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
        Bundle args = getArguments();
        // Without arguments isActiveMode keeps its default of false, so the screen behaves as
        // plain login.
        if (args == null) {
            logger.info("getArguments() is null");
        } else {
            // The same key carries a boolean mode here, an int for AutoLoginFragment, and an
            // account flag for ActiveFragment and LoginFragment.
            isActiveMode = args.getBoolean("KEY_FMT_EXTRAS");
        }
        enterMode = PreferenceUtils.getInt(mContext, "7477_enterMode", 3);
        loginTourist = PreferenceUtils.getBoolean(mContext, "7477_loginTourist");
        loginPhone = PreferenceUtils.getBoolean(mContext, "7477_loginPhone");
        loginUname = PreferenceUtils.getBoolean(mContext, "7477_loginUname");
        logger.info(isActiveMode + "," + enterMode + "," + loginTourist + "," + loginPhone + "," + loginUname);
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up only on the first call; later calls reuse mContentView but still run
        // the visibility logic below, so the screen follows the current field values.
        if (mContentView == null) {
            mContentView = inflater.inflate(
                    R.layout.sdk7477_fmt_loginset, container, false);

            mImgLogoC = (ImageView) findViewById(R.id.sdk7477_header_logo_c);
            mImgLogoC.setVisibility(View.VISIBLE);

            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);

            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            // The help icon keeps a listener but is hidden on this screen.
            mImgHelp.setVisibility(View.GONE);

            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
            titleLineLeft = findViewById(R.id.sdk7477_title_line_left);
            titleLineRight = findViewById(R.id.sdk7477_title_line_right);
            titleLineLeft.setVisibility(View.GONE);
            titleLineRight.setVisibility(View.GONE);

            touristButton = findViewById(R.id.sdk7477_loginset_btn_0);
            touristButton.setOnClickListener(this);
            phoneButton = findViewById(R.id.sdk7477_loginset_btn_1);
            phoneButton.setOnClickListener(this);
            unameButton = findViewById(R.id.sdk7477_loginset_btn_2);
            unameButton.setOnClickListener(this);

            tvTourist = (TextView) findViewById(R.id.sdk7477_loginset_tv_0);
            tvPhone = (TextView) findViewById(R.id.sdk7477_loginset_tv_1);
            tvAccount = (TextView) findViewById(R.id.sdk7477_loginset_tv_2);
            tvRc0 = (TextView) findViewById(R.id.sdk7477_loginset_tv_rc0);
            tvRc1 = (TextView) findViewById(R.id.sdk7477_loginset_tv_rc1);
            tvRc2 = (TextView) findViewById(R.id.sdk7477_loginset_tv_rc2);
        }
        // Exactly one hint row is left visible in each handled case: 0, 1 and 3 keep tvRc1, 2
        // keeps tvRc2, and tvRc0 is hidden in all of them; any other value leaves the rows as the
        // layout defines them.
        switch (enterMode) {
            case 0:
                showRcRow();
                break;
            case 1:
            case 3:
                showRcRow();
                break;
            case 2:
                tvRc2.setVisibility(View.VISIBLE);
                tvRc0.setVisibility(View.GONE);
                tvRc1.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        if (loginTourist) {
            touristButton.setVisibility(View.VISIBLE);
        } else {
            touristButton.setVisibility(View.GONE);
        }
        if (loginPhone) {
            phoneButton.setVisibility(View.VISIBLE);
        } else {
            phoneButton.setVisibility(View.GONE);
        }
        if (loginUname) {
            unameButton.setVisibility(View.VISIBLE);
        } else {
            unameButton.setVisibility(View.GONE);
        }
        // This block must stay after the loginTourist check, because active mode hides the tourist
        // button even when that preference made it visible.
        if (isActiveMode) {
            mTVTitle.setText(getString(R.string.sdk7477_active_mode_title));
            tvPhone.setText(getString(R.string.sdk7477_active_phone_title));
            tvAccount.setText(getString(R.string.sdk7477_active_account_title));
            touristButton.setVisibility(View.GONE);
            mImgClose.setVisibility(View.VISIBLE);
        } else {
            mTVTitle.setText(getString(R.string.sdk7477_title_login_mode));
            mImgClose.setVisibility(View.GONE);
        }

        return mContentView;
    }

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
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean getBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; the identity checks below then handle only the
        // three buttons, so any other view gets just the base handling.
        super.onClick(v);
        if (v == touristButton) {
            Context context = getContext();
            // Stays false when there is no context or no active network, so the toast is shown
            // instead of opening the next screen.
            boolean available = false;
            if (context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when there is no default network, hence the
                // null check.
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null) {
                    available = info.isAvailable();
                }
            }
            if (available) {
                AutoLoginFragment fragment = new AutoLoginFragment();
                Bundle args = new Bundle();
                // The tourist path passes the int 2 under the shared key to AutoLoginFragment.
                args.putInt("KEY_FMT_EXTRAS", 2);
                fragment.setArguments(args);
                replaceFragment(fragment, "LoginAutoFragment");
            } else {
                ToastUtil.show(getContext(), "无网络链接");
            }
        } else if (v == phoneButton) {
            // The phone entry passes false and the account entry passes true as the account flag
            // to whichever screen the mode selects.
            if (isActiveMode) {
                openActiveFragment(false);
            } else {
                openLoginFragment(false);
            }
        } else if (v == unameButton) {
            if (isActiveMode) {
                openActiveFragment(true);
            } else {
                openLoginFragment(true);
            }
        }
    }

    /**
     * 开启激活登录界面
     *
     * @param isUname 是否账号登录方式
     */
    private void openActiveFragment(boolean isUname) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_FMT_EXTRAS", isUname);
        ActiveFragment fragment = new ActiveFragment();
        fragment.setArguments(args);
        // Replaces this fragment under the tag "ActiveFragment", with the account flag under the
        // shared key.
        replaceFragment(fragment, "ActiveFragment");
    }

    /**
     * 开启登录界面
     *
     * @param isUname 是否账号登录方式
     */
    private void openLoginFragment(boolean isUname) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_FMT_EXTRAS", isUname);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        // Replaces this fragment under the tag "LoginFragment", with the account flag under the
        // shared key.
        replaceFragment(fragment, "LoginFragment");
    }

    /**
     * Leaves only the middle hint row visible; shared by modes 0, 1 and 3.
     */
    private void showRcRow() {
        tvRc1.setVisibility(View.VISIBLE);
        tvRc0.setVisibility(View.GONE);
        tvRc2.setVisibility(View.GONE);
    }
}
