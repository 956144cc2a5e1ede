/*
 * Plays streaming tracks in the background without owning a media player: decoding goes to a
 * separate audio playback service, and the choice of the next track goes to a separate queue
 * service, both bound here by explicit component names. The queue service pushes the chosen item
 * as JSON through queueCallback. The inner RosePlayer stores it, fetches a stream URL with
 * requestTrackPlay and hands that URL to the audio service. The audio service reports progress,
 * completion and errors through audioCallback, which drives play-length counting, streaming-log
 * reports, rating lookups and the completion or error notices sent back to the queue service.
 * Clients steer playback through ServiceStub and through broadcasts handled by mIntentReceiver.
 * Most remote calls only start a rebind when their service reference is still null, so a request
 * made while unbound is dropped, not retried.
 */
package com.renmeren.rosebugs.service;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.renmeren.audio.IRoseAudioCallback;
import com.renmeren.audio.IRoseAudioPlaybackService;
import com.renmeren.remotecontrol.CurrentStateItem;
import com.renmeren.remotecontrol.RoseAudioItem;
import com.renmeren.remotecontrol.define.ControlConst.PLAY_TYPE;
import com.renmeren.rosebugs.IBugsMediaPlayService;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.common.ClickTimeCheckManager;
import com.renmeren.rosebugs.common.RoseApp;
import com.renmeren.rosebugs.common.RoseWareSharedProvider;
import com.renmeren.rosebugs.common.SharedPrefManager;
import com.renmeren.rosebugs.data.BugsArtistData;
import com.renmeren.rosebugs.data.BugsDeleteItem;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.data.BugsQueueData;
import com.renmeren.rosebugs.data.BugsTrackData;
import com.renmeren.rosebugs.data.BugsTrackMvsData;
import com.renmeren.rosebugs.data.RoseTrackItem;
import com.renmeren.rosebugs.eventbus.BusProvider;
import com.renmeren.rosebugs.eventbus.UpdateEvent;
import com.renmeren.rosebugs.network.BugsAPI;
import com.renmeren.rosebugs.network.BugsCall;
import com.renmeren.rosebugs.network.BugsCallKt;
import com.renmeren.rosebugs.network.BugsServiceGenerator;
import com.renmeren.rosebugs.network.RoseMemberCall;
import com.renmeren.rosebugs.network.data.BugsMyAlbumInfoData;
import com.renmeren.rosebugs.network.data.BugsNetworkStatus;
import com.renmeren.rosebugs.network.data.BugsStreamData;
import com.renmeren.rosebugs.network.data.BugsTrackInfoData;
import com.renmeren.rosebugs.network.data.BugsTrackListData;
import com.renmeren.rosebugs.network.rosemember.FavoriteContentDto;
import com.renmeren.rosebugs.network.rosemember.RoseMemberRatingData;
import com.renmeren.rosebugs.network.rosemember.RoseMemberRatingInfo;
import com.renmeren.rosebugs.network.rosemember.RoseMemberRecentCheckData;
import com.renmeren.rosebugs.network.rosemember.RoseMemberRecentCheckResponseData;
import com.renmeren.rosebugs.network.rosemember.RoseMemberRecentCheckItem;
import com.renmeren.rosebugs.network.rosemember.RoseMemberTrackItem;
import com.renmeren.rosebugs.network.rosemember.RoseRatingData;
import com.renmeren.rosebugs.network.rosemember.RoseRatingResponse;
import com.renmeren.rosebugs.ui.activity.MainActivity;
import com.renmeren.rosebugs.ui.activity.VideoPlayerActivity;
import com.renmeren.rosebugs.ui.view.ThumbnailView;
import com.renmeren.rosebugs.utils.LogUtil;
import com.renmeren.rosebugs.utils.Utils;
import com.renmeren.rosebugs.utils.UtilsKt;
import com.renmeren.rosequeue.IQueueCallback;
import com.renmeren.rosequeue.IQueueService;
import com.renmeren.server.PlayBugsControl;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import retrofit2.Call;
import retrofit2.Response;

public class BugsMediaPlayService extends Service {

    private String TAG= "BugsMediaPlayService";
    private IBinder mBinder;
    private RosePlayer mPlayer;
    private AudioManager mAudioManager;
    /**
     * True once bindService for the audio service has been accepted. initAudioBinder and onDestroy
     * check it, so an existing connection is unbound before a new one is made and before the
     * service dies.
     */
    private boolean mAudioBounded = false;
    /**
     * Set when the audio service reports a natural completion. The next setDataSource passes it to
     * requestTrackPlay as isOverwrite, so a track that follows a completion asks for
     * overwrite_session=N. setDataSource clears the flag as soon as that request is issued.
     */
    private boolean mIsTrackEnd = false;
    /**
     * Unlike mAudioBounded, this turns true only in onServiceConnected and false again on
     * disconnect.
     */
    private boolean mQueueBounded = false;
    private Context mContext;
    private final String BUGS = PLAY_TYPE.BUGS.toString();
    private boolean mIsPrev = false;
    private int mNotSupportCnt = 0;
    private int mFailCnt = 0;
    private int mErrorCnt = 0;
    /**
     * Counts open and play failures in a row. onPlayStart resets it, and trackEnd stops playback
     * instead of advancing once it exceeds 10.
     */
    private int mOpenFailedCounter = 0;
    /**
     * Wall-clock time of the last stream-URL response. requestStreamingLog measures elapsed play
     * time from it.
     */
    private long mStreamingTime = 0;

    /**
     * Extra keys and values for the com.renmeren.rosebugs.state.play broadcast. STATE carries
     * PLAY, PAUSE, BUFFER, COMPLETION, PLAY_START or FAV_CHANGE, and TRACK carries the current
     * item when the value is PLAY_START.
     */
    public static final String TRACK = "trackItem";
    public static final String SHUFFLE_CHANGE = "shuffle_change";
    public static final String FAV_CHANGE = "fav_change";
    public static final String TOGGLE_CHANGE = "toggle_change";
    public static final String PLAYING_POSITION = "play_position";
    public final static String PLAY = "play";
    public final static String PAUSE = "pause";
    public final static String BUFFER = "buffer";
    public final static String STATE = "state";
    public final static String loading = "loading";
    public final static String COMPLETION = "completion";
    public final static String PLAY_START = "play.start";
    /**
     * Mode numbers for callers of this class. The modes that actually apply are stored in the
     * queue service and read through getRepeatMode and getShuffleMode.
     */
    public final static int REPEAT_NONE = 0;
    public final static int REPEAT_CURRENT = 1;
    public final static int REPEAT_ALL = 2;
    public final static int SHUFFLE_NONE = 0;
    public final static int SHUFFLE_NORMAL = 1;

    /**
     * Message codes for RosePlayer.mHandler, so that work raised on binder or network threads runs
     * on the handler's thread. Most codes only show a toast. QUEUE_REBINDER and INIT_DATA rebind
     * the remote services, and FAIL_RELOAD reloads the current track.
     */
    private final int NOT_SUPPORT = 1;
    private final int FAIL_RELOAD = 2;
    private final int TOAST_SHOW = 3;
    private final int STREAM_LOG = 4;
    private final int STREAM_LOG_COMPLETION = 5;
    private final int ADULT_LOG = 6;
    private final int NEXT_URL = 7;
    private final int QUEUE_REBINDER = 8;
    private final int INIT_DATA = 9;
    private final int ALBUM_SERVICE_NO = 10;
    private final int SERVICE_NO = 11;
    private final int CLOCK_UNLOCK = 12;
    /**
     * Cap on RosePlayer's list. setAddLast drops the oldest entry once 1000 are held, and
     * checkQueueCal trims longer lists down to this size.
     */
    private final int LIST_MAX_SIZE = 1000;

    /**
     * Passed to the queue service's onNextPlay. deletePlayItem uses NEXT_TYPE_ERROR when the track
     * that was playing has just been removed.
     */
    public static final int NEXT_TYPE_MANUAL = 0;
    public static final int NEXT_TYPE_ERROR = 1;

    /**
     * setSessionInfo sends this action, and mIntentReceiver answers it by logging and stopping the
     * current track and clearing the media state.
     */
    public static final String ACTION_PLAY_BUGS_LOG_OUT = "com.renmeren.rosebugs.logout";
    public static final String ACTION_PLAY_BUGS_CHANGE = "com.renmeren.rosebugs.change";

    /**
     * Remote-control actions shared with other player services. The receiver acts on them only
     * when the play type extra names BUGS.
     */
    public static final String REMOTE_PLAY_SHUFFLE = "com.renmeren.play.shuffle";
    public static final String REMOTE_PLAY_REPEAT = "com.renmeren.play.repeat";
    public static final String REMOTE_PLAY_SET_SHUFFLE = "com.renmeren.play.set.shuffle";

    private ServiceConnection connAudio;
    private ServiceConnection connQueue;
    private IRoseAudioPlaybackService audioPlaybackService;
    /**
     * Null until the queue service connects and again after it disconnects. Every caller checks it
     * and otherwise only calls initQueueBinder.
     */
    public IQueueService mQueueService;
    /**
     * Created in onCreate with this service. setOpenPlayList hands whole track lists to it.
     */
    public PlayBugsControl mQueueControl;

    private int mShuffleMode = SHUFFLE_NONE;
    private int mRepeatMode = REPEAT_ALL;
    private boolean mIsOpening = false;

    /**
     * Star rating of the current track, 0 to 3. getTrackRoseFav loads it from the member server,
     * and setTrackRoseFav cycles it.
     */
    private int mFavCnt = 0;

    /**
     * Latest audio item reported by the audio service. It starts as an empty item so getBuf and
     * getCurrentStateItem have something to read before any callback arrives. Its nSeq is compared
     * against incoming callbacks to drop events from sources that have already been replaced.
     */
    private RoseAudioItem mCurrentPlayAudio = new RoseAudioItem();
    /**
     * Gate with a 1000 ms window. setTrackRoseFav returns at once when checkTime reports true.
     */
    private ClickTimeCheckManager mClickTimeCheck = new ClickTimeCheckManager(1000L);


    /**
     * Queue Service Control
     * */
    private final int QUEUE_MSG_NON = 0x00000000;
    /**
     * Error codes for mQueueService.onError. Every QUEUE_MSG_NON report in this class comes paired
     * with a toast that has already told the user the reason.
     */
    private final int QUEUE_MSG_PLAY_ERROR = 0x00000001;
    private final int QUEUE_MSG_NETWORK_ERROR = 0x00000002;
    private final int QUEUE_MSG_LOGIN_ERROR = 0x00000003;

    /**
     * 일시정지(Pause) 후 이 시간이 지나면 재생 시 다시 셋팅한다 (10분)
     * */
    private final int PAUSE_TIME_CHECK = 1000 * 60 * 10;
    /**
     * Time of the last pause. Starting playback more than PAUSE_TIME_CHECK after it refetches the
     * stream URL instead of resuming. Zero, set on every play start and completion, makes the next
     * play call reload.
     */
    private long mPauseTimeCheck = 0;

    /**
     * Sends -1 rather than a concrete mode and leaves the new repeat mode to the queue service.
     * When the queue service is unbound, only a rebind is started. refreshNow republishes the
     * state in both cases.
     */
    public void cycleRepeat() {
        try {
            if(mQueueService != null) {
                mQueueService.setRepeat(PLAY_TYPE.BUGS.toString(), -1);
            } else {
                initQueueBinder();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        mPlayer.refreshNow();
    }

    /**
     * Same pattern as cycleRepeat, for shuffle.
     */
    public void toggleShuffle() {
        try {
            if(mQueueService != null) {
                mQueueService.setShuffle(PLAY_TYPE.BUGS.toString(), -1);
            } else {
                initQueueBinder();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mPlayer.refreshNow();
    }

    /**
     * Returns 0 when the queue service is unbound or the remote call fails. Because 0 equals
     * REPEAT_NONE, callers cannot tell a failure from a real "no repeat".
     */
    public int getRepeatMode() {
        int mode = 0;
        try {
            if(mQueueService != null) {
                mode = mQueueService.getRepeat();
            } else {
                initQueueBinder();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return mode;
    }

    /**
     * Returns 0 (SHUFFLE_NONE) on the same failures as getRepeatMode.
     */
    public int getShuffleMode() {
        int mode = 0;
        try {
            if(mQueueService != null) {
                mode = mQueueService.getShuffle();
            } else {
                initQueueBinder();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return mode;
    }

    /**
     * Forwards an explicit shuffle mode from the SET_SHUFFLE broadcast or ServiceStub.setShuffle.
     */
    public void setShuffleMode(int mode) {
        try {
            if(mQueueService != null) {
                mQueueService.setShuffle(PLAY_TYPE.BUGS.toString(), mode);
            } else {
                initQueueBinder();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setRepeatMode(int mode) {
        try {
            if(mQueueService != null) {
                mQueueService.setRepeat(PLAY_TYPE.BUGS.toString(), mode);
            } else {
                initQueueBinder();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }


    /**
     * Callbacks from the queue service, registered in onServiceConnected. As binder calls from
     * another process, they run on binder threads, which is why UI work goes through
     * mPlayer.mHandler.
     */
    IQueueCallback.Stub queueCallback = new IQueueCallback.Stub() {

        @Override
        public void setQueueSingleSource(String json_current_item) throws RemoteException {
            if(json_current_item != null && json_current_item.length() > 0) {
                BugsTrackData item = new Gson().fromJson(json_current_item, BugsTrackData.class);

                if(!Utils.isNetworkState(mContext)) {
                    onQueueError(QUEUE_MSG_NETWORK_ERROR);

                } else if(!Utils.isBugsLogin(mContext)) {
                    onQueueError(QUEUE_MSG_LOGIN_ERROR);
                } else if(item.isAdult_yn() && !SharedPrefManager.getAdultYn()) {
                    mPlayer.mHandler.removeMessages(ADULT_LOG);
                    mPlayer.mHandler.sendEmptyMessageDelayed(ADULT_LOG, 100);
                    onQueueError(QUEUE_MSG_NON);
                } else if(item.getRights() != null && item.getRights().getStreaming() != null && !item.getRights().getStreaming().isService_yn()) {
                    mPlayer.mHandler.removeMessages(ALBUM_SERVICE_NO);
                    mPlayer.mHandler.sendEmptyMessageDelayed(ALBUM_SERVICE_NO, 100);
                    onQueueError(QUEUE_MSG_NON);
                } else if(Utils.getUnlockCheck()) {
                    mPlayer.mHandler.removeMessages(CLOCK_UNLOCK);
                    mPlayer.mHandler.sendEmptyMessageDelayed(CLOCK_UNLOCK, 0);
                } else {
                    item.checkRoseServerData();
                    // Queued on QueueTaskManager's single consumer thread, so successive item
                    // changes run one at a time, in arrival order, with 50 ms between them,
                    // instead of overlapping on binder threads.
                    Runnable myRunnable = new Runnable(){
                        public void run(){
                            // Logs the outgoing track first, while getCurrentItem still returns
                            // it. After setClear and the new insert, that track and its play_len
                            // would be gone.
                            if(mPlayer.getCurrentItem() != null) {
                                requestStreamingLog(mPlayer.getCurrentItem().getTrack_id(), mCurrentPlayAudio);
                            }

                            mPlayer.release();
                            mPlayer.setClear();
                            // The list now holds only this item, at index 0, with mPosition reset
                            // to 0 by setClear.
                            mPlayer.getArr().add(0, item);

                            // Audio tracks load from position 0. Items with only an mv_id are
                            // music videos and go to the video activity instead.
                            if (item.getTrack_id() != null) {
                                mPlayer.setDataSource(0);
                            } else if (item.getMv_id() != null) {
                                sendVideoPlay();
                            }
                        }
                    };
                    QueueTaskManager.getInstance().put(myRunnable);
                }
            }

        }

        @Override
        public void setQueueGapLessSource(String play_type, String json_gapless_item) throws RemoteException {

            if(json_gapless_item != null && json_gapless_item.length() > 0) {
                BugsTrackData item= new Gson().fromJson(json_gapless_item, BugsTrackData.class);

                mPlayer.play_len=0;
                mPlayer.setClear();
                mPlayer.getArr().add(0, item);

                if(item.getTrack_id() != null && !play_type.equals(BUGS)) {
                    mPlayer.audioRequestGain(false);
                    if (audioPlaybackService != null) {
                        audioPlaybackService.setMedia(BUGS);
                    } else {
                        initAudioBinder();
                    }
                }
            }
        }

        @Override
        public void setQueueTrackInit(String play_type, String json_track_init_item) throws RemoteException {
            if(json_track_init_item != null && json_track_init_item.length() > 0 && play_type.equals(PLAY_TYPE.BUGS.toString())) {
                BugsTrackData nextItem = new Gson().fromJson(json_track_init_item, BugsTrackData.class);
                mPlayer.setClear();
                mPlayer.setAddLast(nextItem);

                if(nextItem.getTrack_id() != null) {
                    mPlayer.refreshNow();
                    if (audioPlaybackService != null) {
                        try {
                            LogUtil.logD(TAG,BUGS + " mediaPlay audioRequestGain");
                            audioPlaybackService.registerCallback(audioCallback);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        initAudioBinder();
                    }
                }
            }
        }

        @Override
        public void setNextSourceRemove() throws RemoteException {
            mPlayer.removeNextUrl();
        }

        @Override
        public void setNextAddSource(String json_next_item, boolean isReplace) throws RemoteException {
            BugsTrackData nextItem = new Gson().fromJson(json_next_item, BugsTrackData.class);
            if(nextItem.getTrack_id() != null) {
                mPlayer.getNextUrl(nextItem, isReplace);
            }
        }

        @Override
        public void setRecommandSource(String play_type, String json_current_item) throws RemoteException {
            if (play_type.equals(PLAY_TYPE.BUGS.toString())) {
                BugsTrackData item = new Gson().fromJson(json_current_item, BugsTrackData.class);
                if(item != null) {
                    Log.d(TAG, "Bugs getRecommandData start");
                    BugsCallKt.INSTANCE.getTrackRelation(mContext,
                        item.getTrack_id(),
                        new BugsCallKt.OnCallListener() {
                            @Override
                            public void onSuccess(Response<?> response) {
                                BugsTrackListData data = (BugsTrackListData) response.body();
                                if (data == null || data.getList() == null || data.getList().size() == 0) {
                                    getSuggestedTrack(item);
                                } else {
                                    ArrayList<RoseTrackItem> roseTrackItems = new ArrayList<>();
                                    ArrayList<BugsTrackData> arrData = data.getList();
                                    for (int i = 0; i < arrData.size(); i++) {
                                        RoseTrackItem roseTrackItem = new RoseTrackItem(PLAY_TYPE.BUGS, new Gson().toJson(arrData.get(i)));
                                        roseTrackItems.add(roseTrackItem);
                                    }
                                    ArrayList<RoseTrackItem> randomTrackList = new ArrayList<>();
                                    randomTrackList.addAll(roseTrackItems);
                                    // For example, 35 related tracks send the first 20, and 12
                                    // send all 12.
                                    if (roseTrackItems.size() > 20) {
                                        randomTrackList.clear();
                                        randomTrackList.addAll(roseTrackItems.subList(0, 20));
                                    }

                                    try {
                                        Log.d(TAG, "Bugs getRecommandData end");
                                        String result = UtilsKt.Companion.setDataFile(randomTrackList);
                                        if (result != null) {
                                            if(mQueueService != null) {
                                                mQueueService.setRecommand(PLAY_TYPE.BUGS.toString(), result);
                                            } else {
                                                initQueueBinder();
                                            }
                                        }
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFail() {
                                getSuggestedTrack(item);
                            }
                        }
                    );
                }
            }
        }

        @Override
        public void onQueueCompletion(String playtype) throws RemoteException {

        }
    };

    /**
     * Reports a failure for BUGS to the queue service, which decides what to do next. When the
     * queue service is unbound, only a rebind starts and the report is lost.
     */
    private void onQueueError(int errorMessage){
        try {
            if(mQueueService != null) {
                mQueueService.onError(BUGS, errorMessage);
            } else {
                initQueueBinder();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if(mBinder == null) {
            LogUtil.logD(TAG, TAG+" onBind");
            mBinder = new ServiceStub();
        }
        return mBinder;
    }

    public IBinder getBinder() {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.logD(TAG, "onCreate");
        Log.d("sjhan1", "sjhan Bugs Service onCreate" );
        mContext = this;
        mPlayer = new RosePlayer();
        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        mQueueControl = new PlayBugsControl(this);
        mPlayer.mHandler.sendEmptyMessageDelayed(INIT_DATA, 1000);
        SharedPrefManager.setStringShared(mContext, "PRODUCT_ID", Utils.getProductVersion());
        ThumbnailView.setService(this);
        registerReceiver();
        showNotification();
        // Announces the restart on every create, and again from every onStartCommand.
        mContext.sendBroadcast(new Intent().setAction("com.renmeren.rosebugs.SERVICE_RESTART"));
    }

    /**
     * Posts an ordinary notification under a fixed id, so repeated calls replace it instead of
     * adding more. The service is not moved to the foreground here.
     */
    public void showNotification(){
        //Bulid 알림
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setTicker("bugs")
                .setSmallIcon(R.drawable.ico_home)
                .setAutoCancel(true).setWhen(System.currentTimeMillis());
        //알림 매니저 생성
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(1245, builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logD(TAG, "onStartCommand");
        Log.d("sjhan1", "sjhan Bugs Service onStartCommand" );
        mContext.sendBroadcast(new Intent().setAction("com.renmeren.rosebugs.SERVICE_RESTART"));
        // START_STICKY makes the system recreate the service after it is killed. The intent is
        // never read, so the null intent that a restart delivers is harmless.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logD(TAG, "onDestory");
        if(mPlayer.getCurrentItem() != null) {
            requestStreamingLog(mPlayer.getCurrentItem().getTrack_id(), mCurrentPlayAudio);
        }

        if(audioPlaybackService != null) {
            try {
                audioPlaybackService.removeCallback(BUGS);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if(mAudioBounded) {
            unbindService(connAudio);
            mAudioBounded = false;
        }

        if(mQueueBounded) {
            unbindService(connQueue);
            mQueueBounded = false;
        }
        unregisterReceiver(mIntentReceiver);

    }

    /**
     * Binds the audio playback service in the com.renmeren.multiscreen.mybox package.
     * audioPlaybackService stays null until onServiceConnected runs later on the main thread, so a
     * caller that has just invoked this still sees null.
     */
    private void initAudioBinder() {
        if(mAudioBounded) {
            unbindService(connAudio);
            mAudioBounded = false;
        }
        Intent service = new Intent();
        service.setComponent(new ComponentName("com.renmeren.multiscreen.mybox","com.renmeren.audio.RoseAudioPlayService"));
        connAudio = new ServiceConnection()  {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                audioPlaybackService = null;
                mAudioBounded = false;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                audioPlaybackService = IRoseAudioPlaybackService.Stub.asInterface(service);
                mAudioBounded = true;
            }
        };
        // Bound from here on, connected or not, so a second call unbinds this one first.
        mAudioBounded = bindService(service, connAudio, Context.BIND_AUTO_CREATE);
    }

    /**
     * Binds the queue service in the com.renmeren.rosequeue package, first unbinding any
     * connection that is currently established.
     */
    private void initQueueBinder() {
        if(mQueueBounded) {
            mContext.unbindService(connQueue);
            mQueueBounded = false;
        }
        Intent service = new Intent();
        service.setComponent(new ComponentName("com.renmeren.rosequeue","com.renmeren.rosequeue.service.QueueService"));

        connQueue = new ServiceConnection()  {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mQueueService = null;
                mQueueBounded = false;

            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mQueueBounded = true;
                mQueueService = IQueueService.Stub.asInterface(service);

                try {
                    mQueueService.registerCallback(queueCallback, BUGS);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        };

        mContext.bindService(service, connQueue, Context.BIND_AUTO_CREATE);
    }

    /**
     * Uses the first genre of the first artist. When there is none, or its id is 0, it uses the
     * default 20151 named in the existing comment. The suggested list arrives in
     * onTrackRecommendListener.
     */
    private void getSuggestedTrack(BugsTrackData item) {
        int genre = 0;
        if(item.getArtists() != null && item.getArtists().size() >= 1) {
            BugsArtistData artist = item.getArtists().get(0);
            if(artist.getGenres() != null && artist.getGenres().size() >= 1) {
                genre = artist.getGenres().get(0).getGenre_id();
            }
        }

        if(genre == 0) {
            genre = 20151; //장르가 없다면 기본 장르로 지정한다.
        }

        BugsCall.getBugsSuggestedTrack(mContext, String.valueOf(genre), onTrackRecommendListener);
    }

    /**
     * Handles suggested tracks from the genre fallback. The tracks are shuffled before the list is
     * cut to 20, so 50 suggestions yield 20 random ones, while 8 yield all 8 in shuffled order.
     */
    BugsCall.onCallListener onTrackRecommendListener = new BugsCall.onCallListener() {
        @Override
        public void onSuccess(Response response) {
            BugsTrackListData data = (BugsTrackListData) response.body();
            // A missing body or list sends nothing back to the queue service. Only onFail answers
            // it with null.
            if(data == null || data.getList() == null) {
            } else {

                ArrayList<RoseTrackItem> roseTrackItems = new ArrayList<>();
                ArrayList<BugsTrackData> arrData = data.getList();

                for(int i = 0; i < arrData.size(); i++) {
                    RoseTrackItem roseTrackItem = new RoseTrackItem(PLAY_TYPE.BUGS, new Gson().toJson(arrData.get(i)));
                    roseTrackItems.add(roseTrackItem);
                }

                Collections.shuffle(roseTrackItems);
                ArrayList<RoseTrackItem> randomTrackList = new ArrayList<>();
                randomTrackList.addAll(roseTrackItems);
                if(roseTrackItems.size() > 20) {
                    randomTrackList.clear();
                    randomTrackList.addAll(roseTrackItems.subList(0, 20));
                }

                try {
                    Log.d(TAG, "Bugs getRecommandData end");
                    String result = UtilsKt.Companion.setDataFile(randomTrackList);
                    if(result != null) {
                        if(mQueueService != null) {
                            mQueueService.setRecommand(PLAY_TYPE.BUGS.toString(), result);
                        } else {
                            initQueueBinder();
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFail() {
            Log.d(TAG, "Bugs getRecommandData fail");
            try {
                if(mQueueService != null) {
                    mQueueService.setRecommand(PLAY_TYPE.BUGS.toString(),null);
                } else {
                    initQueueBinder();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Registered once in onCreate and unregistered in onDestroy. It covers remote control, queue
     * lifecycle, login and playlist queries.
     */
    private void registerReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renmeren.play.fav.togglepause");
        filter.addAction(REMOTE_PLAY_REPEAT);
        filter.addAction(REMOTE_PLAY_SHUFFLE);
        filter.addAction(REMOTE_PLAY_SET_SHUFFLE);
        filter.addAction(ACTION_PLAY_BUGS_CHANGE);
        filter.addAction("com.renmeren.rosebugs.play");
        filter.addAction("com.renmeren.rosebugs.item.queue_play");
        filter.addAction(ACTION_PLAY_BUGS_LOG_OUT);
        filter.addAction("com.renmeren.common.QUEUE_SERVICE_REBIND");
        filter.addAction("com.renmeren.common.QUEUE_SERVICE_REBIND.BUGS");
        filter.addAction("com.renmeren.common.ACTION_QUEUE_EMPTY");
        filter.addAction("com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_GET");
        registerReceiver(mIntentReceiver, filter);
    }

    /**
     * Runs on the main thread, since it is registered without a handler. Each case handles one
     * broadcast action.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            switch (action) {
                // Only acts when the bundle's play_type equals BUGS, because other player services
                // listen for the same action.
                case REMOTE_PLAY_REPEAT:
                    {
                        Bundle bundle = intent.getExtras();
                        String playType = bundle.getString("play_type");
                        if(playType != null && playType.equals(BUGS)) {
                            cycleRepeat();
                        }
                    }
                    break;
                case REMOTE_PLAY_SHUFFLE:
                    {
                        Bundle bundle = intent.getExtras();
                        String playType = bundle.getString("play_type");
                        if(playType != null && playType.equals(BUGS)) {
                            toggleShuffle();
                        }
                    }
                    break;
                case REMOTE_PLAY_SET_SHUFFLE:
                    {
                        // Ignored unless both the shuffle extra (default -1) and the playType
                        // extra are present. This case reads the key playType, not play_type.
                        int shuffleMode = intent.getIntExtra("shuffle", -1);
                        String strPlayType = intent.getStringExtra("playType");
                        if(shuffleMode != -1 && strPlayType != null) {
                            if(strPlayType.equals(BUGS)) {
                                setShuffleMode(shuffleMode);
                            }
                        }
                    }
                    break;
                case "com.renmeren.common.ACTION_QUEUE_EMPTY":
                    // Stops playback and clears the audio service's media only when that service
                    // is currently playing BUGS, so another player's audio is left alone.
                    try {
                        if(mPlayer != null && audioPlaybackService != null && audioPlaybackService.currentAudioPlay().equals(BUGS)) {
                            mPlayer.release(); //재생 멈추기
                            audioPlaybackService.clearMedia();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                case "com.renmeren.common.QUEUE_SERVICE_REBIND":
                case "com.renmeren.common.QUEUE_SERVICE_REBIND.BUGS":
                    mPlayer.mHandler.removeMessages(QUEUE_REBINDER);
                    // An uptime of 0 is already in the past, so the rebind runs on the main thread
                    // as soon as the message loop reaches it, and removeMessages first collapses
                    // duplicates.
                    mPlayer.mHandler.sendEmptyMessageAtTime(QUEUE_REBINDER, 0);
                    break;
                case ACTION_PLAY_BUGS_CHANGE:
                    if(mPlayer.getCurrentItem() != null) {
                        requestStreamingLog(mPlayer.getCurrentItem().getTrack_id(), mCurrentPlayAudio);
                    }
                    break;
                case ACTION_PLAY_BUGS_LOG_OUT:
                    try {
                        // Only when BUGS is the active audio: logs the track, tells listeners the
                        // music data is empty, stops playback, clears the list, and sets the
                        // published play type to NONE.
                        if (mPlayer != null && mPlayer.getCurrentItem() != null &&
                                audioPlaybackService != null && audioPlaybackService.currentAudioPlay().equals(BUGS)) {
                            requestStreamingLog(mPlayer.getCurrentItem().getTrack_id(), mCurrentPlayAudio);
                            sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_MUSIC_EMPTY_DATA"));
                            mPlayer.release(); //재생 멈추기
                            mPlayer.setClear();

                            if (audioPlaybackService != null) {
                                try {
                                    CurrentStateItem stateItem = new CurrentStateItem();
                                    stateItem.setPlayType(PLAY_TYPE.NONE.toString());
                                    audioPlaybackService.setMediaState(BUGS, stateItem);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                initAudioBinder();
                            }
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                case "com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_GET":
                    String strType = intent.getStringExtra("type");
                    String strId = intent.getStringExtra("id");
                    if(strType != null && strId != null) {
                        // Replies by broadcast with the playlist's update time and track count, or
                        // with a FAIL action when the info call fails or lacks an update time.
                        if (strType.equals(BUGS)) {
                            new BugsCall().getInfo(mContext, BugsModeItem.TYPE.PLAYLIST, strId, new BugsCall.onCallListener() {
                                @Override
                                public void onSuccess(Response response) {
                                    BugsMyAlbumInfoData data = (BugsMyAlbumInfoData) response.body();
                                    if(data != null && data.getResult() != null && data.getResult().getUpd_dt() != null) {
                                        mContext.sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_VALUE").putExtra("Value", data.getResult().getUpd_dt()).putExtra("trackCnt", Integer.parseInt(data.getResult().getTrack_count())));
                                    } else {
                                        mContext.sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_FAIL"));
                                    }
                                }

                                @Override
                                public void onFail() {
                                    mContext.sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_FAIL"));
                                }
                            });
                        }
                    }
                    break;
                case "com.renmeren.play.fav.togglepause":
                    {
                        Bundle bundle = intent.getExtras();
                        String playType = bundle.getString("play_type");
                        if(playType != null && playType.equals(BUGS)) {
                            setTrackRoseFav();
                        }
                    }
                    break;
                case "com.renmeren.rosebugs.item.queue_play":
                    // The position extra defaults to 0. An adult track that Utils.checkAdult
                    // rejects ends the handler here. A position past the end of the list does
                    // nothing. Otherwise the old track is logged and stopped, and the new one
                    // loads from time 0.
                    int position = intent.getIntExtra("play_position", 0);
                    List<BugsTrackData> itemList = mPlayer.getArr();

                    if (itemList != null && itemList.size() > position && !Utils.checkAdult(context, itemList.get(position).isAdult_yn())) {
                        return;
                    }

                    Utils.checkProduct(mContext);
                    if(itemList != null){
                        if(itemList.size() > position) {
                            if (mPlayer.getCurrentItem() != null) {
                                requestStreamingLog(mPlayer.getCurrentItem().getTrack_id(), mCurrentPlayAudio);
                            }
                            mPlayer.release();
                            mPlayer.setPosition(position);
                            mPlayer.setDataSource(0);
                        }
                    }
                    break;
                case "com.renmeren.rosebugs.play":
                {
                    String playType = intent.getStringExtra("TYPE");
                    if(playType == null) return;

                    // Only the tracks type is handled: the queue JSON is read from the file at
                    // bugs.path and passed to setOpenPlayList through the bound stub. Nothing
                    // happens when the file cannot be read or no client has bound yet.
                    if(playType.equals("tracks")){
                        String trackDataPath = intent.getStringExtra("bugs.path");
                        BugsQueueData listItem = Utils.readTextFile(trackDataPath, new BugsQueueData(), BugsQueueData.class);
                        if (listItem == null) return;

                        ServiceStub binder = (ServiceStub) getBinder();
                        if (binder != null) {
                            try {
                                binder.setOpenPlayList(listItem.getTracks(), listItem.getCurrentPosition(), listItem.getPlayType(), listItem.getShuffle());
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
                break;
            }
        }
    };

    /**
     * Only a permanent focus loss is handled. It stops the audio service and marks the local audio
     * item eof. Transient losses are ignored.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if(focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if(mPlayer != null) {
                    LogUtil.logD(TAG, "AudioManager.AUDIOFOCUS_LOSS");
                    mPlayer.release();
                    mCurrentPlayAudio.setState("eof");
                }
            }
        }
    };

    /**
     * Audio service events. Most methods act only when play_type is BUGS, but onBuffering
     * broadcasts for any type, and onCompletionGapless notifies the queue service for any type.
     */
    IRoseAudioCallback.Stub audioCallback = new IRoseAudioCallback.Stub() {
        @Override
        public void valueChanged(String play_type, RoseAudioItem item) throws RemoteException {
            if(play_type.equals(BUGS)) {
                if(mCurrentPlayAudio == null) {
                    mCurrentPlayAudio = item;
                }
                if ((int) Math.round(Double.parseDouble(mCurrentPlayAudio.getPos())) * 1000 != (int) Math.round(Double.parseDouble(item.getPos())) * 1000) {
                    mPlayer.play_len++;
                }
                mCurrentPlayAudio = item;
                mPlayer.refreshNow();
            }
        }

        @Override
        public void onStateChanged(String play_type, RoseAudioItem item, boolean isPlaying) throws RemoteException {
            if(play_type.equals(BUGS)) {
                mCurrentPlayAudio = item;
                sendBroadcast(new Intent().setAction("com.renmeren.rosebugs.state.play").putExtra(STATE, isPlaying ? PLAY : PAUSE));
                mPlayer.refreshNow();
            }
        }

        @Override
        public void onPlayStart(String play_type, RoseAudioItem item) throws RemoteException {
            if(play_type.equals(BUGS)) {
                if(!Utils.isBugsLogin(mContext)) {
                    onQueueError(QUEUE_MSG_LOGIN_ERROR);
                    return;
                }
                mCurrentPlayAudio = item;
                mPlayer.refreshNow();
                getTrackInfo();
                getTrackRoseFav();
                mOpenFailedCounter = 0;

                if(mPlayer.getCurrentItem() != null) {
                    Intent intent = new Intent("com.renmeren.rosebugs.state.play");
                    intent.putExtra(STATE, PLAY_START);
                    intent.putExtra(TRACK,mPlayer.getCurrentItem());
                    mContext.sendBroadcast(intent);

                    Intent podIntent = new Intent("com.renmeren.rosepod.pod.ACTION_BUGS_PLAY_DATA");
                    podIntent.putExtra("music_track", mPlayer.getCurrentItem().getTrack_title());
                    podIntent.putExtra("music_artist", Utils.getArtistInfo(mPlayer.getCurrentItem().getArtists()));
                    sendBroadcast(podIntent);
                }

                if(mPlayer.getCurrentItem() != null) {
                    RoseApp.setCurrentPlayId(mPlayer.getCurrentItem().getTrack_id());
                }
                if(mQueueService != null) {
                    mPauseTimeCheck = 0;
                    mQueueService.onPlayStart(play_type);
                } else {
                    initQueueBinder();
                }
            }
        }

        @Override
        public void onCompletionGapless(String play_type, RoseAudioItem item) throws RemoteException {
            if(play_type.equals(BUGS)) {
                requestStreamingLog(mPlayer.getCurrentItem().getTrack_id(), item);
            }

            if(mQueueService != null) {
                mQueueService.onGapLess(play_type);
            } else {
                initQueueBinder();
            }
        }

        @Override
        public void onCompletion(String play_type, RoseAudioItem item) throws RemoteException {
            if(play_type.equals(BUGS)) {
                if(!isCurrentCheckNSeq(item.getnSeq())){
                    return;
                }
                mCurrentPlayAudio = item;
                requestStreamingLog(mPlayer.getCurrentItem().getTrack_id(), item);
                mIsTrackEnd = true;
                mPlayer.trackEnd();
            }
        }

        @Override
        public void onBuffering(String play_type, RoseAudioItem item) throws RemoteException {
            sendBroadcast(new Intent().setAction("com.renmeren.rosebugs.state.play").putExtra(STATE, BUFFER));
        }

        @Override
        public void onOpenningError(String play_type, RoseAudioItem item) throws RemoteException {
            if(play_type.equals(BUGS)) {
                if (isCurrentCheckNSeq(item.getnSeq() - 1) || item.getnSeq() == 0) {
                    mCurrentPlayAudio = item;
                    mOpenFailedCounter++;
                    onQueueError(QUEUE_MSG_PLAY_ERROR);
                }
            }
        }

        // False when there is no current audio item, so such callbacks are dropped unless their
        // nSeq is 0.
        private boolean isCurrentCheckNSeq(int n) {

            if(mCurrentPlayAudio != null) {
                return mCurrentPlayAudio.getnSeq() == n;
            }
            return false;
        }

        @Override
        public void onError(String play_type, RoseAudioItem item) throws RemoteException {
            if(play_type.equals(BUGS)) {
                if (isCurrentCheckNSeq(item.getnSeq()) || item.getnSeq() == 0) {
                    mCurrentPlayAudio = item;
                    mOpenFailedCounter++;
                    onQueueError(QUEUE_MSG_PLAY_ERROR);
                }
            }
        }

        @Override
        public void onLoading(String play_type) throws RemoteException {
        }
    };

    /**
     * Stops other audio and VU displays by broadcast, then looks through the running tasks. If
     * VideoPlayerActivity is the base or top of any task, it only signals a state change.
     * Otherwise it starts the activity. When the task list is empty, nothing starts.
     */
    private void sendVideoPlay() {
        sendBroadcast(new Intent().setAction("rose.audio.data.source"));

        sendBroadcast(new Intent().setAction("com.renmeren.func.check"));
        sendBroadcast(new Intent("com.renmeren.common.VU_FINISH"));
        sendBroadcast(new Intent("com.renmeren.common.ACTION_BUGS_MUSIC_FINISH"));
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(ACTIVITY_SERVICE);
        if(activityManager != null) {
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(Integer.MAX_VALUE);
            if(taskInfo.size() > 0) {
                for (ActivityManager.RunningTaskInfo info : taskInfo) {
                    String baseClassName = info.baseActivity.getClassName();
                    String topClassName = info.topActivity.getClassName();

                    if (!baseClassName.equals(VideoPlayerActivity.class.getCanonicalName()) &&
                            !topClassName.equals(VideoPlayerActivity.class.getCanonicalName())) {
                        continue;
                    }

                    LogUtil.logD("ROSE_BROAD", "RUNNING MAin Bugs Video In View");
                    Intent intent = new Intent();
                    intent.setAction("com.renmeren.rosebugs.video.state_change");
                    sendBroadcast(intent);
                    return;
                }

                Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("isShow", false);
                mContext.startActivity(intent);
                LogUtil.logD("ROSE_BROAD", "RUNNING MAin Bugs Video exist");
            }
        }
    }

    /**
     * Fetches the current track's details to refresh only its likes_yn flag, and only when both
     * the response and the stored item carry adhoc attributes. Failures are ignored.
     */
    public void getTrackInfo() {
        String trackId = mPlayer.getCurrentItem().getTrack_id();
        BugsAPI.Client api = BugsServiceGenerator.createService(BugsAPI.Client.class);
        Call<BugsTrackInfoData> call = api.requestTrackInfo(UtilsKt.Companion.getBugsHeaderMap("ROSE"), trackId, Utils.getDeviceID(mContext));
        BugsServiceGenerator.request(call, mContext, new BugsServiceGenerator.RequestEvent(new BugsServiceGenerator.RequestEvent.onListener() {
            @Override
            public void onFailure(Call call, Throwable t) {

            }

            @Override
            public void onResponse(Response response) {
                BugsTrackMvsData trackData = ((BugsTrackInfoData) response.body()).getResult();

                if(trackData != null && trackData.getAdhoc_attr() != null && mPlayer.getCurrentItem() != null && mPlayer.getCurrentItem().getAdhoc_attr() != null) {
                    mPlayer.getCurrentItem().getAdhoc_attr().setLikes_yn(trackData.getAdhoc_attr().isLikes_yn());
                }
            }
            @Override
            public void onTotalError(int errorCode, String errorMessage) {

            }
        }));
    }

    /**
     * Binder interface for client apps. Calls from other processes run on binder threads, while
     * RosePlayer's handler work lands on the main thread.
     */
    public final class ServiceStub extends IBugsMediaPlayService.Stub {
        private String STUB_TAG = ServiceStub.class.getSimpleName();

        @Override
        public boolean isPlaying() {
            try {
                if(isAliveMediaPlay()){
                    if(audioPlaybackService.isPlaying(BUGS)) return true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void stop() {
            LogUtil.logD(TAG+"-"+STUB_TAG, "stop");
        }

        @Override
        public void pause() {
            if(isAliveMediaPlay()) {
                LogUtil.logD(TAG + "-" + STUB_TAG, "pause");
                mPlayer.pause();
            }
        }

        @Override
        public void play() {
            LogUtil.logD(TAG+"-"+STUB_TAG, "play");
            if(isAliveMediaPlay()) {
                try {

                    if (System.currentTimeMillis() - mPauseTimeCheck > PAUSE_TIME_CHECK) {
                        mPlayer.setDataSource(mPlayer.getPlayPosition());
                    } else {
                        audioPlaybackService.play(BUGS);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void pause_play() {
            LogUtil.logD(TAG + "-" + STUB_TAG, "pause_play");
            mPlayer.pause_play();
        }

        @Override
        public void prev() {
            mPlayer.prev();
        }

        @Override
        public void next(int type) {
            if(mPlayer.getCurrentItem() != null) {
                if(mPlayer.getCurrentItem().getTrack_id() != null) {
                    requestStreamingLog(mPlayer.getCurrentItem().getTrack_id(), mCurrentPlayAudio);
                }
            }
            mPlayer.next(type);
        }

        @Override
        public void onPlayStart() throws RemoteException {
            if(mQueueService != null) {
                mPauseTimeCheck = 0;
                mQueueService.onPlayStart(BUGS);
            } else {
                initQueueBinder();
            }
        }

        @Override
        public void onCompletion() throws RemoteException {
            if(mQueueService != null) {
                mPauseTimeCheck = 0;
                mQueueService.onCompletion(BUGS);
            } else {
                initQueueBinder();
            }
        }

        @Override
        public void onError() throws RemoteException {
            onQueueError(QUEUE_MSG_PLAY_ERROR);
        }

        /**
         * Polls isPrepared every 100 ms and gives up after 31 sleeps, about 3.1 seconds, blocking
         * the calling thread the whole time.
         */
        private void onKeepOn(){
            int currCnt = 0;
            while(mPlayer.isPrepared){
                if(currCnt > 30){
                    LogUtil.logD(TAG+"-"+STUB_TAG,"onKeepOn isPrepared : "+mPlayer.isPrepared);
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                currCnt++;
            }
        }

        @Override
        public void setOpenPlayList(List<BugsTrackData> itemList, int currentPosition, int playType, int shuffle) throws RemoteException {
            if(itemList == null) return;

            mQueueControl.setQueue((ArrayList<BugsTrackData>) itemList, currentPosition, playType, shuffle);
        }

        @Override
        public void setOpenPlayPosition(int position, int flag) throws RemoteException {
            if(mPlayer.getArr().size() > position) {
                if(mPlayer.getCurrentItem() != null) {
                    requestStreamingLog(mPlayer.getCurrentItem().getTrack_id(), mCurrentPlayAudio);
                }
                mPlayer.setPosition(position);
                mPlayer.setDataSource(0);
            }
        }

        @Override
        public boolean deletePlayItem(String json_item) throws RemoteException {

            if(json_item == null) return false;
            BugsDeleteItem deleteItem = Utils.readTextFile(json_item,null, BugsDeleteItem.class);
            if(deleteItem == null) return false;

            boolean isDelete = false;
            if(mPlayer != null) {
                if (deleteItem.getTotalCnt() == mPlayer.getArr().size()) {
                    Iterator<BugsTrackData> it = mPlayer.getArr().iterator();
                    int cnt = 0;
                    int sizeCount = 0;
                    int currentPosition = mPlayer.getPosition();
                    int[] arrDeletePosition = deleteItem.getDeletePosition();
                    while (it.hasNext()) {
                        BugsTrackData data = it.next();
                        if(arrDeletePosition.length > sizeCount) {
                            // Deletions compare against original indices: mPosition stays
                            // unchanged during the loop, and cnt counts elements visited,
                            // including removed ones.
                            int deleteKey = arrDeletePosition[sizeCount];
                            if (deleteItem.getDeleteArr().get(sizeCount).getTrack_id().equals(data.getTrack_id()) && deleteKey == cnt) {
                                sizeCount++;
                                LogUtil.logD(TAG, "deletePlayItem currentPosition : " + currentPosition + " ,deleteKey : " + deleteKey + ", cnt: " + cnt + ", player position :" + mPlayer.getPosition());
                                it.remove();
                                // Example: five tracks, playing index 3, deleting [1, 3]. Removing
                                // 1 moves currentPosition to 2. Removing 3 hits the playing track,
                                // which moves it to 1 and sets isDelete, so playback then moves on
                                // with NEXT_TYPE_ERROR.
                                if (mPlayer.getPosition() == deleteKey) {
                                    currentPosition--;
                                    isDelete = true;
                                } else if (mPlayer.getPosition() > deleteKey) {
                                    currentPosition--;
                                }
                            }
                        }
                        cnt++;
                    }
                    LogUtil.logD(TAG, "deletePlayItem last position : " + currentPosition + ", isNext : " + isDelete);
                    mPlayer.setPosition(currentPosition);

                    // An empty list stops playback. If the deleted playing track was at index 0,
                    // the new first item starts, since setPosition clamps -1 to 0.
                    if(currentPosition < 0 && mPlayer.getArr().size() == 0) {
                        mPlayer.release();
                        mContext.sendBroadcast(new Intent().setAction("com.renmeren.rosebugs.action.bugs.playlist.empty"));
                    }else if(currentPosition < 0 && isDelete){
                        mPlayer.setDataSource(0);
                    }else if(isDelete){
                        next(NEXT_TYPE_ERROR);
                    }else{
                        if(mShuffleMode != SHUFFLE_NONE) {

                        } else {
                        }
                    }
                    // Sent and true whenever the counts matched, even when no position matched and
                    // nothing was removed.
                    sendBroadcast(new Intent().setAction("com.renmeren.rosebugs.list.update"));
                    return true;
                }
            }
            return false;
        }

        @Override
        public void addPlayList(BugsTrackData item) throws RemoteException {
            LogUtil.logD(TAG+"-"+STUB_TAG, "addPlayList");
        }

        @Override
        public void setFavorite() throws RemoteException {
            // Both favorite calls do nothing while no item sits at the current position.
            if(getCurrentPlay() == null) return;
            setTrackRoseFav();
        }

        @Override
        public void getFavorite() throws RemoteException {
            if(getCurrentPlay() == null) return;
            getTrackRoseFav();
        }

        @Override
        public void setShuffle(int type) throws RemoteException {
            setShuffleMode(type);
        }

        @Override
        public void setRepeat(int type) throws RemoteException {
            setRepeatMode(type);
        }

        @Override
        public long position() {
            if(isAliveMediaPlay()) {
                try {
                    return audioPlaybackService.position(BUGS);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return 0;
                }
            } else {
                return 0;
            }
        }

        @Override
        public long duration() {
                if(audioPlaybackService != null) {
                    try {
                        return audioPlaybackService.duration(BUGS);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    initAudioBinder();
                }
            return 0;
        }

        @Override
        public long seek(long msec) {
                if(isAliveMediaPlay()) {
                    try {
                        audioPlaybackService.seek(BUGS, msec / 1000);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            return 0;
        }

        @Override
        public String getSessionInfo() {

            return SharedPrefManager.getBugsSessionData(mContext);
        }

        @Override
        public void setSessionInfo(String data) throws RemoteException {
            boolean isLogin = SharedPrefManager.setBugsSessionData(mContext, data);
            String current = Utils.getRunActivityClassName(mContext);
            mContext.sendBroadcast(new Intent(ACTION_PLAY_BUGS_LOG_OUT));
            mContext.sendBroadcast(new Intent("com.renmeren.common.ACTION_LOGIN_STATE_CHANGE").putExtra("Type", PLAY_TYPE.BUGS.toString()));
            if(isLogin){
                if(current.startsWith("com.renmeren.rosebugs") || isCurrentPlayActivity()) {

                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String bugsToken = SharedPrefManager.getStringPreferences("BUGS_AccessToken", "");
                            if (bugsToken.length() > 0) {
                                BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.TYPE.REFRESH, UpdateEvent.STATE.LOG_IN));
                            } else {
                                BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.TYPE.REFRESH, UpdateEvent.STATE.LOG_OUT));
                            }
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            mContext.startActivity(intent);
                        }
                    }, 500);
                }
            }
        }

        @Override
        public String getTempInfo(String key) throws RemoteException {
            return null;
        }

        @Override
        public String getTrackInfo() throws RemoteException {
            return getTrackInfoData();
        }

        @Override
        public int currentPlayPosition() {
            if(mPlayer != null) {
                return mPlayer.mPosition;
            }
            return 0;
        }

        @Override
        public int getRepeat() throws RemoteException {
            return getRepeatMode();

        }

        @Override
        public int toggleRepeat() throws RemoteException {
            setRepeat(-1);
            return 0;
        }

        @Override
        public int getShuffle() throws RemoteException {
            return getShuffleMode();
        }

        @Override
        public int getAppIcon()  throws RemoteException{

            return 0;
        }

        @Override
        public int getBuf() {
            if(mCurrentPlayAudio != null) {
                return mCurrentPlayAudio.getBuf();
            }
            return 0;
        }

        @Override
        public int getFavCnt() throws RemoteException {
            return mFavCnt;
        }

        @Override
        public BugsTrackData getCurrentPlay() {
            if(mPlayer.getCurrentPlayArr() != null) {
                if (mPlayer.getCurrentPlayArr().size() > mPlayer.mPosition) {
                    return mPlayer.getCurrentPlayArr().get(mPlayer.mPosition);
                }
            }
            return null;
        }

        @Override
        public RoseAudioItem getRoseAudioData() throws RemoteException {

            return mCurrentPlayAudio;
        }

        @Override
        public String currentPlayTitle() {
            if(mPlayer != null && mPlayer.getCurrentItem() != null){
                return mPlayer.getCurrentItem().getTrack_title();
            }
            return "";
        }

        @Override
        public String getPlayListPath() {
            BugsQueueData bugsQueueData = new BugsQueueData();
            bugsQueueData.setTracks((ArrayList<BugsTrackData>) mPlayer.getCurrentPlayArr());
            String fileName = String.valueOf(System.currentTimeMillis());
            Utils.makeFileCheck(fileName);
            if(Utils.writeMusicDataFile(fileName, bugsQueueData)) {
                return fileName;
            }
            return null;
        }

        @Override
        public List<BugsTrackData> getPlayList() {
            return mPlayer.getCurrentPlayArr();
        }

        /**
         * Guards operations that must not touch another player's audio: true only when the audio
         * service is bound and names BUGS as its current player.
         */
        private boolean isAliveMediaPlay(){
            try {
                if(mPlayer != null && audioPlaybackService != null && audioPlaybackService.currentAudioPlay().equals(BUGS)) return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return false;
        }

        private boolean isCurrentPlayActivity() {
            String current = Utils.getRunActivityClassName(mContext);
            return isAliveMediaPlay() && (current.startsWith("com.renmeren.rosevumeter") || current.startsWith("com.renmeren.roseequalizer"));
        }

        private String getMediaPlayType(){
            // Defaults to NONE when the audio service is unbound, has no state, or throws.
            String playType = PLAY_TYPE.NONE.toString();
            try {
                if(audioPlaybackService != null && audioPlaybackService.getMediaState() != null) {
                    playType = audioPlaybackService.getMediaState().getPlayType();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return playType;
        }
    }

    /**
     * Resets mFavCnt to 0 first, so a failed lookup leaves 0. The track id, or the video id for a
     * music video, is the key. On success, the first returned star count becomes mFavCnt, and
     * FAV_CHANGE is broadcast.
     */
    public void getTrackRoseFav() {

        mFavCnt = 0;
        BugsTrackData item = mPlayer.getCurrentItem();
        RoseRatingData data = new RoseRatingData();
        data.mediaType = BUGS;
        ArrayList<FavoriteContentDto> contents = new ArrayList<>();
        FavoriteContentDto favoriteContentDto = new FavoriteContentDto();
        if(item.getTrack_id() != null) {
            favoriteContentDto.clientKey = item.getTrack_id();
        } else if(item.getMv_id() != null){
            favoriteContentDto.clientKey = item.getMv_id();
        }

        contents.add(favoriteContentDto);
        data.contents = contents;

        RoseMemberCall.getRating(mContext, "TRACK", data, new RoseMemberCall.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                RoseRatingResponse roseRatingResponse = (RoseRatingResponse)response.body();
                if(roseRatingResponse == null || roseRatingResponse.contents == null || roseRatingResponse.contents.size() == 0) {
                } else {
                    mFavCnt = roseRatingResponse.contents.get(0).star;
                    sendBroadcast(new Intent().setAction("com.renmeren.rosebugs.state.play").putExtra(STATE, FAV_CHANGE));
                }
            }

            @Override
            public void onFail() {

            }
        });
    }


    /**
     * Cycles the rating 0 to 1 to 2 to 3 and back to 0, updating mFavCnt before the server
     * answers. The recent-check call decides whether the track already has a member record: an id
     * means update it with roseSetRatingInfo, no id means create it with createRating. At the same
     * time, the service's like flag is set to mFavCnt != 0, so going from 3 to 0 also removes the
     * like.
     */
    public void setTrackRoseFav() {

        if(mClickTimeCheck.checkTime()) return;
        if(!RoseWareSharedProvider.isLoginState(mContext)){
            Utils.showToast(mContext, R.string.rose_logout_function_not_support);
            return;
        }

        if(mPlayer.getCurrentItem() == null) return;
        final BugsTrackData item = mPlayer.getCurrentItem();

        // For example, 2 becomes 3, and 3 wraps to 0.
        if(mFavCnt < 3) {
            mFavCnt = mFavCnt + 1;
        } else {
            mFavCnt = 0;
        }

        RoseMemberRecentCheckItem recentCheckItem = new RoseMemberRecentCheckItem();
        recentCheckItem.setType(BUGS);
        if(item.getTrack_id() != null) {
            recentCheckItem.setClientKey(item.getTrack_id());
        } else if(item.getMv_id() != null){
            recentCheckItem.setClientKey(item.getMv_id());
        }

        RoseMemberRecentCheckData data = new RoseMemberRecentCheckData();
        ArrayList<RoseMemberRecentCheckItem> list = new ArrayList<>();
        list.add(recentCheckItem);
        data.setTracks(list);
        RoseMemberCall.getRecentCheck(mContext, "track", data, new RoseMemberCall.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                RoseMemberRecentCheckResponseData data = (RoseMemberRecentCheckResponseData)response.body();
                if(data == null || data.getId() == null) {
                    createRating();
                } else {
                    roseSetRatingInfo(data.getId());
                }
            }

            @Override
            public void onFail() {

            }
        });

        //바구니 담기
        String trackId = mPlayer.getCurrentItem().getTrack_id();
        if(mPlayer.getCurrentItem().getAdhoc_attr() != null) {
            mPlayer.getCurrentItem().getAdhoc_attr().setLikes_yn(mFavCnt != 0);
        }
        new BugsCall().setModelFav(mContext, BugsModeItem.TYPE.TRACK, trackId, mFavCnt != 0, new BugsCall.onCallListener() {
            @Override
            public void onSuccess(Response response) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Reads mFavCnt when the check response arrives, so a faster second tap changes the value
     * sent. The favorite flag follows the star count, with 0 meaning not a favorite.
     */
    private void roseSetRatingInfo(int id) {
        RoseMemberTrackItem trackItem = new RoseMemberTrackItem();
        trackItem.setId(id);
        trackItem.setType(BUGS);
        RoseMemberRatingInfo ratingInfo = new RoseMemberRatingInfo();
        ratingInfo.setStar(mFavCnt);
        ratingInfo.setFavorite(mFavCnt != 0);

        RoseMemberRatingData data = new RoseMemberRatingData();
        data.setRatingInfo(ratingInfo);
        data.setTrack(trackItem);

        RoseMemberCall.setRating(mContext, "TRACK", data, new RoseMemberCall.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                mPlayer.refreshNow();
                sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_ROSE_CURRENT_PLAY_STATE_REFRESH"));
                sendBroadcast(new Intent().setAction("com.renmeren.rosebugs.state.play").putExtra(STATE, FAV_CHANGE));
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Builds a full member record for a track seen for the first time: title, large thumbnail,
     * key, star and favorite from mFavCnt, the raw item, and the length converted by getRealTime.
     */
    private void createRating() {
        BugsTrackData item = mPlayer.getCurrentItem();
        RoseMemberTrackItem trackItem = new RoseMemberTrackItem();
        trackItem.setTitle(item.getTrack_title());
        if(item.getAlbum() != null && item.getAlbum().getImageData() != null) {
            trackItem.setThumbnailUrl(item.getAlbum().getImageData().getBigSize());
        }
        trackItem.setType(BUGS);
        if(item.getTrack_id() != null) {
            trackItem.setClientKey(item.getTrack_id());
        } else if(item.getMv_id() != null){
            trackItem.setClientKey(item.getMv_id());
        }
        trackItem.setStar(mFavCnt);
        trackItem.setFavorite(mFavCnt != 0);
        trackItem.setData(item);
        trackItem.setDuration(UtilsKt.Companion.getRealTime(item.getLen()));

        ArrayList<RoseMemberTrackItem> list = new ArrayList<>();
        list.add(trackItem);

        RoseMemberRatingData data = new RoseMemberRatingData();
        data.setTracks(list);

        RoseMemberCall.setCreate(mContext, "TRACK", data, new RoseMemberCall.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                mPlayer.refreshNow();
                sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_ROSE_CURRENT_PLAY_STATE_REFRESH"));
                sendBroadcast(new Intent().setAction("com.renmeren.rosebugs.state.play").putExtra(STATE, FAV_CHANGE));
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Asks the streaming API for a playable URL. A track without streaming rights shows a toast,
     * counts as an open failure and ends through trackEnd, which lets the queue advance unless too
     * many failures have occurred in a row.
     */
    private void requestTrackPlay(final BugsTrackData item, boolean isOverwrite, final BugsCall.onCallListener listener) {

        if(item.getRights() != null && item.getRights().getStreaming() != null && !item.getRights().getStreaming().isService_yn()) {
            Utils.showTidalMsg(RoseApp.getContext(), "현재 서비스 중인 음원이 아닙니다.");
            mOpenFailedCounter++;
            mPlayer.trackEnd();
            return;
        }

        String bitRate = "";
        // Uses the last entry of the track's bitrate list, so [a, b, c] requests c, and flac when
        // the list is missing or empty.
        if(item.getBitrates() == null || item.getBitrates().size() == 0) {
            LogUtil.logD(TAG, "Bugs title = "+item.getTrack_title()+" / track_id = "+item.getTrack_id()+" /  bitRate is empty");
            bitRate = "flac";
        } else {
            bitRate = item.getBitrates().get(item.getBitrates().size() -1);
        }

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("device_id", Utils.getDeviceID(mContext));
        parameters.put("bitrate", bitRate);
        // isOverwrite true sends N, and false sends Y. setDataSource passes mIsTrackEnd here, and
        // getNextUrl always passes true.
        if(!isOverwrite) {
            parameters.put("overwrite_session", "Y");
        } else {
            parameters.put("overwrite_session", "N");
        }

        Call<BugsStreamData> call = BugsServiceGenerator.createService(BugsAPI.Client.class).requestStreamPath(UtilsKt.Companion.getBugsHeaderMap("ROSE_PLAYER"), item.getTrack_id(), parameters);
        LogUtil.logD(TAG, "Bugs video trackId  get url  "+ item.getTrack_id() +", bitRate : "+bitRate);
        try {
            BugsServiceGenerator.request(call, mContext, new BugsServiceGenerator.RequestEvent(new BugsServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onFailure(Call call, Throwable t) {

                }

                @Override
                public void onResponse(Response response) {
                    BugsStreamData streamData = (BugsStreamData) response.body();
                    if(streamData != null && streamData.getResult() != null) {

                        // A result whose full_yn is false shows the server's message while still
                        // going on to play.
                        if(!streamData.getResult().isFull_yn()) {
                            if(streamData.getResult().getState_message() != null) {
                                Utils.showToast(mContext, streamData.getResult().getState_message());
                            }
                        }
                    }

                    // Stamped on every response, even one with no usable body, before the listener
                    // runs.
                    mStreamingTime = System.currentTimeMillis();
                    if(listener != null) {
                        listener.onSuccess(response);
                    }
                }

                @Override
                public void onTotalError(int errorCode, String errorMessage) {
                    if(listener != null) {
                        listener.onFail();
                    }
                }
            }));
        } catch (NullPointerException e) {
            return;
        }
    }

    /**
     * Reports how long the track played. Nothing is sent without a bitrate from a successful URL
     * fetch, without an audio item, or with play_len at 0. The smaller of wall-clock seconds since
     * the URL arrived and counted play seconds is reported. If the URL came 200 s ago and 180 s
     * were counted, pauses are excluded and 180 is sent. 30 s elapsed with 45 counted sends 30,
     * and 0 elapsed sends nothing.
     */
    private void requestStreamingLog(String trackId, RoseAudioItem item) {
        if (mPlayer.getEndBitRate() == null) return;
        if (item == null) return;
        if (mPlayer.play_len == 0) return;
        int elapsedSeconds = (int) (System.currentTimeMillis() - mStreamingTime) / 1000;
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("bitrate", mPlayer.getEndBitRate());
        if (elapsedSeconds > mPlayer.play_len) {
            parameters.put("play_len", String.valueOf(mPlayer.play_len));
        } else if(elapsedSeconds == 0) {
            return;
        } else {
            parameters.put("play_len", String.valueOf(elapsedSeconds));
        }
        parameters.put("total_len", String.valueOf(item.getDuration()));
        LogUtil.logD(TAG, "Bugs trackId  Log completion "+ trackId+", map data : "+ parameters.toString());
        BugsAPI.Client client = BugsServiceGenerator.createService(BugsAPI.Client.class);
        HashMap<String, String> headerMap = UtilsKt.Companion.getBugsHeaderMap("ROSE_PLAYER");
        // Clearing the bitrate makes each playback log at most once. The many callers that log
        // before switching tracks are no-ops until setDataSource fetches a new URL.
        mPlayer.endBitRate = null;
        Call<BugsNetworkStatus> call = client.requestStreamLogPath(headerMap, trackId, Utils.getDeviceID(mContext), parameters);

        // COMPLETION is broadcast whenever a log is sent, including manual skips, not only at
        // natural ends.
        sendBroadcast(new Intent().setAction("com.renmeren.rosebugs.state.play").putExtra(STATE, COMPLETION));
        try {
            BugsServiceGenerator.request(call, mContext, new BugsServiceGenerator.RequestEvent(new BugsServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onFailure(Call call, Throwable t) {

                }

                @Override
                public void onResponse(Response response) {

                }

                @Override
                public void onTotalError(int errorCode, String errorMessage) {

                }
            }));
        } catch (NullPointerException e) {
            return;
        }
    }

    private void updateLogin(Context context) {
    }

    private void updateLogOut(Context context) {
    }

    /**
     * Returns an empty string and starts a rebind when the audio service is unbound.
     */
    private String getTrackInfoData() {
        if(audioPlaybackService != null) {
            try {
                return audioPlaybackService.getAudioTrackInfo(BUGS);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            initAudioBinder();
        }
        return "";
    }

    /**
     * Returns at most one URL, preferring the big image over the normal one, and an empty list
     * when album art is missing.
     */
    private ArrayList<String> getImageUrl(BugsTrackData item){
        ArrayList<String> urls = new ArrayList<>();

        if(item == null || item.getAlbum() == null || item.getAlbum().getImageData() == null){
            return urls;
        }

        if (item.getAlbum().getImageData().getBigSize() != null) {
            urls.add(item.getAlbum().getImageData().getBigSize());
        } else if (item.getAlbum().getImageData().getNormalSize() != null) {
            urls.add(item.getAlbum().getImageData().getNormalSize());
        }
        return urls;
    }

    /**
     * Holds the track list and current index, the main-thread handler, the played-seconds counter
     * and the bitrate of the current stream. Its methods wrap audio-service calls, and most of
     * them rebind when that service is missing.
     */
    private class RosePlayer {
        private List<BugsTrackData>  mArr = new ArrayList<>();
        public boolean isPrepared;

        private int mPosition;
        private String endBitRate;
        private String currentBitRate;
        /**
         * Seconds counted by valueChanged for the current track. It is reset when a new data
         * source or gapless item is set.
         */
        private int play_len = 0;

        /**
         * With 1000 items held, index 0 is dropped before the append, and the new item ends at
         * index 999, which becomes the current position.
         */
        public void setAddLast(BugsTrackData item) {
            if(mArr == null) {
                mArr = new ArrayList<>();
            }

            if (mArr.size() >= LIST_MAX_SIZE) {
                mArr.remove(0);
            }
            mArr.add(item);
            mPosition = mArr.size() - 1;
        }

        public List<BugsTrackData> getArr() {
            return mArr;
        }

        public int getPosition() {
            return mPosition;
        }

        /**
         * Clamps negative values to 0 but not large ones. getCurrentItem then returns null past
         * the end.
         */
        public void setPosition(int position) {
            mPosition = position < 0 ? 0 : position;
        }

        public void setClear() {
            if(mArr != null) {
                mArr.clear();
                mPosition = 0;
            }
        }

        /**
         * An empty list leaves the old list and position untouched. The position is not checked
         * against the new size.
         */
        public void setArr(List<BugsTrackData> arr, int position) {
            if (arr.size() > 0) {
                if(mArr == null) {
                    mArr = new ArrayList<>();
                }
                mPosition = position;
                mArr.clear();
                mArr.addAll(arr);
            }
            LogUtil.logD(TAG,"RosePlayer setArr size  :"+mArr.size());
        }

        public BugsTrackData getCurrentItem() {

            if(mArr != null && mArr.size() > mPosition) {
                return mArr.get(mPosition);
            }
            return null;
        }

        public List<BugsTrackData> getCurrentPlayArr() {
            return mArr;
        }

        /**
         * Loads the URL at the given start position, then requests focus and registers
         * audioCallback. When the service is unbound, the URL is lost and only a rebind starts.
         * beforePosition is only logged.
         */
        private void setAudioDataSource(String encUrl, int beforePosition, long pos) {
            LogUtil.logD(TAG,"Bug setAudioDataSource   beforePosition : "+beforePosition+", mPosition : "+mPosition);
            try {
                if(audioPlaybackService != null) {
                    audioPlaybackService.setDataSource(BUGS, encUrl, pos);
                    audioRequestGain(true); //오디오 포커스 요청
                } else {
                    initAudioBinder();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Adult or unavailable tracks also remove any next URL already queued, so the audio
         * service does not play them gaplessly. Playable tracks get a URL with
         * overwrite_session=N.
         */
        private void getNextUrl(final BugsTrackData item, boolean isReplace){
            if(mArr != null) {
                if(item.isAdult_yn() && !SharedPrefManager.getAdultYn()) {
                    removeNextUrl();
                    return;
                } else if(item.getRights() != null && item.getRights().getStreaming() != null && !item.getRights().getStreaming().isService_yn()) {
                    removeNextUrl();
                    return;
                }
            }
            try {
                LogUtil.logD(TAG,"getNextUrl() Handler end DATA_SOURCE id : "+item.getTrack_id()+", title : "+item.getTrack_title());
                requestTrackPlay(item, true, new BugsCall.onCallListener() {
                    @Override
                    public void onSuccess(Response response) {
                        BugsStreamData data = (BugsStreamData) response.body();
                        if(data != null && data.getResult() != null) {
                            String url = data.getResult().getUrl();
                            LogUtil.logD(TAG, "next requestTrackPlay path :"+url);
                            if(audioPlaybackService != null) {
                                try {
                                    if(isReplace) {
                                        audioPlaybackService.replacePlayUrl(BUGS, url);
                                    } else {
                                        audioPlaybackService.addPlayNextUrl(BUGS, url);
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                initAudioBinder();
                            }
                        } else {
                            LogUtil.logD(TAG,"item or item.getResult() is null");
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        private void removeNextUrl(){
            try {
                if(audioPlaybackService != null) {
                    audioPlaybackService.removeNextUrl(BUGS);
                } else {
                    initAudioBinder();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public String getCurrentBitRate(){
            return currentBitRate;
        }

        public String getEndBitRate(){
            return endBitRate;
        }

        /**
         * Synchronized on the player so two loads cannot interleave their setup. It claims the
         * audio service for BUGS, publishes the new item, stops the current audio, and then
         * fetches the URL asynchronously. The URL, and the bitrates that enable the next streaming
         * log, are applied only when the response arrives. A failure shows a toast and reports to
         * the queue service.
         */
        public void setDataSource(long pos) {
            synchronized (this) {
                if(mArr != null && mArr.size() > mPosition && mHandler != null) {
                    try {
                        if(audioPlaybackService != null) {
                            audioPlaybackService.setMedia(BUGS);
                        } else {
                            initAudioBinder();
                        }
                        refreshNow();
                        release();
                        sendBroadcast(new Intent().setAction("rose.audio.data.source.ready"));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    final BugsTrackData item = mArr.get(mPosition);
                    final int beforePosition = mPosition;
                    // The counter restarts for the new track here, which is why callers log the
                    // previous track before calling this.
                    play_len = 0;

                    try {
                        requestTrackPlay(item, mIsTrackEnd, new BugsCall.onCallListener() {
                            @Override
                            public void onSuccess(Response response) {
                                BugsStreamData data = (BugsStreamData) response.body();
                                if(data != null && data.getResult() != null) {
                                    mContext.sendBroadcast(new Intent().setAction("com.renmeren.rosebugs.state.play.ready"));
                                    setAudioDataSource(data.getResult().getUrl(), beforePosition, pos);
                                    currentBitRate = data.getResult().getBitrate();
                                    endBitRate = data.getResult().getBitrate();
                                }
                            }

                            @Override
                            public void onFail() {
                                mPlayer.mHandler.removeMessages(SERVICE_NO);
                                mPlayer.mHandler.sendEmptyMessageDelayed(SERVICE_NO, 100);
                                onQueueError(QUEUE_MSG_NON);

                            }
                        });
                        // Safe to clear at once, because requestTrackPlay already read the flag's
                        // value.
                        mIsTrackEnd = false;

                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Publishes state only while the position is inside the list. It returns the constant 500,
         * which no caller here uses.
         */
        public long refreshNow() {
            if(mPlayer != null && mArr.size() > mPosition ){
                setMediaState(getCurrentStateItem());
            }
            return 500;
        }

        /**
         * Runs on every position update from valueChanged. Each call makes several binder calls
         * (repeat, shuffle, track info, playing, duration, position) and broadcasts the position
         * for lyrics timing.
         */
        private CurrentStateItem getCurrentStateItem(){

            BugsTrackData item = mArr.get(mPosition);
            CurrentStateItem stateItem =new CurrentStateItem();
            stateItem.setPlayType(PLAY_TYPE.BUGS.toString());
            stateItem.setTitleName(item.getTrack_title());
            stateItem.setThumbnail(BugsMediaPlayService.this.getImageUrl(item));
            stateItem.setRepeatMode(BugsMediaPlayService.this.getRepeatMode());
            stateItem.setShuffleMode(BugsMediaPlayService.this.getShuffleMode());
            stateItem.setFavCnt(mFavCnt);
            stateItem.setTrackInfo(getTrackInfoData());
            stateItem.setBuf(mCurrentPlayAudio.getBuf());
            stateItem.setUi_state(mCurrentPlayAudio.getUiState());
            stateItem.setSubAppCurrentData(new Gson().toJson(item));

            stateItem.setArtistName(getArtistName());
            stateItem.setAlbumName(getAlbumName());


            if(audioPlaybackService != null){

                long duration = 0;
                long position = 0;
                String track = "";
                try {
                    stateItem.setPlaying(audioPlaybackService.isPlaying(BUGS));
                    track = audioPlaybackService.getAudioTrackInfo(BUGS);
                    duration = audioPlaybackService.duration(BUGS);
                    position = audioPlaybackService.position(BUGS);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                stateItem.setDuration(String.valueOf(duration));
                stateItem.setCurPosition(String.valueOf(position));
                stateItem.setTrackInfo(track);
                mContext.sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_ROSE_BUGS_LYRICS_TIME").putExtra("PLAY_POS", position));

                stateItem.setSubAppCurrentData(new Gson().toJson(item));
            }
            return stateItem;
        }

        /**
         * Joins artist names with commas and drops the trailing comma, so artists A and B give
         * "A,B".
         */
        private String getArtistName() {

            BugsTrackData item = mArr.get(mPosition);
            String artistName = "";
            if(item != null && item.getArtists().size() > 0) {
                for (BugsArtistData artist : item.getArtists()) {
                    artistName = artistName + artist.getArtist_nm();
                    artistName = artistName +",";
                }
                artistName = artistName.substring(0, artistName.length() - 1);
            }

            return artistName;
        }

        private String getAlbumName() {

            BugsTrackData item = mArr.get(mPosition);
            String albumName = "";
            if(item != null && item.getAlbum() != null && item.getAlbum().getTitle() != null) {
                albumName = item.getAlbum().getTitle();
            }

            return albumName;
        }

        /**
         * The same ten-minute reload rule as ServiceStub.play. Focus is requested and the state
         * refreshed even while the audio service is unbound.
         */
        public void start() {
            LogUtil.logD(TAG, "RosePlayer mediaPlay start");
            if(audioPlaybackService != null) {
                try {
                    if (System.currentTimeMillis() - mPauseTimeCheck > PAUSE_TIME_CHECK) {
                        setDataSource(getPlayPosition());
                    } else {
                        audioPlaybackService.play(BUGS);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                initAudioBinder();
            }

            audioRequestGain(true); //오디오 포커스 요청
            refreshNow();
        }

        /**
         * Returns 0 when unbound. Unlike the other wrappers, it rethrows a RemoteException as an
         * unchecked exception to its caller.
         */
        public long getPlayPosition() {
            long result = 0;
            if(audioPlaybackService != null) {
                try {
                    result = audioPlaybackService.position(BUGS);
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                }
            }
            return result;
        }

        /**
         * true also requests permanent music focus through mAudioFocusListener. Both paths
         * register audioCallback again, so events keep arriving after another player held the
         * audio service.
         */
        private void audioRequestGain(boolean isRetry) {
            if(isRetry) {
                // Request audio focus for playback
                mAudioManager.requestAudioFocus(mAudioFocusListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN);
            }

            try {
                LogUtil.logD(TAG,BUGS + " mediaPlay audioRequestGain");
                if(audioPlaybackService != null) {
                    audioPlaybackService.registerCallback(audioCallback);
                } else {
                    initAudioBinder();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Records the pause time only when the pause reaches the audio service. The ten-minute
         * reload rule is measured from this time.
         */
        public void pause() {
            LogUtil.logD(TAG, "RosePlayer mediaPlay pause");
            if(audioPlaybackService != null) {
                try {
                    mPauseTimeCheck = System.currentTimeMillis();
                    audioPlaybackService.pause(BUGS);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                initAudioBinder();
            }
        }

        /**
         * Never pauses. If the audio service still holds a live item, not eof or closed, it
         * resumes through start and broadcasts PLAY. Otherwise it reloads the current track from
         * time 0.
         */
        public void pause_play() {
            try {
                RoseAudioItem roseAudioItem = audioPlaybackService != null ? audioPlaybackService.getAudioData() : null;
                if (roseAudioItem != null && roseAudioItem.getState() != null && !roseAudioItem.getState().equals("eof") && !roseAudioItem.getState().equals("closed")) {
                    LogUtil.logD(TAG, "RosePlayer mediaPlay pause_play start");
                    start();
                    sendBroadcast(new Intent().setAction("com.renmeren.rosebugs.state.play").putExtra(STATE, PLAY));
                } else {
                    LogUtil.logD(TAG, "RosePlayer mediaPlay pause_play eof setDataSource");
                    setDataSource(0);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public void setMediaState(CurrentStateItem stateItem) {
            if(audioPlaybackService != null) {
                try {
                    audioPlaybackService.setMediaState(BUGS, stateItem);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                initAudioBinder();
            }
        }

        /**
         * Passes the value on unconverted, unlike ServiceStub.seek. The only caller here passes 0,
         * where the unit does not matter.
         */
        public void seekTo(int msec) {
            LogUtil.logD(TAG,"RosePlayer mediaPlay seekTo");
            if(audioPlaybackService != null) {
                try {
                    audioPlaybackService.seek(BUGS, msec);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                initAudioBinder();
            }
        }

        /**
         * Stops BUGS playback in the audio service and leaves the list and position as they are.
         */
        public void release() {
            synchronized (this) {
                if(audioPlaybackService != null) {
                    try {
                        audioPlaybackService.stop(BUGS);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    initAudioBinder();
                }
            }
        }

        /**
         * A position above 10000 restarts the current track. A lower one logs the track and asks
         * the queue service for the previous item.
         */
        public void prev() {
            try {
                if(audioPlaybackService != null && audioPlaybackService.position(BUGS) > 10000) {
                    seekTo(0);
                } else {
                    if(mPlayer.getCurrentItem() != null) {
                        if(mPlayer.getCurrentItem().getTrack_id() != null) {
                            requestStreamingLog(mPlayer.getCurrentItem().getTrack_id(), mCurrentPlayAudio);
                        }
                    }

                    if(mQueueService != null) {
                        mQueueService.onPrevPlay();
                    } else {
                        initQueueBinder();
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Uniform over 0 to size-1. An empty list makes nextInt(0) throw IllegalArgumentException.
         */
        private int getRandomPos(){
            int min = 0;
            int max = mArr.size() - 1;
            Random ran = new Random();
            return ran.nextInt(max - min +1) + min;
        }

        /**
         * The track change is left entirely to the queue service. When it is unbound, the request
         * is lost and only a rebind starts.
         */
        public void next(int type) {

            try {
                if(mQueueService != null) {
                    mQueueService.onNextPlay(type);
                } else {
                    initQueueBinder();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        public boolean isFavorite() {
            return false;
        }

        /**
         * Built without an explicit Looper, so it uses the thread that creates RosePlayer, the
         * main thread in onCreate. Toasts and rebinds requested from binder or network threads
         * therefore run there.
         */
        private Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case NOT_SUPPORT:
                        mHandler.removeMessages(NOT_SUPPORT);
                        break;
                    case FAIL_RELOAD:
                        mHandler.removeMessages(FAIL_RELOAD);
                        if(mPlayer != null) mPlayer.setDataSource(0);
                        break;
                    case TOAST_SHOW:
                        Utils.showToast(mContext, R.string.queue_limit_pop);
                        break;
                    case STREAM_LOG:
                        Toast.makeText(mContext, "Bugs trackId  Log track Start : "+msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case STREAM_LOG_COMPLETION:
                        Toast.makeText(mContext, "Bugs trackId  Log completion : "+msg.obj, Toast.LENGTH_SHORT).show();
                        break;

                    case ADULT_LOG:
                        Utils.showToast(mContext, R.string.bugs_adult_alert);
                        break;
                    case QUEUE_REBINDER:
                        initQueueBinder();
                        break;
                    case INIT_DATA:
                        initAudioBinder();
                        initQueueBinder();
                        break;
                    case ALBUM_SERVICE_NO:
                        Utils.showToast(mContext, R.string.bugs_album_service_n);
                        break;
                    case SERVICE_NO:
                        Utils.showToast(mContext, "현재 서비스 중인 음원이 아닙니다.");
                        break;
                    case CLOCK_UNLOCK:
                        Utils.showToast(mContext, R.string.clock_unlock_noti);
                        break;
                    default:
                            break;
                }
            }
        };

        /**
         * After more than 10 failures in a row (onPlayStart resets the count), playback stops
         * instead of asking the queue for another track, so the 11th failure ends the chain.
         * Otherwise it clears the pause time and reports completion.
         */
        private void trackEnd() {
            if(mOpenFailedCounter > 10) {
                release();
                return;
            }
            mPlayer.refreshNow();
            if(mQueueService != null) {
                try {
                    mPauseTimeCheck = 0;
                    mQueueService.onCompletion(BUGS);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                initQueueBinder();
            }
        }

        /**
         * When the list exceeds the cap, it shows a toast and removes the excess from the front,
         * skipping the current item, decrementing mPosition (not below 0) for each removal. With
         * 1003 items playing index 500, items 0 to 2 go, and the current item stays current at
         * 497. Shuffle mode 15 removes nothing.
         */
        private void checkQueueCal(int shuffleMode, int arrSize) {
            if(arrSize > LIST_MAX_SIZE) {
                mHandler.removeMessages(TOAST_SHOW);
                mHandler.sendEmptyMessageDelayed(TOAST_SHOW, 100);
                int removeCount = arrSize - LIST_MAX_SIZE;

                List<BugsTrackData> replacedList = new ArrayList<>();
                replacedList.addAll(mArr);
                Iterator<BugsTrackData> it = replacedList.iterator();
                BugsTrackData item = mArr.get(mPosition);

                while (it.hasNext()) {
                    BugsTrackData replaceItem = it.next();
                    if(removeCount > 0) {
                        if (shuffleMode != 15 && (shuffleMode == 15 || item != replaceItem)) {
                            mArr.remove(replaceItem);
                            mPosition = mPosition-1 < 0 ? 0 : mPosition-1;
                            removeCount--;
                        }
                    }
                }
            }
        }
    }

    /**
     * A single static worker thread, started when the class is first used and kept for the life of
     * the process, runs queued jobs one at a time. The queue holds at most 100 jobs.
     */
    public static class QueueTaskManager  {

        private static final int CNT = 1;
        static BlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(100);
        private static QueueTaskManager mQueueTaskManager;

        static ArrayList<Thread> consumers;
        static {
            consumers = new ArrayList<>(CNT);
            for (int i = 0; i < CNT; i++) {
                consumers.add(new Thread(new Consumer(Integer.toString(i))));
                consumers.get(i).start();
            }
        }

        /**
         * The instance holds no state of its own. It only gives callers access to the static
         * queue.
         */
        public static QueueTaskManager getInstance() {

            if(mQueueTaskManager == null) {
                mQueueTaskManager = new QueueTaskManager();
            }

            return mQueueTaskManager;
        }

        /**
         * Blocks the calling binder thread while 100 jobs are pending. An interrupt drops the job
         * silently.
         */
        public void put(Runnable job){
            try {
                queue.put(job);
            } catch (InterruptedException e) {

            }
        }

        static public class Consumer implements Runnable {

            private String name;

            public Consumer(String name) {
                this.name = name;
            }

            /**
             * Catches every exception, so a failing job never kills the only worker. It pauses 50
             * ms after each job before taking the next.
             */
            public void run(){
                while (true) {
                    try {
                        Runnable item = queue.take(); //has a runnable
                        //Execute the code inside the Runnable using run()
                        item.run();
                        //Make the current thread sleep for 50 milliseconds.
                        Thread.sleep(50);
                    } catch(Exception e) { }
                }
            }
        }
    }
}
