/*
 * Shows an option popup for one group of tracks. onCreate loads the group from a JSON file path
 * passed in the intent, builds a menu of SelectPopupItem rows and shows them in a single-choice
 * RecyclerView. Tapping a row stores its position in mIndex. The apply button then maps that row's
 * menu index to an action: it sends the tracks from the chosen position onward to play with a play
 * type code, opens the add-to-playlist flow, or deletes the playlist over the network and
 * broadcasts the change. mMenuArr is the same list object in the activity and the adapter.
 */
package com.renmeren.rosebugs.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.common.BaseActivity;
import com.renmeren.rosebugs.common.FastScrollRecyclerView;
import com.renmeren.rosebugs.common.SelectPopupItem;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.data.BugsTrackData;
import com.renmeren.rosebugs.network.BugsCallKt;
import com.renmeren.rosebugs.utils.Utils;
import com.renmeren.rosebugs.utils.UtilsKt;

import java.util.ArrayList;

import retrofit2.Response;

public class MusicGroupOptionActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "MusicGroupOptionActivity";
	public final static String POSITION = "position";
	public final static String MENU_QUEUE_FROM_END = "menu_queue_from_end";
	private MusicSelectAdapter mAdapter;
	private RecyclerView mRvList;
	public ProgressBar mPbLoading;

	private String mGroupId;
	/**
	 * Index in mTrackArr of the track the popup was opened for. Playback requests start from it,
	 * and its isValid_yn flag sets mIsFavorite.
	 */
	private int mSelectPosition;
	private boolean mIsFavorite;
	private boolean mIsUserMode;
	private boolean mNetworkRequesting;

	/**
	 * Position of the highlighted menu row, written by the adapter's row click. It starts at 0, so
	 * the first row is preselected and apply works without a tap.
	 */
	protected int mIndex = 0;
	protected BugsModeItem mModeItem = null;
	private BugsModeItem.TYPE mType = null;
	protected ArrayList<SelectPopupItem> mMenuArr = new ArrayList<>();

	private ArrayList<BugsTrackData> mTrackArr = new ArrayList<>();

	/**
	 * Menu index codes stored in each SelectPopupItem and switched on in onClick. They identify
	 * rows and are not the play type codes sent with the tracks.
	 */
	protected final int MUSIC_QUEUE_LAST_ADD = 0;
	protected final int MUSIC_QUEUE_CLEAN_ADD = 1;
	protected final int MUSIC_QUEUE_DIRECT_ADD = 2;
	protected final int MUSIC_QUEUE_NEXT_ADD = 3;
	protected final int MUSIC_QUEUE_ADD_QUEUE_FROM_END = 4;
	protected final int MUSIC_QUEUE_CLEAN_ADD_QUEUE_FROM_END = 5;
	protected final int MUSIC_QUEUE_NEXT_ADD_QUEUE_FROM_END = 6;
	protected final int MUSIC_ADD_TO_FAVORITE = 10;
	protected final int MUSIC_ADD_TO_PLAYLIST = 11;
	protected final int MUSIC_PLAYLIST_DELETE = 12;

	@Override
	protected void init() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() == null) {
			finish();
			return;
		}
		String jsonStr = getIntent().getStringExtra("bugs.track.path");
		mGroupId = getIntent().getStringExtra("bugs.group.id");
		mType = (BugsModeItem.TYPE) getIntent().getSerializableExtra("type");
		mSelectPosition = getIntent().getIntExtra(POSITION, 0);
		// Must be read before setOptMenuStr runs, because that method picks its end index from
		// this flag.
		isQueueFromEndMenuVisible = getIntent().getBooleanExtra(MENU_QUEUE_FROM_END, false);
		mModeItem = Utils.readTextFile(jsonStr, null, BugsModeItem.class);
		// An unreadable file or an empty track list closes the popup before any layout is set, so
		// later code can rely on mTrackArr having at least one entry.
		if (mModeItem == null || mModeItem.getTrack() == null || mModeItem.getTrack().getList() == null || mModeItem.getTrack().getList().size() == 0) {
			finish();
			return;
		}
		mTrackArr = mModeItem.getTrack().getList();

		// mSelectPosition is used as a list index here; the default of 0 is valid after the
		// emptiness check above.
		if (mModeItem.getTrack().getList().get(mSelectPosition).isValid_yn()) {
			mIsFavorite = true;
		} else {
			mIsFavorite = false;
		}
		setContentView(R.layout.activity_listview_select);
		mPbLoading = findViewById(R.id.pb_loading);

		/**
		 *	Apply Btton, Cancel Btton TextView Init
		 */
		TextView titleText = findViewById(R.id.tv_title);
		TextView okBtnTV = findViewById(R.id.tv_apply_btn);
		TextView cancelBtnTV = findViewById(R.id.tv_cancel_btn);
		ImageView closeBtn = findViewById(R.id.iv_popup_close);

		titleText.setText(getString(R.string.option));
		okBtnTV.setText(R.string.confirm);
		cancelBtnTV.setText(R.string.close);

		okBtnTV.setOnClickListener(this);
		cancelBtnTV.setOnClickListener(this);
		closeBtn.setOnClickListener(this);

		// The menu must be built before initList, which hands this same mMenuArr instance to the
		// adapter.
		setOptMenuStr();
		initList();
	}

	/**
	 * Updates the flags and rebuilds mMenuArr in place. The adapter keeps a reference to that
	 * list, so the new rows appear on its next redraw.
	 */
	public void setOptMenu(boolean isFavorite, boolean isUserMode, String groupId) {
		mIsFavorite = isFavorite;
		mIsUserMode = isUserMode;
		setOptMenuStr();
	}

	private boolean isQueueFromEndMenuVisible = false;
	public void setOptMenuStr(){
		// Clearing first stops repeated calls from appending a second copy of the rows.
		mMenuArr.clear();
		String[] listArr = getResources().getStringArray(R.array.more);
		int endIndex = isQueueFromEndMenuVisible ? MUSIC_QUEUE_NEXT_ADD_QUEUE_FROM_END : MUSIC_QUEUE_NEXT_ADD;
		for(int i = 0 ; i < 4 ; i++){
			int title_index;
			int index;
			if(i > endIndex){
				title_index = 7;
				index = MUSIC_ADD_TO_FAVORITE;
			} else {
				title_index = i;
				index = i;
			}
			mMenuArr.add(new SelectPopupItem(listArr[title_index], index));
		}

		// The playlist-add row is always added, and the delete row only for the PLAYLIST type, so
		// the menu holds five or six rows.
		mMenuArr.add(new SelectPopupItem(mContext.getString(R.string.button_playlist_add), MUSIC_ADD_TO_PLAYLIST));
		if (mType != null && mType.equals(BugsModeItem.TYPE.PLAYLIST)){
			mMenuArr.add(new SelectPopupItem(mContext.getString(R.string.playlist_delete), MUSIC_PLAYLIST_DELETE));
		}
	}

	private void initList(){
		mRvList = findViewById(R.id.rv_select_content_list);
		((FastScrollRecyclerView)mRvList).setFlingScrollMove(false);
		mRvList.setLayoutManager(new LinearLayoutManager(MusicGroupOptionActivity.this, LinearLayoutManager.VERTICAL, false));
		mAdapter = new MusicSelectAdapter(MusicGroupOptionActivity.this);
		mAdapter.setData(mMenuArr);
		mRvList.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.tv_apply_btn) {
			// getAdapterPosition can yield -1 (RecyclerView.NO_POSITION) for an unbound row. That
			// case skips the action and only closes the popup.
			if(mIndex != -1) {
				int selected = mMenuArr.get(mIndex).getMenuIndex();
				ArrayList<BugsTrackData> list = new ArrayList<>();
				// play request type sent along with the tracks
				int playType;
				// Queue rows map to a play type code. The favorite, playlist-add and
				// playlist-delete rows run their own action and return early. MUSIC_QUEUE_LAST_ADD
				// and any unlisted code fall to the default of 13.
				switch (selected) {
					case MUSIC_QUEUE_CLEAN_ADD:
					case MUSIC_QUEUE_CLEAN_ADD_QUEUE_FROM_END:
						playType = 12;
						break;

					case MUSIC_QUEUE_DIRECT_ADD:
					case MUSIC_QUEUE_ADD_QUEUE_FROM_END:
						playType = 15;
						break;

					case MUSIC_QUEUE_NEXT_ADD:
						playType = 16;
						break;

					case MUSIC_ADD_TO_FAVORITE:
						if (mIsUserMode) {
							onMusicDeleteToPlaylist();
						} else {
							onMusicAddToFavorite();
						}
						finish();
						return;

					case MUSIC_ADD_TO_PLAYLIST:
						// Passes every track of the group, not only those from mSelectPosition on,
						// and closes the popup only when the helper reports it has finished.
						UtilsKt.Companion.checkPlaylistAdd(mContext, mTrackArr, new UtilsKt.Companion.OnListener() {
							@Override
							public void onFinish() {
								MusicGroupOptionActivity.this.finish();
							}
						});
						return;

					case MUSIC_PLAYLIST_DELETE:
						if (mGroupId != null) {
							playlistDelete();
						}
						// Returns without finishing here; playlistDelete closes the popup from its
						// callback.
						return;
					default:
						playType = 13;
						break;
				}
				// Plays from the chosen track to the end. With 10 tracks and mSelectPosition 3,
				// the list holds tracks 3 to 9, and sendTracksPlay receives 0 and 7 with it.
				list.addAll(mTrackArr.subList(mSelectPosition, mTrackArr.size()));
				Utils.sendTracksPlay(mContext, list, 0, list.size(), -1, playType);
				mSelectPosition = 0;
			}
		}
		finish();
	}

	/**
	 * Sends the group id as a one-element list. The spinner stays visible until either callback
	 * hides it and closes the popup.
	 */
	private void playlistDelete() {
		mPbLoading.setVisibility(View.VISIBLE);
		ArrayList<String> ids = new ArrayList<>();
		ids.add(mGroupId);
		BugsCallKt.INSTANCE.deletePlaylist(mContext, ids, new BugsCallKt.OnCallListener(){

			@Override
			public void onSuccess(Response<?> response) {
				// On success, two broadcasts go out before the toast and close. The first is a
				// sync request carrying the app type and the playlist id; the second is a delete
				// action carrying the id under "Value".
				Intent intent = new Intent("com.renmeren.common.ROSE_SYNC_SINGLE");
				intent.putExtra("sync_type", 5);
				intent.putExtra("sync_app_type", ControlConst.PLAY_TYPE.BUGS.toString());
				intent.putExtra("app_playlist_id", mGroupId);
				mContext.sendBroadcast(intent);

				mContext.sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_ROSE_BUGS_PLAYLIST_DELETE").putExtra("Value", mGroupId));
				Utils.showToast(mContext, R.string.delete_playlist_success);
				mPbLoading.setVisibility(View.GONE);
				MusicGroupOptionActivity.this.finish();
			}

			@Override
			public void onFail() {
				mPbLoading.setVisibility(View.GONE);
				MusicGroupOptionActivity.this.finish();
			}
		});
	}

	public void onMusicDeleteToPlaylist() {
		onRequestLoading(true);
	}

	private void onMusicAddToFavorite() {
		if (mNetworkRequesting) {
			return;
		}
		onRequestLoading(true);
	}

	/**
	 * Sets mNetworkRequesting together with the spinner, so onMusicAddToFavorite ignores a repeat
	 * while a request is marked as running.
	 */
	protected void onRequestLoading(boolean isRequesting) {
		if (isRequesting) {
			mNetworkRequesting = true;
			mPbLoading.setVisibility(View.VISIBLE);
		} else {
			mNetworkRequesting = false;
			mPbLoading.setVisibility(View.GONE);
		}
	}

	private void onMusicAddToPlaylist() {
	}

	/**
	 * Single-choice list over the menu rows. The selection is kept in the outer mIndex, not in the
	 * adapter.
	 */
	public class MusicSelectAdapter extends RecyclerView.Adapter<MusicSelectAdapter.ViewHolder> {

		private ArrayList<SelectPopupItem> mArr;
		private Context mContext;

		public MusicSelectAdapter(Context context) {
			mContext = context;
		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			public ImageView ivSelect;
			public TextView tvTitle;

			public ViewHolder(View view) {
				super(view);
				ivSelect    = view.findViewById(R.id.iv_select);
				tvTitle     = view.findViewById(R.id.tv_title);

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Refreshes the whole list so the previous row loses its highlight and the
						// tapped row gains it.
						mIndex = getAdapterPosition();
						notifyDataSetChanged();
					}
				});
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_select_listview_item,parent,false);
			return new ViewHolder(itemView);
		}

		public void setData(ArrayList<SelectPopupItem> array){
			mArr = array;
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			// Reports zero rows until setData is called.
			return mArr != null ? mArr.size() : 0;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			SelectPopupItem si = mArr.get(position);
			// Only the row at mIndex is highlighted and takes focus. Every other row is reset to
			// white, which matters because holders are recycled.
			if(mIndex == position) {
				holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_color));
				holder.ivSelect.setSelected(true);
				holder.itemView.requestFocus();
			} else {
				holder.tvTitle.setTextColor(Color.WHITE);
				holder.ivSelect.setSelected(false);
			}
			holder.tvTitle.setText(si.getTitle());
		}
	}
}
