/*
 * Shows the title and artist of the track the play service announces. onCreateView inflates the
 * layout, keeps its two text views and registers mReceiver for the play-state action. Each
 * broadcast carrying a track rewrites both texts, and onDestroyView unregisters the same receiver,
 * so updates arrive only while the view exists.
 */
package com.renmeren.rosebugs.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.data.BugsTrackData;
import com.renmeren.rosebugs.service.BugsMediaPlayService;
import com.renmeren.rosebugs.utils.Utils;

/**
 * The title and artist of the playing track, above a tab's content. The service broadcasts the
 * track when it starts playing.
 */
public class TrackPlayTitleInfoFragment extends Fragment {

    private TextView mTvTitle;
    private TextView mTvArtist;

    /**
     * One receiver instance lives for the whole fragment, so the unregister in onDestroyView
     * matches the register in onCreateView.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BugsTrackData track = intent.getParcelableExtra(BugsMediaPlayService.TRACK);
            // A broadcast without the TRACK extra leaves the shown texts as they were.
            if (track != null) {
                mTvTitle.setText(track.getTrack_title());
                mTvArtist.setText(Utils.getArtistInfo(track.getArtists()));
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_track_playtitle, container, false);
        mTvTitle = view.findViewById(R.id.tv_playing_title);
        mTvArtist = view.findViewById(R.id.tv_playing_artist);
        // Registered only after both text views are found, because onReceive writes to them; the
        // filter lets through only this one action.
        requireContext().registerReceiver(mReceiver, new IntentFilter("com.renmeren.rosebugs.state.play"));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; a view created again later registers again.
        requireContext().unregisterReceiver(mReceiver);
    }
}
