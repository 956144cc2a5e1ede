/*
 * Plays a music video streamed from a remote API in an ExoPlayer and keeps three bound services in
 * step with it: an audio playback service that receives state snapshots, a queue service
 * (IBugsMediaPlayService) that supplies the current track and moves on at completion, and a
 * dual-screen service that takes over playback while HDMI output is on. Once the queue service
 * connects, requestVideoPlay asks the API for a stream URL, and setVideoSource then builds a media
 * source and prepares the player. After that, the player listener, the mHandler ticks and
 * dualCallback push state and detect the end of a track, which setTrackEnd reports. On-screen
 * buttons and remote broadcasts both go through one VideoControlListener. HDMI toggling hands
 * position and play state to the dual window by broadcast, and on return restores them from the
 * dual view's last state.
 */
package com.renmeren.rosebugs.ui.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.renmeren.audio.IRoseAudioPlaybackService;
import com.renmeren.dualvideoscreen.IDualVideoScreen;
import com.renmeren.remotecontrol.CurrentStateItem;
import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosebugs.IBugsMediaPlayService;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.common.BaseActivity;
import com.renmeren.rosebugs.common.Define;
import com.renmeren.rosebugs.common.Provider;
import com.renmeren.rosebugs.common.RoseApp;
import com.renmeren.rosebugs.common.RoseWareSharedProvider;
import com.renmeren.rosebugs.common.SharedPrefManager;
import com.renmeren.rosebugs.data.BugsTrackData;
import com.renmeren.rosebugs.data.RoseTrackItem;
import com.renmeren.rosebugs.eventbus.BusProvider;
import com.renmeren.rosebugs.eventbus.UpdateEvent;
import com.renmeren.rosebugs.network.BugsAPI;
import com.renmeren.rosebugs.network.BugsServiceGenerator;
import com.renmeren.rosebugs.network.data.BugsNetworkStatus;
import com.renmeren.rosebugs.network.data.BugsStreamData;
import com.renmeren.rosebugs.ui.view.VideoControlListener;
import com.renmeren.rosebugs.ui.view.VideoDualPlayerView;
import com.renmeren.rosebugs.ui.view.VideoPlayerView;
import com.renmeren.rosebugs.utils.LogUtil;
import com.renmeren.rosebugs.utils.Utils;
import com.renmeren.rosebugs.utils.UtilsKt;
import com.renmeren.view.music.IRemoteCallback;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Also serves as the click listener for the back, HDMI, equalizer and background views that init
 * wires up.
 */
public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = VideoPlayerActivity.class.getSimpleName();

    /**
     * Play-type key for this screen. It tags every state pushed to the audio service, registers
     * this screen with the audio and dual services, and is compared with the "play_type" extra so
     * that remote commands meant for other sources are ignored.
     */
    private final String MEDIA = ControlConst.PLAY_TYPE.BUGS_MV.toString();

    /**
     * Built once in exoInit and passed to every player that initializePlayer creates, so a player
     * rebuilt by releasePlayer keeps the same adaptive selection settings.
     */
    private DefaultTrackSelector mTrackSelector;
    private BandwidthMeter bandwidthMeter;
    /**
     * Shared data source factory for the SS, DASH and progressive sources. HLS builds its own
     * factory so that it can add auth headers.
     */
    private DataSource.Factory mediaDataSourceFactory;
    /**
     * Set to null only briefly inside releasePlayer and after onDestroy. Most paths still check it
     * for null because broadcasts and callbacks can arrive late.
     */
    private ExoPlayer player;
    private ImageView mHdmiView, mIvEqualizer;

    /**
     * Stream URL from the last successful stream response. It is passed to the dual screen in
     * setHdmiShow and is checked by checkHdmi.
     */
    private String mUrl;
    /**
     * Upper-case quality label. requestVideoPlay chooses it, setVideoSource replaces it with the
     * server's value, and requestStreamingLog clears it once the log request is built.
     * buildMediaSource reads it to force HLS for "FULLHD".
     */
    private String mBitRate;
    /**
     * Cable state. checkHdmi reads it from sysfs and the HDMIINTENT broadcast updates it.
     * Dual-screen handoff needs both this and the stored HDMI preference.
     */
    private boolean mIsHdmiConnect;
    private boolean mIsActiveHdmiBtn;

    // for Audio Model
    private IRoseAudioPlaybackService audioPlaybackService;
    /**
     * True between onServiceConnected and unbind or disconnect. It guards every unbindService call
     * on connAudio.
     */
    private boolean mAudioBounded;
    private ServiceConnection connAudio = null;

    //For Bugs
    private IBugsMediaPlayService mService;
    /**
     * Same bound flag for the queue service connection. It guards the unbind in initBinder and
     * onDestroy.
     */
    private boolean mBugsBounded;
    private ServiceConnection conn = null;

    //For Dual
    private IDualVideoScreen mDualService;
    /**
     * Bound flag for the dual-screen service. disconnectDualServiceBinder, initDualBinder and
     * onDestroy all check it before unbinding.
     */
    private boolean mDualBounded;
    private ServiceConnection connDual = null;

    /**
     * True when the previous track ended on its own (player STATE_ENDED or dual OnCompletion). The
     * next requestVideoPlay then leaves out "overwrite_session" and clears the flag.
     */
    private boolean mIsTrackEnd;
    /**
     * Set just before a new source is prepared and cleared on the first STATE_READY. This way the
     * ready-time work (progress tick, onPlayStart, failure reset) runs once per source and not
     * after every rebuffer.
     */
    private boolean mIsPreparing;

    private VideoPlayerView mVideoView;
    /**
     * initDualPlayMode replaces this view on every onResume, so it always refers to the container
     * chosen by the current play-info mode.
     */
    private VideoDualPlayerView mVideoDualView;

    /**
     * Current track as reported by the queue service. It is refreshed in onServiceConnected and
     * releaseAndPlay, and read for the stream request, broadcasts and the streaming log.
     */
    private BugsTrackData mVideoData;

    /**
     * What codes for mHandler: the periodic state push, rewind after track end, the delayed
     * play-start notice, and the resume after HDMI off.
     */
    private final int MESSAGE_UPDATE_UI = 105;
    private final int MESSAGE_SEEK_INIT = 106;
    private final int MESSAGE_PLAY_START = 107;
    private final int MESSAGE_HDMI_OFF_PLAY = 108;

    /**
     * Milliseconds between state pushes while playing. setPlay also uses it as the delay before
     * its resume broadcast.
     */
    private final int UI_UPDATE_TICK = 500;

    /**
     * Counts distinct whole seconds seen. Each state snapshot whose position / 1000 differs from
     * before_play_len adds one. Example: snapshots at 400, 900 and 1400 ms give seconds 0, 0 and
     * 1, so play_len goes from 0 to 1. Both are reset per track in requestVideoPlay.
     */
    private int play_len = 0;
    private int before_play_len = 0;
    /**
     * Incremented for a video that is not in service or a 404 stream response, and reset to 0 on
     * the first STATE_READY. Above 10, setTrackEnd stops advancing the queue.
     */
    private int mOpenFailedCounter = 0;
    /**
     * Wall-clock time, in ms, at which the stream response arrived. requestStreamingLog uses the
     * elapsed time to cap the reported play length.
     */
    private long mStreamingTime = 0;

    /**
     * Last play state and position reported by dualCallback. setHdmiShow prefers these to the
     * local player while the dual screen is playing.
     */
    private boolean mDualIsPlaying;
    private int mDualPosition;

    /**
     * Last playback state the listener handled. Callbacks that change only playWhenReady carry the
     * same state and are ignored.
     */
    private int mPrePlayState = Player.STATE_IDLE;

    /**
     * Only permanent focus loss pauses. Transient loss and ducking are ignored, and regaining
     * focus does not resume playback.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
            }
        }
    };

    /**
     * Created during field initialization on the main thread, so every message runs on the UI
     * thread alongside the player and views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MESSAGE_UPDATE_UI:
                    // With no player the tick chain ends here and is not rescheduled.
                    if (player == null) return;
                    // Ticks keep going only while playWhenReady is true. A paused player lets the
                    // chain lapse, and setPlay starts it again.
                    if (player.getPlayWhenReady() && audioPlaybackService != null) {
                        try {
                            audioPlaybackService.setMediaState(MEDIA, getCurrentStateItem(false));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        // Drops any queued tick so that only one chain runs when ticks were posted
                        // from several places.
                        mHandler.removeMessages(MESSAGE_UPDATE_UI);
                        long currentSec = player.getCurrentPosition();
                        long totalSec = player.getDuration();
                        // End detection for a player that never reports STATE_ENDED: it fires once
                        // the position is 3 s past the duration. Example: with a duration of
                        // 200000 ms, 202999 reschedules and 203000 calls setTrackEnd. The nonzero
                        // check skips position 0.
                        if (currentSec != 0 && currentSec >= totalSec + 3000) {
                            // 재생이 맨 끝 도달하면
                            setTrackEnd();
                        } else {
                            // 일정 간격으로 상태 갱신
                            mHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_UI, UI_UPDATE_TICK);
                        }
                    }
                    break;
                case MESSAGE_SEEK_INIT:
                    if (player != null) {
                        // Pauses and rewinds the finished track so the player is idle at the start
                        // until the next source is prepared.
                        player.setPlayWhenReady(false);
                        player.seekTo(0);

                        //그 다음 트랙 재생을 위해
                        if (Provider.getHdmiDB(VideoPlayerActivity.this)) {
                            Intent seekTo = new Intent("com.renmeren.remote.play.seekto");
                            seekTo.putExtra("seekToPosition", 0);
                            mContext.sendBroadcast(seekTo);
                        }
                    }
                    break;
                case MESSAGE_PLAY_START:
                    try {
                        // Tells the queue service that playback really started. It is posted 500
                        // ms after the first READY.
                        mService.onPlayStart();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                case MESSAGE_HDMI_OFF_PLAY:
                    // Resumes local playback after returning from HDMI. It is posted 500 ms after
                    // sendToRoseTube seeks, and setHdmiOnOff cancels it if the mode flips again.
                    mHandler.removeMessages(MESSAGE_HDMI_OFF_PLAY);
                    setPlay();
                    mVideoView.updatePlayPause(true);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logD(TAG, "onCreate");

        // With "isShow" false the task goes to the background at once, but setup, service binding
        // and playback still proceed.
        boolean showActivity = getIntent().getBooleanExtra("isShow", true);
        if (!showActivity) moveTaskToBack(true);

        setContentView(R.layout.activity_video_player);
        // Must run before initializePlayer, which reads mTrackSelector. initializePlayer also
        // calls mVideoView.setPlayer, so it depends on mVideoView being created below.
        exoInit();

        //초기 Dual 노출 플레이어 설정
        initDualPlayMode();

        mVideoView = new VideoPlayerView(this, getWindow().getDecorView().getRootView(), listener);
        // Replaces the view chosen by initDualPlayMode above. onResume runs initDualPlayMode again
        // and reselects the container from the stored mode.
        mVideoDualView = new VideoDualPlayerView(this, findViewById(R.id.dual_view), listener);
        mVideoView.setTitleTop(findViewById(R.id.tv_title));

        // The audio service is bound first. The queue service's onServiceConnected then starts the
        // first stream request, which pushes media state to the audio service if it is already
        // connected.
        initAudioBinder();
        initBinder();

        registerReceiver();
        // Registered for onUpdate. It is paired with unregister in onDestroy.
        BusProvider.getInstance().register(this);
        sendBroadcast(new Intent("com.renmeren.audio.shout.down"));
        sendBroadcast(new Intent("com.renmeren.common.ACTION_BLUETOOTH_DISCONNECT"));
    }

    /**
     * Called through the event bus. A LOG_OUT event closes the screen the same way the logout
     * broadcast does.
     */
    @Subscribe
    public void onUpdate(UpdateEvent event) {
        // bugs 비디오 실행 중 버그스 계정 로그아웃 시 현재 뷰를 종료하는 루틴
        if (event.getState() == UpdateEvent.STATE.LOG_OUT) {
            videoFinish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //For Screen check
        initDualPlayMode();
        mVideoDualView.onDualViewVisible(mHdmiView.isSelected() && mIsHdmiConnect ? View.VISIBLE : View.GONE);

        // The equalizer icon uses the enabled selector only when this media type allows the EQ,
        // and its selected state mirrors the stored EQ enable flag.
        if (RoseWareSharedProvider.getEqVisible(mContext, MEDIA)) {
            mIvEqualizer.setBackgroundResource(R.drawable.eq_ico_selector);
        } else {
            mIvEqualizer.setBackgroundResource(R.drawable.eq_ico_disab);
        }

        mIvEqualizer.setSelected(RoseWareSharedProvider.getEqEnable(mContext));

        // Before any track loads there is nothing to show. After one loads, the favorite count,
        // track info and the audio service's last state are pushed back into the dual view.
        if (mVideoData != null) {
            setRoseFavUpdate();
            mVideoDualView.setCurrentVideoData(mVideoData);
            mVideoDualView.updateDualInfo(mBitRate);

            try {
                if (audioPlaybackService != null) {
                    mVideoDualView.updateUi(audioPlaybackService.getMediaState());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One receiver handles every remote command. Most branches act only when the "play_type" extra
     * equals MEDIA. This no-arg overload is private; the two-argument call below is Context's
     * method, and onDestroy unregisters it.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renmeren.common.ACTION_ROSE_PLAY_TYPE_CHANGE");

        filter.addAction("com.renmeren.play.togglepause");
        filter.addAction("com.renmeren.remote.play.seekto");
        filter.addAction("com.renmeren.remote.play.prev");
        filter.addAction("com.renmeren.remote.play.next");

        filter.addAction("com.renmeren.remote.tidalPlay");
        filter.addAction("com.renmeren.rosebugs.video.state_change");
        filter.addAction("com.renmeren.common.ACTION_REMOTE_HDMI_TOGGLE");

        filter.addAction("android.intent.action.HDMIINTENT");
        filter.addAction("com.renmeren.common.ACTION_QUEUE_EMPTY");
        filter.addAction("com.renmeren.rosebugs.logout");

        filter.addAction("com.renmeren.play.repeat");
        filter.addAction("com.renmeren.play.shuffle");

        filter.addAction("queue.shuffle.change");
        filter.addAction("queue.cycle.change");

        filter.addAction("com.renmeren.rosebugs.state.play");
        filter.addAction("com.renmeren.play.fav.togglepause");

        filter.addAction("com.renmeren.rose.video.play.stop");
        filter.addAction("com.renmeren.common.ACTION_ROSE_POWER_OFF");

        filter.addAction("com.renmeren.common.ACTION_ROSE_RADIO_REFRESH");
        filter.addAction("com.renmeren.common.ACTION_ROSE_GO_TO_EQ");
        filter.addAction("com.renmeren.common.ACTION_ROSE_AUDIO_INFO");

        registerReceiver(mIntentReceiver, filter);
    }

    @Override
    protected void init() {
        initializePlayer();
        mHdmiView = findViewById(R.id.iv_hdmi);
        mIvEqualizer = findViewById(R.id.iv_equalizer);
        mIvEqualizer.setVisibility(UtilsKt.Companion.isEqVisibleCheck() ? View.VISIBLE : View.GONE);

        mHdmiView.setSelected(Provider.getHdmiDB(this));
        mHdmiView.setOnClickListener(this);
        mIvEqualizer.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.void_view).setOnClickListener(this);
    }

    /**
     * Hides all three dual containers, then builds the dual view on the one picked by the stored
     * mode: 1 picks dual_defalut_view, 2 picks dual_big_view, and 0 or any other value picks
     * dual_view. Visibility is set later through onDualViewVisible.
     */
    private void initDualPlayMode() {
        /*! Exception for Dual Screen Mode  */
        findViewById(R.id.dual_big_view).setVisibility(View.GONE);
        findViewById(R.id.dual_defalut_view).setVisibility(View.GONE);
        findViewById(R.id.dual_view).setVisibility(View.GONE);

        int item = RoseWareSharedProvider.getPlayInfoMode(mContext);
        switch (item) {
            case 0:
                mVideoDualView = new VideoDualPlayerView(this, findViewById(R.id.dual_view), listener);
                break;

            case 1:
                mVideoDualView = new VideoDualPlayerView(this, findViewById(R.id.dual_defalut_view), listener);
                break;
            case 2:
                mVideoDualView = new VideoDualPlayerView(this, findViewById(R.id.dual_big_view), listener);
                break;
            default:
                mVideoDualView = new VideoDualPlayerView(this, findViewById(R.id.dual_view), listener);
                break;
        }
    }

    /**
     * Fetches the track the queue now points to (after prev, next or a queue change), then sends
     * the streaming log, which clears mBitRate. With isDualChange false the player is also
     * rebuilt. No stream is requested here; onReset and the state_change broadcast follow with
     * requestVideoPlay.
     */
    private void releaseAndPlay(boolean isDualChange) {
        if (mService != null) {
            try {
                mVideoData = mService.getCurrentPlay();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            if (!isDualChange) releasePlayer();
            requestStreamingLog();
        }
    }

    /**
     * Prepares the shared pieces every player uses: a bandwidth meter, an HTTP-backed data source
     * factory with a custom user agent, and a track selector. Its arguments are the minimum
     * buffered ms before switching up (1000), the maximum before switching down (25000), the ms
     * kept after discarding (25000) and the bandwidth fraction used (0.7).
     */
    private void exoInit() {
        // Measures bandwidth during playback. Can be null if not required.
        bandwidthMeter = new DefaultBandwidthMeter.Builder(mContext).build();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(mContext).build();

        mediaDataSourceFactory = new DefaultDataSource.Factory(mContext,
                new DefaultHttpDataSource.Factory()
                        .setUserAgent(Util.getUserAgent(this, "mediaPlayerSample"))).setTransferListener(bandwidthMeter);

        mTrackSelector = new DefaultTrackSelector(mContext,
                new AdaptiveTrackSelection.Factory(1000, 25000, 25000, 0.7f));
    }

    /**
     * Builds a fresh player on each call, using the shared track selector. Repeat is off, so the
     * player reaches STATE_ENDED and the queue service decides what plays next. Each call also
     * requests audio focus with the same listener.
     */
    private void initializePlayer() {
        player = new ExoPlayer.Builder(mContext, new DefaultRenderersFactory(mContext))
                .setTrackSelector(mTrackSelector)
                .setUsePlatformDiagnostics(false)
                .build();

        player.setPlayWhenReady(true);
        player.setRepeatMode(Player.REPEAT_MODE_OFF);

        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                LogUtil.logD(TAG, " playWhenReady = " + playWhenReady + " playbackState = " + playbackState);

                // Acts only on real state transitions, so a pause or resume in the same state
                // doesn't repeat the work below.
                if (mPrePlayState != playbackState) {
                    mPrePlayState = playbackState;
                    switch (playbackState) {
                        case Player.STATE_READY:
                            mVideoView.onProgressGone();
                            // Only the first READY after prepare counts as playback starting. It
                            // clears the failure streak and starts the ticks and the play-start
                            // notice.
                            if (mIsPreparing) {
                                mIsPreparing = false;
                                mOpenFailedCounter = 0;

                                //Dual sharp 설정 인 경우 바로 업데이트 진행 가능
                                if (!Provider.getHdmiDB(mContext) || !mIsHdmiConnect) {
                                    mVideoView.showHub();
                                    //0.3초 후 업데이트 로직 start
                                    mHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_UI, 300);
                                }

                                //오디오 재생 완료 전송
                                mHandler.sendEmptyMessageDelayed(MESSAGE_PLAY_START, 500);
                            }
                            break;
                        case Player.STATE_BUFFERING:
                            mVideoView.onProgressVisible();
                            break;
                        // Natural end: marks mIsTrackEnd so the next request leaves out
                        // overwrite_session, then hands completion to setTrackEnd.
                        case Player.STATE_ENDED:
                            mVideoView.updatePlayPause(false);
                            mIsTrackEnd = true;
                            setTrackEnd();
                            break;
                    }
                    // Keeps the play/pause icon in step with playWhenReady after each state
                    // change.
                    mVideoView.setPlayModeResource(player.getPlayWhenReady());

                }
            }
        });

        mVideoView.setPlayer(player);

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        LogUtil.logD(TAG, "VideoPlayer Init");
    }

    /**
     * Always leaves a new, unprepared player behind, so callers can prepare right away. The new
     * player also gets a new listener and is attached to mVideoView again.
     */
    private void releasePlayer() {
        LogUtil.logD(TAG, "VideoPlayer releasePlayer");

        if (player != null) {
            player.release();
            player = null;
        }
        initializePlayer();
    }

    /**
     * Exact, case-sensitive match. On a hit it stores the label in upper case. Example: with
     * ["sd","hd"], "fullhd" misses and "hd" hits, so mBitRate becomes "HD".
     */
    private boolean setBitRate(String bitRate, ArrayList<String> list) {
        for (String bitrate : list) {
            if (bitrate.equals(bitRate)) {
                mBitRate = bitrate.toUpperCase();
                return true;
            }
        }

        return false;
    }

    /**
     * Asks the API for a stream URL for mVideoData and hands the response to setVideoSource.
     * isTrackChange decides whether setVideoSource rebuilds the player before preparing.
     */
    private void requestVideoPlay(boolean isTrackChange) {
        // Nothing to play, so the screen closes.
        if (mVideoData == null) {
            LogUtil.logD(TAG, "requestVideoPlay() mVideoData is null");
            finish();
            return;
        }

        String url = mVideoData.getMv_id();
        // A missing mv_id is reported to the queue service, and the screen stays open.
        if (url == null || url.isEmpty()) {
            try {
                mService.onError();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }

        // A track whose rights say it is not in service counts as a failure, shows a message and
        // skips ahead. After more than 10 such failures in a row, setTrackEnd stops skipping.
        if (mVideoData.getRights() != null &&
                mVideoData.getRights().getStreaming() != null &&
                !mVideoData.getRights().getStreaming().isService_yn()) {
            mOpenFailedCounter++;
            Utils.showTidalMsg(RoseApp.getContext(), "현재 서비스 중인 영상이 아닙니다.");
            setTrackEnd();
            return;
        }

        mVideoView.setCurrentVideoData(mVideoData);
        mVideoDualView.setCurrentVideoData(mVideoData);
        updateRepeatShuffle();

        LogUtil.logD(TAG, "requestVideoPlay() pre url : " + url);

        if (mVideoData.getBitrates() != null) {
            ArrayList<String> bitrateList = new ArrayList<>(mVideoData.getBitrates());
            Collections.reverse(bitrateList);

            // Quality priority is fullhd, then hd, then SD. Example: bitrates ["sd","hd","fullhd"]
            // give "FULLHD" and the HLS endpoint; ["sd"] gives "SD".
            if (!setBitRate("fullhd", bitrateList) && !setBitRate("hd", bitrateList)) {
                mBitRate = "SD";
            }

            if (mBitRate == null) return;

            // Per-track play counters start over. requestStreamingLog skips a track whose play_len
            // stays 0.
            play_len = 0;
            before_play_len = 0;

            HashMap<String, String> map = new HashMap<>();
            map.put("device_id", Utils.getDeviceID(mContext));
            // overwrite_session=Y is sent unless the last track ended on its own. The flag is then
            // cleared for the next request.
            if (!mIsTrackEnd) map.put("overwrite_session", "Y");
            mIsTrackEnd = false;

            BugsAPI.Client apiService = BugsServiceGenerator.createService(BugsAPI.Client.class);
            HashMap<String, String> headerMap = UtilsKt.Companion.getBugsHeaderMap("ROSE_MV");

            Call<BugsStreamData> request;
            // FULLHD goes to the HLS endpoint with a "quality" parameter, and other rates to the
            // plain endpoint with "bitrate". mv_id must parse as an int here.
            if (mBitRate.equals("FULLHD")) {
                map.put("quality", mBitRate);
                request = apiService.requestMvHlsStreaming(headerMap, Integer.valueOf(url), map);
            } else {
                map.put("bitrate", mBitRate);
                request = apiService.requestMvStreaming(headerMap, Integer.valueOf(url), map);
            }

            Log.d(TAG, "Bugs mv  Log  " + mVideoData.getMv_id() + ", map data : " + map.toString());

            try {
                BugsServiceGenerator.request(request, mContext, new BugsServiceGenerator.RequestEvent(
                        new BugsServiceGenerator.RequestEvent.onListener() {
                            @Override
                            public void onResponse(Response response) {
                                // A result with full_yn false that carries a state message shows
                                // that message, and playback still continues.
                                BugsStreamData bugsData = (BugsStreamData) response.body();

                                if (bugsData != null &&
                                        bugsData.getResult() != null &&
                                        !bugsData.getResult().isFull_yn() &&
                                        bugsData.getResult().getState_message() != null) {
                                    Utils.showToast(mContext, bugsData.getResult().getState_message());
                                }
                                // 영상 스트리밍 시간 측정을 위한 값
                                mStreamingTime = System.currentTimeMillis();
                                setVideoSource(response, isTrackChange);
                            }

                            @Override
                            public void onTotalError(int code, String errorMessage) {
                                // Only a 404 counts as an open failure and skips the track. Other
                                // errors and onFailure leave the current player as it is.
                                if (code == 404) {
                                    setVideoSourceFailed();
                                }
                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {
                            }
                        }));

            } catch (Exception e) {
                //NullPointer Exception Handling (Play State 잘못 관련 예외처리)
            }
        }
    }

    /**
     * Runs from the async response. It takes the URL and the server's bitrate, prepares the player
     * and then decides whether to hand playback to HDMI. The response body must be non-null here.
     */
    private void setVideoSource(Response response, boolean isTrackChange) {
        BugsStreamData bugsData = (BugsStreamData) response.body();

        // A response with no result closes the screen.
        if (bugsData.getResult() == null) {
            finish();
            return;
        }

        mUrl = bugsData.getResult().getUrl();
        // The server's bitrate replaces the one chosen in requestVideoPlay, so logs and HLS
        // forcing use what was actually granted.
        mBitRate = bugsData.getResult().getBitrate().toUpperCase();
        LogUtil.logD(TAG, "VideoPlayer bitrate : " + mBitRate + ", New Url  = " + mUrl);

        // Set before prepare so the first READY is treated as playback starting.
        mIsPreparing = true;

        // The response may arrive after the activity is destroyed. Then nothing is prepared and no
        // broadcasts go out.
        if (!isDestroyed()) {
            try {
                if (audioPlaybackService != null) {
                    audioPlaybackService.setMedia(MEDIA);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            if (isTrackChange) {
                LogUtil.logD(TAG, "requestVideoPlay playing ");
                releasePlayer();
            }

            try {
                mService.getFavorite();

            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // Deprecated two-flag prepare: resetPosition and resetState are both false.
            // playWhenReady is set again in case a pause cleared it.
            player.prepare(buildMediaSource(Uri.parse(mUrl), null), false, false);
            player.setPlayWhenReady(true);

            // Reads the cable state again so the HDMI decision below uses the current value.
            checkHdmi();
            boolean isHdmi = Provider.getHdmiDB(this);

            Intent intent = new Intent("com.renmeren.rosepod.pod.ACTION_BUGS_PLAY_DATA");
            intent.putExtra("music_track", mVideoData.getMv_title());
            intent.putExtra("music_artist", Utils.getArtistInfo(mVideoData.getArtists()));
            sendBroadcast(intent);
            sendBroadcast(new Intent().setAction("rose.audio.open.start"));

            mVideoView.updateState();
            mVideoDualView.updateDualInfo(mBitRate);

            // Stored HDMI mode plus a connected cable hands the new track to the dual screen 500
            // ms later, giving the player time to start first.
            if (isHdmi && mIsHdmiConnect) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setHdmiOnOff(true);
                    }
                }, 500);
            }
        }
    }

    /**
     * Reads repeat and shuffle from the queue service into both views. It runs on every new track
     * and on the queue shuffle/cycle broadcasts.
     */
    private void updateRepeatShuffle() {
        try {
            if (mService != null) {
                mVideoView.setRepeatShuffle(mService.getRepeat(), mService.getShuffle());
                mVideoDualView.setRepeatShuffle(mService.getRepeat(), mService.getShuffle());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same handling as an unserviced track: count the failure, show the message, skip ahead.
     */
    private void setVideoSourceFailed() {
        mOpenFailedCounter++;
        Utils.showTidalMsg(RoseApp.getContext(), "현재 서비스 중인 영상이 아닙니다.");

        setTrackEnd();
    }

    ////////////////////////////////////
    //----( Media Source )-----
    ////////////////////////////////////
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type;
        if (TextUtils.isEmpty(overrideExtension)) {
            type = Util.inferContentType(uri);
        } else {
            type = Util.inferContentType("." + overrideExtension);
        }

        // FULLHD 는 HLS 로 재생
        if (mBitRate.equals("FULLHD")) {
            type = C.TYPE_HLS;
        }

        MediaSource videoSource;
        switch (type) {
            case C.TYPE_SS:
                videoSource = new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                        mediaDataSourceFactory).createMediaSource(new MediaItem.Builder().setUri(uri).build());

                break;
            case C.TYPE_DASH:
                videoSource = new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        mediaDataSourceFactory).createMediaSource(new MediaItem.Builder().setUri(uri).build());

                break;
            case C.TYPE_HLS:
                // Only HLS requests carry the stored access token and the MV user agent. They go
                // on every playlist and segment request through this separate factory.
                Map<String, String> header = new HashMap<>();
                header.put("Authorization", SharedPrefManager.getStringPreferences("BUGS_AccessToken", ""));
                header.put("User-Agent", SharedPrefManager.getBugsHeaderUserAgent("ROSE_MV"));


                DefaultHttpDataSource.Factory httpDataSourceFactory =
                        new DefaultHttpDataSource.Factory()
                                .setUserAgent(Util.getUserAgent(this, "mediaPlayerSample"))
                                .setDefaultRequestProperties(header)
                                .setTransferListener(new DefaultBandwidthMeter.Builder(mContext).build());

                videoSource = new HlsMediaSource.Factory(httpDataSourceFactory).createMediaSource(new MediaItem.Builder().setUri(uri).build());

                break;
            case C.TYPE_OTHER:
                // Progressive streams check whether to keep loading every 1 MiB read.
                videoSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                        .setContinueLoadingCheckIntervalBytes(1024 * 1024).createMediaSource(new MediaItem.Builder().setUri(uri).build());

                break;
            default: {
                // Any other type, such as RTSP, is rejected, and the exception reaches
                // setVideoSource.
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }

        return videoSource;
    }

    ////////////////////////////////////
    //-----( onClick Method  )----------
    ////////////////////////////////////
    @Override
    public void onClick(View v) {
        // Back only moves the task to the background, so the video keeps playing and the services
        // stay bound.
        if (v.getId() == R.id.ll_back) {
            moveTaskToBack(true);
        } else if (v.getId() == R.id.iv_hdmi) {
            // A refused HDMI toggle, such as no cable or no dual service, is reported by toast.
            if (!clickHdmiBtn()) {
                Utils.showToast(mContext, R.string.hdmi_not_connect);
            }
        } else if (v.getId() == R.id.iv_equalizer) {
            mContext.sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_ROSE_CHECK_TO_EQ"));
        } else if (v.getId() == R.id.void_view) {
            // Taps on the background go to the player view.
            mVideoView.bgClick();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up, and false is returned after the task moves back, so the
        // activity is not finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Reports an empty state, play type NONE, under the MEDIA key to the audio service.
     */
    private void sendDestroyVideo() {
        CurrentStateItem currentState = new CurrentStateItem();
        currentState.setPlayType(ControlConst.PLAY_TYPE.NONE.toString());
        if (audioPlaybackService != null) {
            try {
                audioPlaybackService.setMediaState(MEDIA, currentState);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares only the class name of each running service, not its package.
     */
    public boolean isServiceRunningCheck(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo runningService : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(runningService.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    ////////////////////////////////////
    //-------( HDMI Toggle )-----------
    ////////////////////////////////////
    private boolean clickHdmiBtn() {
        LogUtil.logD(TAG, " clickHdmiBtn");
        checkHdmi();
        boolean isHdmi = !Provider.getHdmiDB(mContext);

        // Turning off is always allowed. Only the off-to-on direction is gated.
        if (!mHdmiView.isSelected() && isHdmi) {
            if (!mIsHdmiConnect || !isServiceRunningCheck(this, "com.renmeren.rosedualservice.service.DualWindowService")) {
                LogUtil.logD(TAG, " Not Ready Hdmi On");
                return false;
            }
        }

        Provider.setHdmiDB(mContext, isHdmi);
        mHdmiView.setSelected(isHdmi);

        setHdmiOnOff(isHdmi);
        return true;
    }

    /**
     * Refreshes mIsHdmiConnect from sysfs. When connected and a URL is loaded, mIsActiveHdmiBtn is
     * set one second later; when disconnected it is cleared at once.
     */
    private void checkHdmi() {
        mIsHdmiConnect = isHdmiSwitchSet();
        LogUtil.logI(TAG, "checkHdmi   : mIsHdmiConnect : " + mIsHdmiConnect);

        if (mIsHdmiConnect) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mUrl != null) {
                        mIsActiveHdmiBtn = true;
                    }
                }
            }, 1000);
        } else {
            mIsActiveHdmiBtn = false;
        }
    }

    /**
     * Reads the first integer from the HDMI switch state file, trying the virtual-device path
     * first. A value above 0 means connected. A missing file or unreadable content gives false.
     */
    private boolean isHdmiSwitchSet() {
        File file = new File("/sys/devices/virtual/switch/hdmi/state");
        if (!file.exists()) file = new File("/sys/class/switch/hdmi/state");

        boolean isHdmiConn = false;
        try {
            Scanner scanner = new Scanner(file);
            int state = scanner.nextInt();
            scanner.close();
            if (state > 0) {
                isHdmiConn = true;
            } else {
                isHdmiConn = false;
            }
        } catch (Exception e) {
        }
        return isHdmiConn;
    }

    /**
     * Switches between local and HDMI playback. The suspend broadcast goes out first, and any
     * pending post-HDMI resume is cancelled. Turning on pauses locally, sends state and binds the
     * dual service; turning off asks the dual window to stop, restores state and unbinds.
     */
    private void setHdmiOnOff(boolean isHdmi) {
        LogUtil.logD(TAG, "setHdmiOnOff : " + isHdmi);

        setDualViewPlayerMode(isHdmi);
        setDisplaySuspend(isHdmi);
        mHandler.removeMessages(MESSAGE_HDMI_OFF_PLAY);

        if (isHdmi) {
            sendToHdmi();
            initDualBinder();
        } else {
            sendToRoseTube();
            disconnectDualServiceBinder();
        }

        mVideoView.onProgressGone();
        // D-pad focus from the HDMI button is set up again for the new mode.
        setNextFocus(isHdmi);
    }


    ////////////////////////////////////
    //-----( FAV Status Update )---
    ////////////////////////////////////
    private void setRoseFavUpdate() {
        try {
            if (mService != null) {
                int status = mService.getFavCnt();

                mVideoDualView.setFavCnt(status);
                mVideoView.setFavCnt(status);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void setNextFocus(boolean isHdmi) {
        if (!isHdmi) {
            // With HDMI off, down and left from the HDMI button move focus to the background view.
            mHdmiView.setNextFocusDownId(R.id.void_view);
            mHdmiView.setNextFocusLeftId(R.id.void_view);

        } else {
            mHdmiView.setNextFocusDownId(0);
            mHdmiView.setNextFocusLeftId(0);
        }
    }

    /**
     * The callback is unregistered before unbinding, so the service stops calling dualCallback.
     * All three conditions must hold, so repeated calls do nothing.
     */
    public void disconnectDualServiceBinder() {
        if (mDualBounded && connDual != null && mDualService != null) {
            try {
                mDualService.unregisterCallback(MEDIA);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mContext.unbindService(connDual);
            connDual = null;
            mDualBounded = false;
        }
    }

    /**
     * Tells the video side, via BR_KEY, whether the dual display should be suspended. onPause
     * always sends false.
     */
    private void setDisplaySuspend(boolean isHdmi) {
        Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_VIDEO");
        intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_DUAL_DISPLAY_SUSPEND");
        intent.putExtra("suspendValue", isHdmi);
        mContext.sendBroadcast(intent);
    }

    /**
     * setHdmiShow runs first: it pauses local playback and sends the current position. Then the
     * dual overlay replaces the title.
     */
    private void sendToHdmi() {
        LogUtil.logD(TAG, "sendToHdmi");
        setHdmiShow();
        mVideoDualView.onDualViewVisible(View.VISIBLE);
        mVideoDualView.updateDualInfo(mBitRate);
        mVideoView.setTitleVisible(View.GONE);
    }

    /**
     * Pauses the player, sends the mute status command and the audio pause broadcast. The tick
     * chain lapses by itself because playWhenReady is now false.
     */
    private void setPause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        Utils.sendCommand(mContext, Define.RX_MUTE_STATUS, 0);
        sendBroadcast(new Intent().setAction("rose.audio.pause"));
        LogUtil.logD(TAG, "RX_MUTE_ON15");

        LogUtil.logD(TAG, "currentPlayState setPause");
    }

    /**
     * Restarts the tick chain, which lapsed while paused, and after UI_UPDATE_TICK ms broadcasts
     * the resume action.
     */
    private void setPlay() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }

        LogUtil.logD(TAG, "currentPlayState setPlay");
        mHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_UI, UI_UPDATE_TICK);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendBroadcast(new Intent().setAction("rose.audio.pause.play"));

            }
        }, UI_UPDATE_TICK);
    }

    ////////////////////////////////////
    //----------( Intent )---------------
    ////////////////////////////////////
    private void setHdmiShow() {
        BugsTrackData bugsData = mVideoView.getVideoData();
        String artUrl = bugsData.getImage() != null ? bugsData.getImage().getBigSize() : "";
        boolean isPlay = false;
        int position = 0;
        if (mDualIsPlaying) {
            isPlay = mDualIsPlaying;
            position = mDualPosition;
        } else {
            if (player != null) {
                isPlay = player.getPlayWhenReady();
                position = (int) player.getCurrentPosition();
            }
        }

        setPause();

        Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_VIDEO");
        intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_ROSE_VIDEO_SEND_DATA");
        intent.putExtra("video_type_exo", true);
        intent.putExtra("video_uri", mUrl != null ? mUrl : "");
        intent.putExtra("video_current_pos", position);
        intent.putExtra("video_play_state", isPlay);
        intent.putExtra("video_image_url", artUrl);
        intent.putExtra("video_title", bugsData.getMv_title());
        sendBroadcast(intent);
    }

    /**
     * Ends HDMI playback: the dual window is told HDMI is off, then the local player picks up from
     * the dual view's last state. Example: state position "83000", playing: seekTo(83000) and
     * resume 500 ms later. Paused: stay paused at 83000. A null position seeks to 0.
     */
    private void sendToRoseTube() {
        LogUtil.logD(TAG, " sendToRoseTube");

        Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_VIDEO");
        intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_DUAL_WINDOW_SEND_HDMI_OFF");
        sendBroadcast(intent);

        mVideoDualView.onDualViewVisible(View.GONE);
        mVideoView.setTitleVisible(View.VISIBLE);

        // 듀얼 화면의 재생 위치와 상태로 복귀
        CurrentStateItem mediaState = mVideoDualView.getCurrentState();

        if (player != null) {
            String pPos = mediaState.getCurPosition();
            if (pPos == null) pPos = "0";
            int pos = Integer.valueOf(pPos);
            player.seekTo(pos);
        }

        if (mediaState.isPlaying()) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_HDMI_OFF_PLAY, 500);
        } else {
            setPause();
            mVideoView.updatePlayPause(false);
        }
    }

    /**
     * Fills the view's state item from the local player and the queue service. Each call also
     * advances the play_len counter, so ticks and pause presses both count seconds. Every call
     * here passes isHdmi false.
     */
    private CurrentStateItem getCurrentStateItem(boolean isHdmi) {
        CurrentStateItem currentState = mVideoView.getCurrentState();
        currentState.setPlayType(MEDIA);
        currentState.setHdmiOn(isHdmi);
        if (player != null) {
            currentState.setPlaying(player.getPlayWhenReady());
            currentState.setCurPosition(Integer.toString((int) player.getCurrentPosition()));
            currentState.setDuration(Integer.toString((int) player.getDuration()));
            currentState.setBuf((int) player.getBufferedPosition());
            currentState.setTrackInfo(mBitRate);

            if (mVideoData != null) {
                currentState.setArtistName(Utils.getArtistInfo(mVideoData.getArtists()));
            }

            if (currentState.getCurPosition() != null) {
                // Example: before_play_len 41 and position 42300 ms give second 42, so
                // before_play_len becomes 42 and play_len goes up by one.
                if (((int) player.getCurrentPosition() / 1000) != before_play_len) {
                    before_play_len = (int) player.getCurrentPosition() / 1000;
                    play_len++;
                }
            }

            try {
                if (mService != null) {
                    currentState.setRepeatMode(mService.getRepeat());
                    currentState.setShuffleMode(mService.getShuffle());
                    currentState.setFavCnt(mService.getFavCnt());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // The whole current track is attached as JSON for other apps that read the state.
            currentState.setSubAppCurrentData(new Gson().toJson(mVideoData));
        }
        return currentState;
    }

    /**
     * Handles the end of a track or a skip. It sends the streaming log, rewinds through
     * MESSAGE_SEEK_INIT, stops ticks, broadcasts end of file and tells the queue service. It is
     * reached from STATE_ENDED, the tick and dualCallback end checks, OnCompletion, and the
     * failure paths.
     */
    private void setTrackEnd() {
        // 연속 실패 시 다음 트랙으로 넘기지 않음
        if (mOpenFailedCounter > 10) {
            return;
        }

        if (mService != null) {
            try {
                LogUtil.logD(TAG, "setTrackEnd");
                requestStreamingLog();
                mHandler.sendEmptyMessage(MESSAGE_SEEK_INIT);
                mHandler.removeMessages(MESSAGE_UPDATE_UI);
                sendBroadcast(new Intent().setAction("rose.audio.eof.completion"));
                mService.onCompletion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    ////////////////////////////////////
    //----------( Listener )---------------
    ////////////////////////////////////
    VideoControlListener listener = new VideoControlListener() {

        @Override
        public void onPrev() {
            try {
                if (audioPlaybackService != null && audioPlaybackService.getMediaState() != null &&
                        Integer.parseInt(audioPlaybackService.getMediaState().getCurPosition()) > 10000) {
                    Intent intentSeekTo = new Intent("com.renmeren.remote.play.seekto");
                    intentSeekTo.putExtra("play_type", MEDIA);
                    intentSeekTo.putExtra("seekToPosition", 0);
                    mContext.sendBroadcast(intentSeekTo);
                } else {
                    mService.prev();
                    releaseAndPlay(false);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onPlayPause() {
            LogUtil.logD(TAG, " onPlayPause");
            boolean playing = player.getPlayWhenReady();

            if (playing) {
                setPause();
                try {
                    if (audioPlaybackService != null) {
                        audioPlaybackService.setMediaState(MEDIA, getCurrentStateItem(false));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                setPlay();
            }

            playing = player.getPlayWhenReady();
            return playing;
        }

        @Override
        public void onNext(int doTime) {
            try {
                mService.next(doTime);
                releaseAndPlay(false);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReset() {
            LogUtil.logD(TAG, " onReset");
            if (!Provider.getHdmiDB(VideoPlayerActivity.this) || !mIsHdmiConnect) {
                mVideoView.onProgressVisible();
            }

            releaseAndPlay(false);
            requestVideoPlay(true);
        }

        @Override
        public void onRepeat() {
            try {
                if (mService != null) {
                    mService.toggleRepeat();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShuffle() {
            try {
                if (mService != null) {
                    // Passes -1 to the queue service unchanged.
                    mService.setShuffle(-1);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFavorite() {
            try {
                if (mService != null) {
                    mService.setFavorite();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPlaylistAdd() {
            if (mVideoData != null) {
                ArrayList<RoseTrackItem> selectedTrackList = new ArrayList<>();
                selectedTrackList.add(new RoseTrackItem(ControlConst.PLAY_TYPE.BUGS, new Gson().toJson(mVideoData)));

                UtilsKt.Companion.gotoPlayListAdd(mContext, selectedTrackList, ControlConst.PLAY_TYPE.BUGS);
            }
        }
    };


    ////////////////////////////////////
    //----------( BroadCast )---------------
    ////////////////////////////////////
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (action == null) return;

            switch (action) {

                case "com.renmeren.play.togglepause": {
                    if (intent.getExtras() != null) {
                        // In HDMI mode with a cable, play/pause belongs to the dual screen and is
                        // ignored here.
                        if (mIsHdmiConnect && Provider.getHdmiDB(VideoPlayerActivity.this)) {
                            return;
                        }

                        CurrentStateItem currentState = intent.getExtras().getParcelable("com.renmeren.play.state.remote.get");
                        // Only a toggle whose attached state names this media type is acted on.
                        if (currentState != null && currentState.getPlayType().equals(MEDIA)) {
                            if (listener != null) {
                                listener.onPlayPause();
                                return;
                            }
                        }
                    }
                    break;
                }

                case "com.renmeren.remote.play.prev":
                    // These branches expect extras to be present.
                    String prevPlay = intent.getExtras().getString("play_type");
                    if (prevPlay != null && prevPlay.equals(MEDIA)) listener.onPrev();
                    break;

                case "com.renmeren.remote.play.next":
                    String nextPlay = intent.getExtras().getString("play_type");
                    if (nextPlay != null && nextPlay.equals(MEDIA)) listener.onNext(0);
                    break;

                // Logout, power off and an empty queue all close the dual window and finish.
                case "com.renmeren.rosebugs.logout":
                case "com.renmeren.common.ACTION_ROSE_POWER_OFF":
                case "com.renmeren.common.ACTION_QUEUE_EMPTY":
                    videoFinish();
                    break;

                case "com.renmeren.play.repeat":
                    String repeatPlay = intent.getExtras().getString("play_type");
                    if (repeatPlay != null && repeatPlay.equals(MEDIA)) listener.onRepeat();
                    break;

                case "com.renmeren.play.shuffle":
                    String shufflePlay = intent.getExtras().getString("play_type");
                    if (shufflePlay != null && shufflePlay.equals(MEDIA)) listener.onShuffle();
                    break;

                case "queue.shuffle.change":
                case "queue.cycle.change":
                    updateRepeatShuffle();
                    break;

                case "com.renmeren.common.ACTION_ROSE_GO_TO_EQ":
                    Utils.goEqualizer(mContext);
                    break;


                case "com.renmeren.common.ACTION_ROSE_RADIO_REFRESH": {
                    String refresh = intent.getExtras().getString("play_type");
                    if (refresh != null && refresh.equals(MEDIA))
                        listener.onReset();
                    break;
                }

                case "com.renmeren.common.ACTION_ROSE_AUDIO_INFO": {
                    // Audio info requests pause playback that is running.
                    if (player.isPlaying())
                        setPause();
                    break;
                }

                case "com.renmeren.common.ACTION_ROSE_PLAY_TYPE_CHANGE":
                    if (intent.getExtras() != null) {
                        CurrentStateItem currentState = intent.getExtras().getParcelable("currentState");
                        // Another source taking over (not MEDIA, not NONE) finishes this screen.
                        // Unlike videoFinish, no dual close broadcast is sent.
                        if (currentState != null && !currentState.getPlayType().equals(MEDIA) && !currentState.getPlayType().equals(ControlConst.PLAY_TYPE.NONE.toString())) {
                            finish();
                        }
                    }
                    break;

                case "com.renmeren.rosebugs.video.state_change":
                    // Refreshes the track without rebuilding the player here.
                    // requestVideoPlay(true) rebuilds it in setVideoSource.
                    releaseAndPlay(true);
                    requestVideoPlay(true);
                    break;

                case "com.renmeren.common.ACTION_REMOTE_HDMI_TOGGLE":
                    if (!clickHdmiBtn()) {
                        Utils.showToast(mContext, R.string.hdmi_not_connect);
                    }
                    break;

                case "android.intent.action.HDMIINTENT":
                    // Cable events are debounced: each one cancels the pending check and
                    // reschedules it one second later, so a quick unplug and replug yields one
                    // setHdmiOnOff.
                    mIsHdmiConnect = intent.getExtras().getBoolean("state");
                    LogUtil.logD(TAG, ">>>  HDMIINTENT   :  " + mIsHdmiConnect);

                    mHandlerPlay.removeCallbacks(mRunnableHdmiCheck);
                    mHandlerPlay.postDelayed(mRunnableHdmiCheck, 1000);
                    break;


                case "com.renmeren.rosebugs.state.play":
                    String state = intent.getStringExtra("state");
                    if (state != null && state.equals("fav_change")) {
                        setRoseFavUpdate();
                    }
                    break;

                case "com.renmeren.play.fav.togglepause": {
                    String play = intent.getExtras().getString("play_type");
                    if (play != null && play.equals(MEDIA)) {
                        try {
                            mService.setFavorite();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }

                case "com.renmeren.rose.video.play.stop":
                    setPause();
                    break;
            }


            // Only seekto is handled in this stage. It needs extras, HDMI mode off and play_type
            // MEDIA, so a seekto without play_type, such as the one from MESSAGE_SEEK_INIT, stops
            // here.
            if (intent.getExtras() == null) return;
            //DualScreen play info mode 인 경우 *****************************
            if (Provider.getHdmiDB(RoseApp.getContext())) return;

            String play = intent.getExtras().getString("play_type");
            if (play == null || !play.equals(MEDIA)) return;

            switch (action) {
                case "com.renmeren.remote.play.seekto":
                    int curPos = intent.getExtras().getInt("seekToPosition", 0);
                    if (player != null) player.seekTo(curPos);
                    break;
            }
        }
    };

    Handler mHandlerPlay = new Handler();
    /**
     * Runs one second after the last cable event. It turns dual playback on only if HDMI mode is
     * stored and the cable is connected, and otherwise turns it off, so unplugging brings playback
     * back to this screen.
     */
    Runnable mRunnableHdmiCheck = new Runnable() {
        @Override
        public void run() {
            if (Provider.getHdmiDB(mContext) && mIsHdmiConnect) {
                setHdmiOnOff(true);
            } else {
                setHdmiOnOff(false);
            }
        }
    };

    ////////////////////////////////////
    //----------( AIDL )---------------
    ////////////////////////////////////
    private void initAudioBinder() {
        if (mAudioBounded) {
            mContext.unbindService(connAudio);
            mAudioBounded = false;
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.renmeren.multiscreen.mybox", "com.renmeren.audio.RoseAudioPlayService"));
        connAudio = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                connAudio = null;
                mAudioBounded = false;
                audioPlaybackService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mAudioBounded = true;
                audioPlaybackService = IRoseAudioPlaybackService.Stub.asInterface(service);
                try {
                    audioPlaybackService.setMedia(MEDIA);
                    audioPlaybackService.setMediaPlayService(false);

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };

        bindService(intent, connAudio, Context.BIND_AUTO_CREATE);
    }

    /**
     * Binds the queue service. On connect it loads the current track and makes the first stream
     * request with isTrackChange false, which keeps the player created in init.
     */
    private void initBinder() {
        if (mBugsBounded) {
            mContext.unbindService(conn);
            mBugsBounded = false;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.renmeren.rosebugs", "com.renmeren.rosebugs.service.BugsMediaPlayService"));
        conn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
                mBugsBounded = false;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mBugsBounded = true;
                mService = IBugsMediaPlayService.Stub.asInterface(service);
                try {
                    mVideoData = mService.getCurrentPlay();
                    requestVideoPlay(false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };

        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Binds the dual-screen service and registers dualCallback under MEDIA, so position and
     * completion reports arrive there.
     */
    private void initDualBinder() {
        if (mDualBounded) {
            mContext.unbindService(connDual);
            mDualBounded = false;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.renmeren.rosedualservice", "com.renmeren.rosedualservice.service.DualWindowService"));
        connDual = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mDualService = null;
                mDualBounded = false;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mDualBounded = true;
                mDualService = IDualVideoScreen.Stub.asInterface(service);
                try {
                    mDualService.registerCallback(MEDIA, dualCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };

        bindService(intent, connDual, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {

        super.onPause();
        LogUtil.logD(TAG, "onPause");
        // Whenever the screen leaves the foreground, the dual display is told it is not suspended.
        setDisplaySuspend(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logD(TAG, "onDestroy");
        mHandler.removeMessages(MESSAGE_UPDATE_UI);
        ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(mAudioFocusListener);

        requestStreamingLog();
        BusProvider.getInstance().unregister(this);
        unregisterReceiver(mIntentReceiver);
        if (audioPlaybackService != null) {
            try {
                audioPlaybackService.clearMediaType(MEDIA);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (mDualService != null) {
            try {
                mDualService.unregisterCallback(MEDIA);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (player != null) {
            player.release();
            player = null;
        }

        if (mAudioBounded) {
            unbindService(connAudio);
            mAudioBounded = false;
        }

        if (mBugsBounded) {
            unbindService(conn);
            mBugsBounded = false;
        }

        if (mDualBounded) {
            unbindService(connDual);
            mDualBounded = false;
        }
    }

    /**
     * Receives state from the dual screen while HDMI mode is active. Here it plays the part that
     * the tick and player listener play for local playback: counting seconds, forwarding state to
     * the audio service and detecting the end.
     */
    IRemoteCallback dualCallback = new IRemoteCallback.Stub() {
        @Override
        public void valueChanged(CurrentStateItem currentState) throws RemoteException {
            // The dual screen service calls this on a binder thread; the views and the player
            // are used on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVideoDualView.updateUi(currentState);

                    // Counts played seconds the same way getCurrentStateItem does, so HDMI
                    // playback also fills play_len.
                    if (currentState.getCurPosition() != null &&
                            (Integer.valueOf(currentState.getCurPosition()) / 1000) != before_play_len) {
                        before_play_len = Integer.valueOf(currentState.getCurPosition()) / 1000;
                        play_len++;
                    }

                    try {
                        // Kept for setHdmiShow, which resends this position if HDMI mode is
                        // entered again while the dual screen plays.
                        mDualIsPlaying = currentState.isPlaying();
                        mDualPosition = Integer.parseInt(currentState.getCurPosition());

                        currentState.setPlayType(MEDIA);
                        currentState.setPlaying(currentState.isPlaying());
                        currentState.setDuration(currentState.getDuration());
                        currentState.setCurPosition(currentState.getCurPosition());
                        // The dual state is filled in with this track's bitrate, queue modes,
                        // favorite count and track JSON before it goes to the audio service.
                        currentState.setTrackInfo(mBitRate);
                        if (mService != null) {
                            currentState.setRepeatMode(mService.getRepeat());
                            currentState.setShuffleMode(mService.getShuffle());
                            currentState.setFavCnt(mService.getFavCnt());
                        }

                        if (mVideoData != null) {
                            currentState.setArtistName(Utils.getArtistInfo(mVideoData.getArtists()));
                            currentState.setSubAppCurrentData(new Gson().toJson(mVideoData));
                        }

                        if (audioPlaybackService != null) {
                            audioPlaybackService.setMediaState(MEDIA, currentState);
                        }

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }


                    long totalSec = Long.parseLong(currentState.getDuration());
                    long currentSec = Long.parseLong(currentState.getCurPosition());
                    // 재생 위치가 전체 길이를 넘어서면 트랙 종료 처리
                    if (currentSec != 0 && currentSec >= totalSec + 3000) {
                        setTrackEnd();
                    }

                }
            });
        }

        @Override
        public void OnIsBuffering(boolean isBuffering) throws RemoteException {

        }

        @Override
        public void OnError() throws RemoteException {
            LogUtil.logD(TAG, " OnError");
        }

        // The dual screen's own end of track counts as a natural end, so the next request leaves
        // out overwrite_session.
        @Override
        public void OnCompletion() throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.logD(TAG, " OnCompletion");
                    mIsTrackEnd = true;
                    setTrackEnd();
                }
            });
        }

    };

    /**
     * Two broadcasts: one clears the dual display suspend, the other closes the dual window with
     * BR_VALUE false.
     */
    private void sendDualClose() {
        //듀얼 패널 복귀
        Intent intentReturn = new Intent("com.renmeren.common.ACTION_ROSE_VIDEO");
        intentReturn.putExtra("BR_KEY", "com.renmeren.common.ACTION_DUAL_DISPLAY_SUSPEND");
        intentReturn.putExtra("suspendValue", false);
        mContext.sendBroadcast(intentReturn);

        //dualView Close event
        Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_VIDEO");
        intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_DUAL_WINDOW_SEND_CLOSE");
        intent.putExtra("BR_VALUE", false);
        sendBroadcast(intent);
    }

    /**
     * Reports how long the track was watched. Nothing is sent without a track, a player, a
     * bitrate, or at least one counted second.
     */
    private void requestStreamingLog() {
        if (mVideoData == null || player == null || mVideoData.getMv_id() == null || mBitRate == null || play_len == 0)
            return;

        HashMap<String, String> map = new HashMap<>();
        map.put("bitrate", mBitRate);

        // 실제 재생 시간과 스트리밍 경과 시간 중 작은 값을 play_len 으로 전송
        try {
            // Without the audio service's state, only the bitrate is sent, with no play_len or
            // total_len.
            if (audioPlaybackService != null && audioPlaybackService.getMediaState() != null) {
                // Sends the smaller of the counted seconds and the seconds since the stream
                // arrived, with a full count trimmed by one. Example: play_len 200, duration
                // 200000 ms, so totalSec 200 and nPlayLength 199. With 250 s elapsed it sends 199;
                // with 150 s elapsed it sends 150.
                int currentSec = (int) (System.currentTimeMillis() - mStreamingTime) / 1000;
                int totalSec = Integer.valueOf(audioPlaybackService.getMediaState().getDuration()) / 1000;
                int nPlayLength = play_len == totalSec ? totalSec - 1 : play_len;

                if (currentSec > nPlayLength) {
                    map.put("play_len", String.valueOf(nPlayLength));
                } else {
                    map.put("play_len", String.valueOf(currentSec));
                }
                map.put("total_len", String.valueOf(totalSec));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        BugsAPI.Client apiService = BugsServiceGenerator.createService(BugsAPI.Client.class);
        HashMap<String, String> headerMap = UtilsKt.Companion.getBugsHeaderMap("ROSE_MV");

        Log.d(TAG, "Bugs mv  Log completion " + mVideoData.getMv_id() + ", map data : " + map.toString());

        Call<BugsNetworkStatus> request = apiService.requestMvStreamingLog(headerMap,
                Integer.valueOf(mVideoData.getMv_id()),
                Utils.getDeviceID(mContext), map);

        // Clearing the bitrate makes later calls return early until a new stream sets it again.
        // setTrackEnd followed by releaseAndPlay therefore logs the track only once.
        mBitRate = null;

        try {
            BugsServiceGenerator.request(request, mContext, new BugsServiceGenerator.RequestEvent(
                    new BugsServiceGenerator.RequestEvent.onListener() {
                        @Override
                        public void onResponse(Response response) {
                        }

                        @Override
                        public void onTotalError(int code, String errorMessage) {
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                        }
                    }));

        } catch (NullPointerException e) {
            //NullPointer Exception Handling (Play State 잘못 관련 예외처리)
        }
    }

    /**
     * If the audio service still reports this media as current, an empty-data broadcast is sent
     * first. The dual window is then closed and the activity finished.
     */
    private void videoFinish() {
        if (audioPlaybackService != null) {
            try {
                String currentPlayState = audioPlaybackService.currentAudioPlay();
                if (currentPlayState != null && currentPlayState.equals(MEDIA)) {
                    mContext.sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_MUSIC_EMPTY_DATA"));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        sendDualClose();
        finish();
    }

    private void setDualViewPlayerMode(boolean isHdmi) {
    }
}
