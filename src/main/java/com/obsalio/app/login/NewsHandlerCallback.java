/*
 * Receives messages from NewsFragment's handler and calls the fragment's finishActivity when what
 * is 1000, ignoring every other value. Returning false lets the Handler's own handleMessage run as
 * well.
 */
package com.obsalio.app.login;

import android.os.Handler;
import android.os.Message;

final class NewsHandlerCallback implements Handler.Callback {

    final NewsFragment owner;

    NewsHandlerCallback(NewsFragment newsFragment) {
        owner = newsFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                owner.finishActivity();
                break;
        }
        return false;
    }
}
