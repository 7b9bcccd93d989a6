/*
 * Runs the 60-second wait after an SMS code is requested, ticking once a second and updating a
 * bound send button. bind must be called before startCountdown or resetCountdown, because both use
 * the bound views and context. While the timer runs, the phone field and the send button are
 * disabled and the button shows the seconds left. Finishing or resetting enables them again and
 * restores the resend label.
 */
package com.obsalio.handler;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.EditText;

import com.obsalio.api.R;

public final class SmsCountDownTimer extends CountDownTimer {

    private Context context;
    private EditText phoneInput;
    private EditText codeInput;
    private Button sendButton;
    private final String tag = "SmsCDTimer";

    public SmsCountDownTimer() {
        // 60,000 ms in total with a tick every 1,000 ms.
        super(60000L, 1000L);
    }

    public final void bind(Context context, EditText phoneInput, EditText codeInput, Button sendButton) {
        this.context = context;
        this.phoneInput = phoneInput;
        this.codeInput = codeInput;
        this.sendButton = sendButton;
    }

    public final void startCountdown() {
        start();
        phoneInput.setEnabled(false);
        sendButton.setEnabled(false);
        sendButton.setTextColor(ContextCompat.getColor(context, R.color.sdk7477_theme));
    }

    /**
     * Unlike onFinish, a reset also cancels the running timer and clears the code input.
     */
    public final void resetCountdown() {
        cancel();
        codeInput.setText("");
        phoneInput.setEnabled(true);
        sendButton.setEnabled(true);
        sendButton.setText(context.getString(R.string.sdk7477_retrieve_verify_code));
        sendButton.setTextColor(ContextCompat.getColor(context, R.color.sdk7477_edit_label));
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Integer division truncates the remaining time, so 59,400 ms shows "59s" and 1,999 ms
        // shows "1s".
        sendButton.setText(millisUntilFinished / 1000L + "s");
    }

    @Override
    public final void onFinish() {
        phoneInput.setEnabled(true);
        sendButton.setEnabled(true);
        sendButton.setText(context.getString(R.string.sdk7477_retrieve_verify_code));
        sendButton.setTextColor(ContextCompat.getColor(context, R.color.sdk7477_edit_label));
    }
}
