/*
 * Shows a message dialog as a separate activity, with its text chosen by the DialogType passed
 * under DIALOG_TYPE: either an adult-content notice or a no-product notice. onCreate sets up a
 * centered, dimmed window that ignores outside touches, then init binds the views and fills in the
 * text. onNewIntent runs init again, so a reused instance shows the newly requested type. The
 * dialog closes on any of its buttons or as soon as its window loses focus.
 */
package com.renmeren.rosebugs.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.utils.Utils;

public class CustomDialogActivity extends Activity implements View.OnClickListener {
    public static final String DIALOG_TYPE = "dialog_type";

    private final String LOG_TAG = CustomDialogActivity.class.getSimpleName();

    // Content 크기 자동 대응
    private final int CONTENT_LINE_1 = 1;
    private final int CONTENT_LINE_2 = 2;
    private final int CONTENT_LINE_3 = 3;
    private final int CONTENT_LINE_4 = 4;


    private DialogType mDialogType;

    private LinearLayout mLlContent;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvClose;
    private TextView mTvConfirm;
    private ProgressBar mPbLoading;

    // Intent로 전달받는 Value 값
    private String mValue;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is passed straight to init, which reads its extras. getIntent() still
        // returns the intent that first started the activity.
        init(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dimColor)));
        // Taps outside the dialog do not close it; only the buttons or a loss of focus do.
        setFinishOnTouchOutside(false);

        setContentView(R.layout.dialog_base_custom);

        init(getIntent());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Any window that takes focus, such as another activity or dialog opening on top,
        // dismisses this one.
        if (!hasFocus) { //Lose Focus
            finish();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void init(Intent intent) {
        if (getIntent() != null) {
            // DIALOG_TYPE is required and must hold a DialogType. A missing value leaves
            // mDialogType null, and the switch in initDialogType then throws NullPointerException.
            mDialogType = (DialogType) intent.getExtras().get(DIALOG_TYPE);
            mValue = (String) intent.getExtras().get("Value");

            mLlContent = findViewById(R.id.ll_main);
            mTvTitle = findViewById(R.id.tv_title);
            mTvContent = findViewById(R.id.tv_dialog_content);
            mTvClose = findViewById(R.id.tv_button_third);
            mTvConfirm = findViewById(R.id.tv_button_first);
            mPbLoading = findViewById(R.id.pb_loading);

            ImageView imgClose = findViewById(R.id.iv_popup_close);
            imgClose.setOnClickListener(this);
            // This is the same view as mTvConfirm, looked up again by id.
            findViewById(R.id.tv_button_first).setOnClickListener(this);
            mTvClose.setOnClickListener(this);

            initDialogType();
        } else {
            finish();
        }
    }

    /**
     * initDialogType
     * 요청된 타입에 따라 다이얼로그에 텍스트 입력
     */
    private void initDialogType() {
        switch (mDialogType) {
            case TYPE_ADULT:
                setAdultText();
                break;
            case TYPE_PRODUCT:
                setProductText();
                break;
            default:
                break;
        }
    }
    /**
     * Both notices share one layout: centered two-line content with the close button hidden,
     * leaving the first button and the close icon. They differ only in the content string.
     */
    private void setProductText() {
        mTvTitle.setText(R.string.quitDialogTitle);
        mTvContent.setGravity(Gravity.CENTER);
        setContentLine(CONTENT_LINE_2);
        mTvClose.setVisibility(View.GONE);
        mTvContent.setText(R.string.bugs_no_product_alert);
    }


    /**
     * 성인 전용 사운드 노출에 대한 안내
     */
    private void setAdultText() {
        mTvTitle.setText(R.string.quitDialogTitle);
        mTvContent.setGravity(Gravity.CENTER);
        setContentLine(CONTENT_LINE_2);
        mTvClose.setVisibility(View.GONE);
        mTvContent.setText(R.string.bugs_adult_alert);
    }

    /**
     * setContentLine
     * min - max 라인별 height 설정
     */
    private void setContentLine(int line) {
        // Each line adds 53.3 dp, so 1 to 4 lines give 53.3, 106.6, 159.9 or 213.2 dp, converted
        // with Utils.dpToPixel. Any other value keeps the current height. The cast requires
        // ll_main to sit inside a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlContent.getLayoutParams();
        switch (line) {
            case CONTENT_LINE_1:
                layoutParams.height = Utils.dpToPixel(this, 53.3f);
                break;
            case CONTENT_LINE_2:
                layoutParams.height = Utils.dpToPixel(this, 106.6f);
                break;
            case CONTENT_LINE_3:
                layoutParams.height = Utils.dpToPixel(this, 159.9f);
                break;
            case CONTENT_LINE_4:
                layoutParams.height = Utils.dpToPixel(this, 213.2f);
                break;
        }
        // Setting the params again makes the view request a new layout with the changed height.
        mLlContent.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // All three controls simply close the dialog, and no result is returned to the caller.
        if (v.getId() == R.id.iv_popup_close || v.getId() == R.id.tv_button_third || v.getId() == R.id.tv_button_first) {
            finish();
        }
    }

    /**
     * Passed as a Serializable extra under DIALOG_TYPE, since Java enums are serializable.
     */
    public enum DialogType {
        TYPE_ADULT,
        TYPE_PRODUCT
    }
}
