package com.obsalio.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obsalio.api.R;

/**
 * 100: 收起悬浮图标到屏幕边缘; 101: 结束收起
 */
final class TimerHandlerCallback implements Handler.Callback {

    final FloatView owner;

    TimerHandlerCallback(FloatView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == owner.HANDLER_TYPE_HIDE_LOGO && owner.mCanHide && owner.mWindowManager != null) {
            owner.mCanHide = false;
            owner.mLlFloatMenu.setVisibility(View.GONE);
            owner.mIvFloatLogo.setImageResource(owner.mIsRight
                    ? R.drawable.sdk7477_floatmenu_icon_right : R.drawable.sdk7477_floatmenu_icon_left);
            owner.mWmParams.alpha = 0.7f;
            owner.mWindowManager.updateViewLayout(owner, owner.mWmParams);
            owner.mTimerHandler.sendEmptyMessage(owner.HANDLER_TYPE_CANCEL_ANIM);
        } else if (msg.what == owner.HANDLER_TYPE_CANCEL_ANIM) {
            owner.mShowLoader = false;
        }
        return true;
    }
}
