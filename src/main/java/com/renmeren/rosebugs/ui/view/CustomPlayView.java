/*
 * A play button view inflated from cus_play_btn. A click anywhere on it broadcasts KEYCODE_F4 on
 * the same key-code action and "Value" extra that BaseDialog uses. showProgress shows or hides the
 * loading spinner.
 */
package com.renmeren.rosebugs.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renmeren.rosebugs.R;

public class CustomPlayView extends RelativeLayout {
    private Context mContext;
    private View mView;

    private ProgressBar mPbLoading;

    public CustomPlayView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CustomPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomPlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mView = inflater.inflate(R.layout.cus_play_btn, this, true);

        mPbLoading = mView.findViewById(R.id.pb_play_loading);

        // The listener is on this root layout, so the whole view acts as the button.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.renmeren.common.ACTION_ROSE_KEY_CODE");
                intent.putExtra("Value", KeyEvent.KEYCODE_F4);
                mContext.sendBroadcast(intent);
            }
        });
    }

    public void showProgress(boolean bShow) {
        // GONE also removes the spinner's space from the layout.
        mPbLoading.setVisibility(bShow ? VISIBLE : GONE);
    }
}
