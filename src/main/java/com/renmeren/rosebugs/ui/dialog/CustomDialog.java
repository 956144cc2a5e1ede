/*
 * Builds a themed confirmation dialog from a title, a message and two flags that decide whether
 * the cancel and OK buttons appear, then sizes the message area to a fixed number of lines. A
 * click on close, cancel or OK calls the optional onItemClickListener and then dismisses the
 * dialog.
 */
package com.renmeren.rosebugs.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.ui.view.BaseDialog;
import com.renmeren.rosebugs.utils.Utils;

public class CustomDialog extends BaseDialog implements View.OnClickListener {

    public enum CONTENT_LINE {
        LINE_1, LINE_2, LINE_3, LINE_4
    }

    private Context mContext;

    private onItemClickListener mListener;

    private final String  mTitle;
    private final String  mContent;
    private final boolean mLBtn;
    private final boolean mRBtn;

    /**
     * Default height, kept by the five-argument constructor.
     */
    private CONTENT_LINE mContentLine = CONTENT_LINE.LINE_1;

    private TextView mTvContent;

    public CustomDialog(Context context, String title, String content, boolean leftButton, boolean rightButton) {
        super(context, R.style.CustomDialogTheme);
        mContext = context;
        mTitle = title;
        mContent = content;
        mLBtn = leftButton;
        mRBtn = rightButton;

        init();
    }

    /**
     * Same as the five-argument form but with an explicit content height. init runs last because
     * it reads every field set here.
     */
    public CustomDialog(Context context, String title, String content, boolean leftButton, boolean rightButton, CONTENT_LINE lineHeight) {
        super(context, R.style.CustomDialogTheme);
        mContext = context;
        mTitle = title;
        mContent = content;
        mLBtn = leftButton;
        mRBtn = rightButton;
        mContentLine = lineHeight;

        init();
    }

    public void setListener(onItemClickListener listener) {
        mListener = listener;
    }

    private void init() {
        setContentView(R.layout.custom_dialog);

        // A null or empty title hides the title view instead of leaving a blank row.
        if (mTitle != null && mTitle.length() > 0) {
            ((TextView) findViewById(R.id.tv_title)).setText(mTitle);
        } else {
            findViewById(R.id.tv_title).setVisibility(View.GONE);
        }

        mTvContent = findViewById(R.id.tv_content);
        mTvContent.setText(mContent);
        if (mLBtn) {
            findViewById(R.id.tv_cancel_dialog).setOnClickListener(this);
        } else {
            findViewById(R.id.tv_cancel_dialog).setVisibility(View.GONE);
        }
        if (mRBtn) {
            findViewById(R.id.tv_ok_dialog).setOnClickListener(this);
        } else {
            findViewById(R.id.tv_ok_dialog).setVisibility(View.GONE);
        }

        // The close icon is wired whatever the button flags are, so a dialog with both buttons
        // hidden can still be closed.
        findViewById(R.id.iv_popup_close).setOnClickListener(this);

        setContentLine(mContentLine);
    }

    private void setContentLine(CONTENT_LINE line) {
        // The cast requires tv_content to sit directly in a LinearLayout. Heights grow by 53.3 dp
        // per line; for example LINE_3 is 3 × 53.3 = 159.9 dp, converted to pixels.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvContent.getLayoutParams();
        switch (line) {
            case LINE_1:
                params.height = Utils.dpToPixel(mContext, 53.3f);
                break;
            case LINE_2:
                params.height = Utils.dpToPixel(mContext, 106.6f);
                break;
            case LINE_3:
                params.height = Utils.dpToPixel(mContext, 159.9f);
                break;
            case LINE_4:
                params.height = Utils.dpToPixel(mContext, 213.2f);
                break;
        }
        mTvContent.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // Close and cancel both report onCancel; with no listener set, the click only dismisses
        // the dialog.
        if (v.getId() == R.id.iv_popup_close || v.getId() == R.id.tv_cancel_dialog) {
            if (mListener != null) mListener.onCancel();
            dismiss();
        } else if (v.getId() == R.id.tv_ok_dialog) {
            if (mListener != null) mListener.onOk();
            dismiss();
        }
    }

    public interface onItemClickListener {
        void onCancel();

        void onOk();
    }
}
