/*
 * Shows a horizontal, paged list of music PD albums fetched from the Bugs API, optionally narrowed
 * to one tag and sorted by a value passed in the fragment arguments. onCreate reads the tag, title
 * and sort from the arguments, and init sets up the header and the RecyclerView, then asks for the
 * first page. getData works out the next page from the pager of the last response, appends that
 * page's items to mArr and refreshes the adapter. Reaching the last item by scrolling calls
 * getData again, and tapping an item opens BugsSingleTypeActivity for that album.
 */
package com.renmeren.rosebugs.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.data.BugsImageData;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.data.BugsMusicPdEsalbumData;
import com.renmeren.rosebugs.data.BugsTagData;
import com.renmeren.rosebugs.network.BugsAPI;
import com.renmeren.rosebugs.network.BugsServiceGenerator;
import com.renmeren.rosebugs.network.data.BugsMusicPdListData;
import com.renmeren.rosebugs.ui.activity.BugsSingleTypeActivity;
import com.renmeren.rosebugs.ui.base.SubMenuBaseFragment;
import com.renmeren.rosebugs.utils.Utils;
import com.renmeren.rosebugs.utils.UtilsKt;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * PD 검색 화면 창
 */

public class BugsMusicPdSearchFragment extends SubMenuBaseFragment {
    /**
     * Holds every album loaded so far across all pages, in arrival order; the adapter reads items
     * from here by position.
     */
    private ArrayList<BugsMusicPdEsalbumData> mArr = new ArrayList<>();
    /**
     * First response received; on later pages only its pager is replaced, so it tells getData
     * which page comes next.
     */
    private BugsMusicPdListData mMusicPdData;
    private MusicPdGroupAdapter    mAdapter;

    private String                  mTagId;
    private String                  mTitle;
    private String                  mFilter;

    public BugsMusicPdSearchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. The title and tag id are read only when a DATA tag
        // is present, so without one mTagId stays null and the request is not narrowed by tag.
        BugsTagData data = getArguments().getParcelable("DATA");
        mFilter = getArguments().getString("FILTER");
        if(data != null){
            mTitle = getArguments().getString("TITLE");
            mTagId = data.getTag_id();
        }
    }

    @Override
    protected void init() {
        super.init();
        mTvTitle.setText(mTitle);
        mIvSubject.setBackgroundResource(R.drawable.bugs_ico_theme_gold);

        mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        mAdapter = new MusicPdGroupAdapter();
        mRv.setAdapter(mAdapter);
        mRv.addOnScrollListener(onScrollListener);

        getData();
    }

    /**
     * 서버에 자료를 요청하는 부분이다.
     */
    private void getData(){
        // Page 0 means "do not request". The first call (no data yet) asks for page 1. After that,
        // next_page is used only while remain_count is non-zero: with next_page 2 and remain_count
        // 20, page 2 is requested, and once remain_count reaches 0 the page stays 0 and the method
        // returns.
        int page = 0;
        if(mMusicPdData != null) {
            if(mMusicPdData.getPager().getRemain_count() != 0){
                page = mMusicPdData.getPager().getNext_page();
            }
        }else{
            page = 1;
        }
        // 이미 요청중이거나 최종페이지이면 더이상요청을 하지 않는다.
        if(mNetworkRequesting || page == 0)
            return;

        BugsAPI.Client client = BugsServiceGenerator.createService(BugsAPI.Client.class);
        HashMap<String, String> headerMap = UtilsKt.Companion.getBugsHeaderMap("ROSE");

        HashMap<String, String> param = new HashMap<>();
        param.put("device_id", Utils.getDeviceID(mContext));
        param.put("page", Integer.toString(page));
        // mFilter is sent as the sort value even if the arguments held no FILTER entry.
        param.put("sort", mFilter);
        if(mTagId != null)
            param.put("tag_ids", mTagId);

        mPbLoading.setVisibility(View.VISIBLE);

        Call<BugsMusicPdListData> requestCall = client.requestMusicPd(headerMap, param);
        try {
            BugsServiceGenerator.request(requestCall, mContext, new BugsServiceGenerator.RequestEvent(new BugsServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response response) {
                    // New items are appended to mArr rather than kept in mMusicPdData, so each
                    // page extends the list instead of replacing it.
                    BugsMusicPdListData data = (BugsMusicPdListData)response.body();

                    //연속해서 자료를 받기위하여 자료를 들고있는다.
                    if(mMusicPdData == null) {
                        mMusicPdData = data;
                    }else{
                        mMusicPdData.setPager(data.getPager());
                    }

                    mArr.addAll(data.getList());
                    // Every path out of the request, whether success, failure, error code or a
                    // NullPointerException thrown while sending, hides the loading indicator.
                    mRv.getAdapter().notifyDataSetChanged();
                    mPbLoading.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    mPbLoading.setVisibility(View.GONE);
                }

                @Override
                public void onTotalError(int code, String msg) {
                    mPbLoading.setVisibility(View.GONE);
                }
            }));
        }catch (NullPointerException ex){
            mPbLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Bugs 리스트부분을 만드는 부분
     */
    private class MusicPdGroupAdapter extends RecyclerView.Adapter{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row uses the horizontal item layout. Its thumbnail, title and quality icon
            // views are looked up once per holder.
            View view = LayoutInflater.from(mContext).inflate(R.layout.row_horizontal_item, parent, false);
            return new BugsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((BugsViewHolder)holder).update();
        }

        @Override
        public int getItemCount() {
            return mArr != null ? mArr.size() : 0;
        }

        protected class BugsViewHolder extends RecyclerView.ViewHolder{
            public LinearLayout llBody;
            public ImageView iv;
            public TextView title;
            public ImageView ivAudioQuality;
            public View line;
            public BugsViewHolder(View view) {
                super(view);

                iv = view.findViewById(R.id.iv_thumbnail);
                title = view.findViewById(R.id.tv_title);
                ivAudioQuality = view.findViewById(R.id.iv_audio_quality);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         // The clicked album is passed as DATA together with the MUSIC_PD type,
                         // read by current adapter position so it matches mArr even after items
                         // were appended.
                         Intent intent = new Intent(mContext, BugsSingleTypeActivity.class);
                         intent.putExtra("TYPE", BugsModeItem.TYPE.MUSIC_PD);
                         intent.putExtra("DATA", mArr.get(BugsViewHolder.this.getAdapterPosition()));
                         mContext.startActivity(intent);
                    }
                });
            }

            public void update(){
                final BugsMusicPdEsalbumData item = mArr.get(getAdapterPosition());
                title.setText(item.getTitle());

                BugsImageData image = item.getImage();
                // Loads the album's large image into the thumbnail.
                Glide.with(mContext).load(image.getBigSize()).into(iv);
            }
        }
    }

    /**
     * ScrollListener
     * Scroll 이 발생하면 마지막으로 가서 검색을 다시 한다.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Checked both when scrolling stops and when a drag starts, so the user can trigger
            // the next page by touching the list while it rests on its last item.
            if(newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING){
                LinearLayoutManager lm = (LinearLayoutManager)recyclerView.getLayoutManager();
                // count is the index of the last item. With 10 items it is 9, and a fetch starts
                // once findLastVisibleItemPosition() returns 9. The count > 0 test needs at least
                // two items before paging.
                int count = recyclerView.getAdapter().getItemCount() - 1;

                //end of list.
                if(count > 0 && count == lm.findLastVisibleItemPosition()){
                    if(!mNetworkRequesting) {
                        getData();
                    }
                }
            }
        }
    };
}
