/*
 * Counts down three seconds in one-second ticks, showing the whole seconds left in the fragment's
 * countdown view, then starts tourist entry with the fragment's touristUid.
 */
package com.obsalio.app.login;

import android.os.CountDownTimer;

final class LoginCountDownTimer extends CountDownTimer {

    final AutoLoginFragment loginFragment;

    @Override
    public final void onTick(long millisUntilFinished) {
        // Integer division truncates, so 2400 ms left shows "(2)".
        loginFragment.countdownView.setText("(" + millisUntilFinished / 1000 + ")");

    }

    @Override
    public final void onFinish() {
        loginFragment.logger.info("3S CountDownTimer Finish");
        loginFragment.touristLogin(loginFragment.touristUid);
    }

    LoginCountDownTimer(AutoLoginFragment fragment) {
        super(3000, 1000);
        this.loginFragment = fragment;
    }
}
