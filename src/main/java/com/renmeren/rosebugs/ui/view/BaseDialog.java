/*
 * Dialog base class that rebroadcasts key presses as "com.renmeren.common.ACTION_ROSE_KEY_CODE"
 * intents, with the key code in "Value". F10 and F11 are sent on key down and every other key on
 * key up, so each press is broadcast once. The normal Dialog key handling still runs afterwards.
 */
package com.renmeren.rosebugs.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

public class BaseDialog extends Dialog {
    protected Context mContext;

    public BaseDialog(@NonNull Context context) {
        super(context);
        // Taken from getContext(), the context the dialog was built on.
        mContext = getContext();
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = getContext();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mContext != null && keyCode != KeyEvent.KEYCODE_F10 && keyCode != KeyEvent.KEYCODE_F11) {
            Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_KEY_CODE");
            intent.putExtra("Value", keyCode);
            mContext.sendBroadcast(intent);
        }
        // super still runs, so the dialog's own key handling, such as back, still applies.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mContext != null) {
            if (keyCode == KeyEvent.KEYCODE_F10 || keyCode == KeyEvent.KEYCODE_F11) {
                mContext.sendBroadcast(new Intent("com.renmeren.common.ACTION_ROSE_KEY_CODE").putExtra("Value", keyCode));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
