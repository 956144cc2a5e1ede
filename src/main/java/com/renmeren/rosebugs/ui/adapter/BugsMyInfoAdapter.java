/*
 * Builds the account settings list: account id, plan, a sync-mode switch, an optional sync action
 * and a login or logout row. getMenuArr computes the rows from the sync-mode flag. The constructor
 * reads that flag from shared storage, and the two sync setters later change it, each rebuilding
 * the row list and refreshing. Each holder looks up its row type in that list by adapter position,
 * both to draw the row and to act on a click. The login row opens a confirmation dialog that
 * either logs out or opens the login screen, the sync rows send a broadcast, and mIsSyncCheck
 * records a tap on the sync-mode row so the host can read and clear it.
 */
package com.renmeren.rosebugs.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.common.RoseWareSharedProvider;
import com.renmeren.rosebugs.common.SharedPrefManager;
import com.renmeren.rosebugs.network.BugsCall;
import com.renmeren.rosebugs.ui.activity.BugsLoginActivity;
import com.renmeren.rosebugs.ui.dialog.CustomDialog;
import com.renmeren.rosebugs.utils.Utils;

import java.util.ArrayList;

import retrofit2.Response;

public class BugsMyInfoAdapter extends RecyclerView.Adapter {

    //region [Value Declare]
    private ArrayList<MENU_TYPE> mArr = new ArrayList<>();
    /**
     * Decides whether the SYNC row is present and which state the switch image shows.
     */
    private boolean mIsSyncMode = false;
    /**
     * Set to true only by a tap on the sync-mode row and reset only by setSyncCheck, so the host
     * can tell whether that row sent the broadcast.
     */
    private boolean mIsSyncCheck = false;
    //endregion

    //region [Object Declare]
    private Context mContext;
    //endregion

    //region [Common Value]
    enum MENU_TYPE {
        ACCOUNT_ID,
        ACCOUNT_TYPE,
        SYNC_MODE,
        SYNC,
        ACCOUNT_LOGIN,
    }
    //endregion

    //region [Overrided Method]
    public BugsMyInfoAdapter(Context context) {
        mContext = context;
        mIsSyncMode = RoseWareSharedProvider.getAppSyncMode(mContext);
        // Replaces the field initializer's list once the sync flag is known.
        mArr = getMenuArr();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_bugs_login_item, parent, false);
        return new MyInfoBugsHolder(view);
    }

    /**
     * The position argument is unused; the holder looks up its own row type.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((MyInfoBugsHolder)holder).update();
    }

    @Override
    public int getItemCount() {
        return mArr.size();
    }
    //endregion

    //region [Custom Method]
    public void setSyncModeUpdate() {
        mIsSyncMode = !mIsSyncMode;
        RoseWareSharedProvider.setAppSyncMode(mContext, mIsSyncMode);
        mArr = getMenuArr();
        this.notifyDataSetChanged();
    }

    /**
     * Unlike setSyncModeUpdate, this does not write the value to shared storage.
     */
    public void setSyncModeChange(boolean value) {
        mIsSyncMode = value;
        mArr = getMenuArr();
        this.notifyDataSetChanged();
    }

    public boolean isSyncCheck() { return mIsSyncCheck; }

    /**
     * Only resets the flag to false; it never sets it to true.
     */
    public void setSyncCheck() { mIsSyncCheck = false; }

    /**
     * The order is fixed: ACCOUNT_ID, ACCOUNT_TYPE, SYNC_MODE, then SYNC only when sync mode is
     * on, and ACCOUNT_LOGIN last. The login row's position therefore shifts by one with the mode.
     */
    private ArrayList<MENU_TYPE> getMenuArr() {
        ArrayList<MENU_TYPE> menuTypes = new ArrayList<>();
        menuTypes.add(MENU_TYPE.ACCOUNT_ID);
        menuTypes.add(MENU_TYPE.ACCOUNT_TYPE);
        menuTypes.add(MENU_TYPE.SYNC_MODE);
        if(mIsSyncMode) menuTypes.add(MENU_TYPE.SYNC);
        menuTypes.add(MENU_TYPE.ACCOUNT_LOGIN);
        return menuTypes;
    }
    //endregion

    //region [Inner Class]
    private class MyInfoBugsHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvSubTitle;
        private TextView tvSubInfo;
        private TextView tvLogin;
        private TextView tvRightSubTitle;
        private ImageView ivOnOff;
        private ImageView ivSyncInfo;

        public MyInfoBugsHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle       = itemView.findViewById(R.id.tv_title);
            tvSubTitle    = itemView.findViewById(R.id.tv_sub_title);
            tvSubInfo     = itemView.findViewById(R.id.tv_sub_info);
            tvLogin       = itemView.findViewById(R.id.tv_login);
            tvRightSubTitle = itemView.findViewById(R.id.tv_right_sub_title);
            ivOnOff       = itemView.findViewById(R.id.iv_onoff);
            ivSyncInfo    = itemView.findViewById(R.id.iv_sync_info);
            // One listener per holder; the row type is resolved on each click because the holder
            // may be rebound to a different position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // getAdapterPosition is negative while the item has no valid position, for
                    // example during removal, so the click is ignored.
                    if (position < 0) return;
                    MENU_TYPE type = mArr.get(position);
                    switch (type) {
                        case ACCOUNT_LOGIN:
                            CustomDialog dialog = new CustomDialog(
                                    mContext, mContext.getString(R.string.logout_popup_title), mContext.getString(R.string.logout_popup_content),
                                    true, true);
                            dialog.setListener(new CustomDialog.onItemClickListener() {
                                @Override
                                public void onOk() {
                                    // The same dialog confirms either action: when logged in it
                                    // logs out, otherwise it opens the login screen.
                                    if(Utils.isBugsLogin(mContext)) {
                                        BugsCall.setBugsLogOut(mContext, false, new BugsCall.onCallListener() {
                                            @Override
                                            public void onSuccess(Response response) {
                                                // On success only this holder's label switches to
                                                // the logged-out look; other rows, such as the
                                                // account id, keep their text until they are
                                                // rebound.
                                                tvLogin.setText("Login");
                                                tvLogin.setSelected(true);
                                            }

                                            // A failed logout leaves the row unchanged.
                                            @Override
                                            public void onFail() {
                                            }
                                        });
                                    } else {
                                        Intent intent = new Intent(mContext, BugsLoginActivity.class);
                                        // The context may not be an Activity, and starting an
                                        // activity from a non-Activity context requires
                                        // FLAG_ACTIVITY_NEW_TASK.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(intent);
                                    }
                                }
                                @Override
                                public void onCancel() {
                                }
                            });
                            dialog.show();
                            break;
                        case SYNC_MODE:
                            // The tap does not toggle the mode here; it records the tap before
                            // sending the sync-check broadcast, so isSyncCheck is already true
                            // when any receiver reads it.
                            mIsSyncCheck = true;
                            mContext.sendBroadcast(new Intent().setAction("com.renmeren.common.ROSE_SYNC_CHECK"));
                            break;
                        case SYNC:
                            // Sync runs only in the logged-in state; otherwise a toast says the
                            // function is unavailable.
                            if(RoseWareSharedProvider.isLoginState(mContext)) {
                                mContext.sendBroadcast(new Intent().setAction("com.renmeren.common.ROSE_SYNC_CHECK"));
                            } else {
                                Utils.showToast(mContext, R.string.rose_logout_function_not_support);
                            }
                            break;
                    }
                }
            });

            ivSyncInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomDialog dialog = new CustomDialog(
                            mContext, mContext.getString(R.string.sync), mContext.getString(R.string.sync_info_comment),
                            false, true, CustomDialog.CONTENT_LINE.LINE_2);
                    dialog.show();
                }
            });
        }

        /**
         * Every view is reset first because holders are recycled across row types; each case then
         * turns on only the views it needs.
         */
        public void update() {
            tvTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setVisibility(View.GONE);
            tvSubInfo.setVisibility(View.GONE);
            tvLogin.setVisibility(View.GONE);
            ivOnOff.setVisibility(View.GONE);
            ivSyncInfo.setVisibility(View.GONE);
            tvRightSubTitle.setVisibility(View.GONE);

            int position = getAdapterPosition();
            MENU_TYPE type = mArr.get(position);
            switch (type) {
                case ACCOUNT_ID:
                    tvSubTitle.setVisibility(View.VISIBLE);
                    tvSubInfo.setVisibility(View.GONE);
                    tvLogin.setVisibility(View.GONE);
                    tvTitle.setText("계정아이디");
                    // Without a login the id is blanked instead of showing the stored nickname.
                    if(Utils.isBugsLogin(mContext)) {
                        tvSubTitle.setText(SharedPrefManager.getStringPreferences("BUGS_Nickname", ""));
                    } else {
                        tvSubTitle.setText("");
                    }
                    break;
                case ACCOUNT_TYPE:
                    tvSubTitle.setVisibility(View.VISIBLE);
                    tvSubInfo.setVisibility(View.VISIBLE);
                    tvLogin.setVisibility(View.GONE);
                    tvTitle.setText("사용중인 이용권");
                    if(Utils.isBugsLogin(mContext)) {
                        String name = SharedPrefManager.getStringPreferences("BUGS_ProductName", "");
                        // An empty stored product name means no active plan, so a fixed message
                        // replaces the name and the end-date line is hidden.
                        if(name.length() > 0) {
                            tvSubTitle.setText(SharedPrefManager.getStringPreferences("BUGS_ProductName", ""));
                            tvSubInfo.setText(SharedPrefManager.getStringPreferences("BUGS_ProductDisplayEndDt", ""));
                        } else {
                            tvSubTitle.setText("사용중인 이용권이 없습니다.");
                            tvSubInfo.setText("");
                            tvSubInfo.setVisibility(View.GONE);
                        }
                    } else {
                        tvSubTitle.setText("");
                        tvSubInfo.setText("");
                        tvSubInfo.setVisibility(View.GONE);
                    }
                    break;
                case SYNC_MODE:
                    tvTitle.setText(R.string.sync_use);
                    ivOnOff.setVisibility(View.VISIBLE);
                    // The switch image's selected state mirrors the current mode.
                    ivOnOff.setSelected(mIsSyncMode);
                    break;
                case SYNC:
                    tvTitle.setText(R.string.sync);
                    tvRightSubTitle.setText(R.string.to_synchronize);
                    ivSyncInfo.setVisibility(View.VISIBLE);
                    tvRightSubTitle.setVisibility(View.VISIBLE);
                    break;
                case ACCOUNT_LOGIN:
                    tvTitle.setVisibility(View.GONE);
                    tvSubTitle.setVisibility(View.GONE);
                    tvSubInfo.setVisibility(View.GONE);
                    tvLogin.setVisibility(View.VISIBLE);
                    // The selected state marks the Login variant; the LogOut variant is
                    // unselected.
                    if(Utils.isBugsLogin(mContext)) {
                        tvLogin.setText("LogOut");
                        tvLogin.setSelected(false);
                    } else {
                        tvLogin.setText("Login");
                        tvLogin.setSelected(true);
                    }
                    break;
            }
        }
    }
    //endregion
}
