package com.renmeren.rosebugs;

import com.renmeren.rosebugs.data.BugsTrackData;
import com.renmeren.remotecontrol.RoseAudioItem;

// The binder of service/BugsMediaPlayService (ServiceStub), bound by VideoPlayerActivity and the player's apps.
interface IBugsMediaPlayService {
    boolean isPlaying();
    void stop();
    void pause();
    void play();
    void pause_play();
    void prev();
    void next(int type);
    void onPlayStart();
    void onCompletion();
    void onError();
    void setOpenPlayList(in List<BugsTrackData> itemList, int currentPosition, int playType, int shuffle);
    void setOpenPlayPosition(int position, int flag);
    boolean deletePlayItem(String json_item);
    void addPlayList(in BugsTrackData item);
    void setFavorite();
    void getFavorite();
    void setShuffle(int type);
    void setRepeat(int type);
    long position();
    long duration();
    long seek(long msec);
    String getSessionInfo();
    void setSessionInfo(String data);
    String getTempInfo(String key);
    String getTrackInfo();
    int currentPlayPosition();
    int getRepeat();
    int toggleRepeat();
    int getShuffle();
    int getAppIcon();
    int getBuf();
    int getFavCnt();
    BugsTrackData getCurrentPlay();
    RoseAudioItem getRoseAudioData();
    String currentPlayTitle();
    String getPlayListPath();
    List<BugsTrackData> getPlayList();
}
