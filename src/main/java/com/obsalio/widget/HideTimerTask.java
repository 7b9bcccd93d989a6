package com.obsalio.widget;

import java.util.TimerTask;

/**
 * 定时收起悬浮图标
 */
final class HideTimerTask extends TimerTask {

    final FloatView owner;

    HideTimerTask(FloatView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.mCanHide) {
            owner.mTimerHandler.sendEmptyMessage(owner.HANDLER_TYPE_HIDE_LOGO);
        }
    }
}
