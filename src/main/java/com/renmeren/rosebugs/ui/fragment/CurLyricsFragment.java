/*
 * Shows the lyrics of the track now playing and highlights the line that matches the playback
 * position. Lyrics are fetched when the screen starts, using the "DATA" argument, and again
 * whenever a play-change broadcast names a new track. Timed lyrics are flattened into one string,
 * mLyrics, and mMap maps each whole second to a character range in that string. Time broadcasts
 * update mCurrentTime and schedule setTime, which recolours that range and scrolls to it. The
 * receiver is registered in init and unregistered in onDestroy.
 */
package com.renmeren.rosebugs.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renmeren.remotecontrol.CurrentStateItem;
import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.common.BaseFragment;
import com.renmeren.rosebugs.data.BugsLyricsItem;
import com.renmeren.rosebugs.data.BugsTrackData;
import com.renmeren.rosebugs.data.BugsTrackMvsData;
import com.renmeren.rosebugs.network.BugsAPI;
import com.renmeren.rosebugs.network.BugsServiceGenerator;
import com.renmeren.rosebugs.network.data.BugsLyrics;
import com.renmeren.rosebugs.utils.Utils;
import com.renmeren.rosebugs.utils.UtilsKt;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class CurLyricsFragment extends BaseFragment {
    private BugsTrackMvsData mTrackData;
    private TextView mTvLyrics;
    private TextView mTvTitle;
    private TextView mTvEmpty;
    private ScrollView mScrollView;
    /**
     * Keys are whole seconds as decimal strings, made by Math.round on the lyric timestamp; each
     * value holds start and end offsets into mLyrics.
     */
    private HashMap<String, BugsLyricsItem> mMap = new HashMap<>();
    /**
     * Rebuilt for each track; setTime re-spans this text, so offsets in mMap are only valid
     * against it.
     */
    private String mLyrics = "";

    /**
     * Playback position in whole seconds; milliseconds are divided by 1000 with truncation, so
     * 12999 ms becomes 12.
     */
    private long mCurrentTime = 0;

    /**
     * Latest lyrics request, kept so the next track's request can cancel it.
     */
    private Call<BugsLyrics> mLyricsCall;

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (intent.getAction() == null) return;
            String action = intent.getAction();
            switch (action) {
                case "com.renmeren.common.ACTION_TOTAL_PLAY_CHANGE":
                    CurrentStateItem stateItem = intent.getParcelableExtra("currentState");
                    // Only the BUGS play type keeps this screen; any other state closes the
                    // activity and asks for the current play view.
                    if (stateItem != null && stateItem.getPlayType() != null && stateItem.getPlayType().equals(ControlConst.PLAY_TYPE.BUGS.toString())) {
                        if (stateItem.getSubAppCurrentData() != null) {
                            Gson gson = new Gson();
                            // The sub-app data is a JSON string that Gson parses into
                            // BugsTrackData.
                            BugsTrackData data = gson.fromJson(stateItem.getSubAppCurrentData(), BugsTrackData.class);

                            if (data != null && data.getTrack_id() != null) {
                                if (data.getTrack_title() != null && data.getArtists() != null) {
                                    mTvTitle.setText(data.getTrack_title() + " - " + Utils.getArtistInfo(data.getArtists()));
                                }
                                // Old map, position and text are cleared first, so the new
                                // response fills a fresh map and its nearest-line search starts
                                // from second 0.
                                mMap = new HashMap<>();
                                mCurrentTime = 0;
                                mLyrics = "";
                                requestLyrics(data.getTrack_id());
                            }
                        }

                    } else {
                        getActivity().finish();
                        mContext.sendBroadcast(new Intent().setAction("com.renmeren.rosebugs.current.play.view"));
                    }

                    break;
                case "com.renmeren.common.ACTION_ROSE_BUGS_LYRICS_TIME":
                    // A position of 65400 ms gives 65.
                    long time = intent.getLongExtra("PLAY_POS", 0) / 1000;


                    // Broadcasts within the same second cause no redraw; only a change of second
                    // schedules one.
                    if (mCurrentTime != time) {
                        mCurrentTime = time;
                        // setTime reads mCurrentTime when it runs, 300 ms later, not the value
                        // captured here.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setTime();
                            }
                        }, 300);
                    }
                    break;
            }
        }
    };


    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_cur_lyrics;
    }

    @Override
    public void onChangeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTrackData = getArguments().getParcelable("DATA");
            // PLAY_POS arrives as a millisecond string; Long.parseLong throws
            // NumberFormatException if it is not numeric.
            String strPosTime = getArguments().getString("PLAY_POS");
            if (strPosTime != null) {
                mCurrentTime = Long.parseLong(strPosTime) / 1000;
            }
        }
    }

    @Override
    protected void init() {
        mTvLyrics = mView.findViewById(R.id.tv_lyrics);
        mTvTitle = mView.findViewById(R.id.music_top_sub);
        mTvEmpty = mView.findViewById(R.id.tv_empty);
        mScrollView = mView.findViewById(R.id.scv_lyrics);
        // The views must be found first because initLyrics writes the title.
        initLyrics();

        registerReceiver();

        mView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            getActivity().finish();
            mContext.sendBroadcast(new Intent().setAction("com.renmeren.rosebugs.current.play.view"));
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in init; unregisterReceiver throws for a receiver that was
        // never registered.
        mContext.unregisterReceiver(mIntentReceiver);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renmeren.common.ACTION_TOTAL_PLAY_CHANGE");
        filter.addAction("com.renmeren.common.ACTION_ROSE_BUGS_LYRICS_TIME");
        mContext.registerReceiver(mIntentReceiver, filter);
    }

    public void setTime() {

        if (mContext == null) return;

        // With no entry for this exact second the method returns, so the previous line stays
        // highlighted until the next timestamp.
        if (mMap == null || !mMap.containsKey(String.valueOf(mCurrentTime))) {
            return;
        }

        BugsLyricsItem item = mMap.get(String.valueOf(mCurrentTime));

        // A fresh builder from the plain text each time means only the current line carries the
        // gold bold spans.
        SpannableStringBuilder builder = new SpannableStringBuilder(mLyrics);
        ForegroundColorSpan span = new ForegroundColorSpan(mContext.getColor(R.color.gold));

        builder.setSpan(span, item.getStartIndex(), item.getEndIndex(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), item.getStartIndex(), item.getEndIndex(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A 1f relative size leaves the text size unchanged.
        builder.setSpan(new RelativeSizeSpan(1f), 0, mLyrics.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvLyrics.setText(builder);
        mTvLyrics.setVisibility(View.VISIBLE);

        // getLayout is null before the first layout pass; in that case the text updates but no
        // scroll happens.
        if (mTvLyrics.getLayout() != null) {
            Layout layout = mTvLyrics.getLayout();
            int startLineIndex = layout.getLineForOffset(item.getStartIndex());

            if (layout.getLineCount() > startLineIndex) {

                int lineStartPos = layout.getLineTop(startLineIndex);

                // Scrolls so the top of the highlighted line sits at the top of the ScrollView.
                mScrollView.scrollTo(0, lineStartPos);

            }
        }
    }

    private void initLyrics() {
        if (mTrackData != null) {
            mTvTitle.setText(mTrackData.getTrack_title() + " - " + Utils.getArtistInfo(mTrackData.getArtists()));
            requestLyrics(mTrackData.getTrack_id());
        }
    }

    /**
     * Builds the call, cancels any earlier one, then hands the call to
     * BugsServiceGenerator.request with the listener below.
     */
    public void requestLyrics(String trackId) {
        BugsAPI.Client client = BugsServiceGenerator.createService(BugsAPI.Client.class);
        Call<BugsLyrics> call = client.requestLyrics(UtilsKt.Companion.getBugsHeaderMap("ROSE"), trackId, Utils.getDeviceID(mContext));
        // The previous track's request is cancelled, so its answer never lands in the new map.
        if (mLyricsCall != null) mLyricsCall.cancel();
        mLyricsCall = call;

        BugsServiceGenerator.request(call, mContext, new BugsServiceGenerator.RequestEvent(new BugsServiceGenerator.RequestEvent.onListener() {
            @Override
            public void onResponse(Response response) {
                BugsLyrics lyricModel = (BugsLyrics) response.body();

                if (lyricModel.getResult() != null && lyricModel.getResult().getTime() != null) {
                    String lyricsStr = "";
                    // Timed lyrics come as "seconds|line" entries separated by a full-width '#'
                    String[] items = lyricModel.getResult().getTime().split("＃");
                    // For entries "0.5|Hello" and "3.2|World": the first gets range 0–5 and key
                    // "1", the text becomes "Hello\n"; the second gets range 6–11 and key "3".
                    for (String item : items) {
                        String[] subItem = item.split("\\|");
                        BugsLyricsItem data = new BugsLyricsItem();
                        data.setStartIndex(lyricsStr.length());
                        if (subItem.length == 2) {
                            data.setEndIndex(lyricsStr.length() + subItem[1].length());
                            lyricsStr += subItem[1] + "\n";
                        } else {
                            // An entry without a text part gets an empty range and adds a blank
                            // line.
                            data.setEndIndex(lyricsStr.length());
                            lyricsStr += "\n";
                        }

                        // Double.valueOf throws on a non-numeric time; two entries that round to
                        // the same second keep only the later one.
                        String key = String.valueOf(Math.round(Double.valueOf(subItem[0])));

                        mMap.put(key, data);
                    }

                    mLyrics = lyricsStr;
                    mTvLyrics.setText(lyricsStr);

                    // Highlights at the position known before the response, if that exact second
                    // has an entry.
                    setTime();

                    mTvEmpty.setVisibility(View.GONE);

                    // Jump to the lyric line whose time is closest to the current position
                    ArrayList<String> keys = new ArrayList<>(mMap.keySet());
                    int[] times = new int[keys.size()];
                    for (int k = 0; k < keys.size(); k++) {
                        times[k] = Integer.parseInt(keys.get(k));
                    }

                    // After sorting, the distances fall and then rise, so the scan stops at the
                    // first distance that does not shrink. For times [1,3,8] and position 5 the
                    // distances are 4, 2 and 3, giving 3; a tie keeps the earlier time.
                    Arrays.sort(times);

                    int tempTime = 0;
                    int prevResult = Integer.MAX_VALUE;
                    for (int num : times) {
                        int curResult = Math.abs(num - (int) mCurrentTime);
                        if (prevResult <= curResult) {
                            break;
                        }
                        tempTime = num;
                        prevResult = curResult;
                    }

                    // With an empty map tempTime stays 0, and setTime only draws if key "0"
                    // exists.
                    mCurrentTime = tempTime;
                    setTime();

                } else {
                    if (lyricModel.getResult() != null && lyricModel.getResult().getNormal() != null) {
                        // Untimed lyrics leave mMap empty, so later setTime calls return without
                        // highlighting.
                        mTvLyrics.setText(lyricModel.getResult().getNormal());

                        mTvEmpty.setVisibility(View.GONE);
                    } else {
                        mTvLyrics.setText("");

                        mTvEmpty.setVisibility(View.VISIBLE);
                    }
                }


            }

            @Override
            public void onTotalError(int code, String message) {

            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }

        }));

    }


}
