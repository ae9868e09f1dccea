/*
 * Runs on the looper of the thread that built LoginFragment and receives its resize messages. It
 * shows the logo when arg1 is RESIZE_USER_OPEN and hides it for any other arg1. Message codes
 * other than RESIZE_ACTION_ID are ignored.
 */
package com.dravolio.client.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class InputHandler extends Handler {
    final LoginFragment fragment;

    InputHandler(LoginFragment loginFragment) {
        super();
        fragment = loginFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case LoginFragment.RESIZE_ACTION_ID:
                if(msg.arg1 == LoginFragment.RESIZE_USER_OPEN){
                    fragment.mIvLogo.setVisibility(View.VISIBLE);
                }else {
                    fragment.mIvLogo.setVisibility(View.GONE);
                }
                break;
        }
        super.handleMessage(msg);
    }
}
