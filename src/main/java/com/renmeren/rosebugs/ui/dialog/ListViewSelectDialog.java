/*
 * Shows a single-choice list dialog. The item strings become SelectPopupItem rows in an inner
 * adapter that reads and writes the dialog's mFocus field directly. Tapping a row moves mFocus and
 * rebinds every row so that only the chosen one is highlighted. The apply button reports mFocus to
 * the OnFinishListener before dismissing, while close and cancel dismiss without a callback.
 */
package com.renmeren.rosebugs.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.common.FastScrollRecyclerView;
import com.renmeren.rosebugs.common.SelectPopupItem;
import com.renmeren.rosebugs.ui.view.BaseDialog;

import java.util.ArrayList;

public class ListViewSelectDialog extends BaseDialog implements View.OnClickListener {

    private final String LOG_TAG = "ListViewSelectDialog";
    private Context mContext;
    private String mHead;
    private String[] mItemList;
    private int mFocus;
    private OnFinishListener mListener;
    private TextView mTvTitle;
    private TextView mTvCancelBtn;
    private TextView mTvApplyBtn;
    private ImageView mIvClose;
    private RecyclerView mRvList;
    private ListViewSelectDialogAdapter mAdapter;
    private ArrayList<SelectPopupItem> mArr;

    /**
     * items must not be null, because init() reads its length. focusIndex is the row highlighted
     * at start, and -1 means none.
     */
    public ListViewSelectDialog(Context context, String head, String[] items, int focusIndex) {
        super(context, R.style.CustomDialogTheme);
        mContext = context;
        mHead = head;
        mItemList = items;
        mFocus = focusIndex;
        // init must run first because it builds mArr, which initList hands to the adapter.
        init();
        initList();
    }

    public void setContext(Context context) {
        mContext = context;
    }

    private void init() {
        // Volume keys adjust the music stream while the dialog has focus.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.dialog_listview_select);

        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(mHead);

        mTvApplyBtn = findViewById(R.id.tv_apply_btn);
        mTvCancelBtn = findViewById(R.id.tv_cancel_btn);
        mIvClose = findViewById(R.id.iv_popup_close);

        mTvApplyBtn.setText(R.string.alert_dialog_ok);
        mTvCancelBtn.setText(R.string.close);

        mTvApplyBtn.setOnClickListener(this);
        mTvCancelBtn.setOnClickListener(this);
        mIvClose.setOnClickListener(this);

        mArr = new ArrayList<>();

        for (int i = 0; i < mItemList.length; i++) {
            SelectPopupItem item = new SelectPopupItem(mItemList[i]);
            mArr.add(item);
        }
    }

    private void initList() {
        mRvList = findViewById(R.id.rv_select_content_list);
        ((FastScrollRecyclerView)mRvList).setFlingScrollMove(false);
        mRvList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        mAdapter = new ListViewSelectDialogAdapter(mContext);
        mAdapter.setData(mArr);
        mRvList.setAdapter(mAdapter);
    }

    public void setListener(OnFinishListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_apply_btn) {
            // With no row chosen (-1), apply closes the dialog without a callback.
            if (mFocus != -1) mListener.finishPopup(mFocus);
            dismiss();
        } else if (v.getId() == R.id.iv_popup_close || v.getId() == R.id.tv_cancel_btn) {
            dismiss();
        }
    }

    public interface OnFinishListener {
        void finishPopup(int focusIndex);
    }

    /**
     * Declared as an inner (non-static) class so it shares the dialog's mFocus; the highlighted
     * row is whatever mFocus holds at bind time.
     */
    public class ListViewSelectDialogAdapter extends RecyclerView.Adapter<ListViewSelectDialogAdapter.ViewHolder> {
        private Context mContext;
        private ArrayList<SelectPopupItem> mArr;

        public ListViewSelectDialogAdapter(Context context) {
            mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_select_listview_item, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Keeps a reference to the list passed in, not a copy, and rebinds all rows.
         */
        public void setData(ArrayList<SelectPopupItem> data) {
            mArr = data;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            if (mArr != null) return mArr.size();
            return 0;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            SelectPopupItem item = mArr.get(position);

            // The chosen row gets the main colour, the selected marker and view focus, so key
            // navigation starts there. Every other row is reset to white and unselected, because
            // recycled holders may still carry the highlight from an earlier bind.
            if (mFocus == position) {
                holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_color));
                holder.ivSelect.setSelected(true);
                holder.itemView.requestFocus();
            } else {
                holder.tvTitle.setTextColor(Color.WHITE);
                holder.ivSelect.setSelected(false);
            }
            holder.tvTitle.setText(item.getTitle());
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvTitle;
            public ImageView ivSelect;

            public ViewHolder(View itemView) {
                super(itemView);

                ivSelect = itemView.findViewById(R.id.iv_select);
                tvTitle = itemView.findViewById(R.id.tv_title);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the
                        // layout is updating, and apply treats that as no selection. The full
                        // rebind removes the highlight from the previously chosen row.
                        mFocus = getAdapterPosition();
                        ListViewSelectDialogAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
