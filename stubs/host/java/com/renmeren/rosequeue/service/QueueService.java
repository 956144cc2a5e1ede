package com.renmeren.rosequeue.service;

import android.os.Environment;
import android.os.RemoteException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.renmeren.rosequeue.IQueueCallback;
import com.renmeren.rosequeue.IQueueService;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stand-in (stubs/) for the player's queue service (com.renmeren.rosequeue /
 * com.renmeren.rosequeue.service.QueueService), which can't be had. It reads the play-list file
 * the app wrote under ROSE_WARE (its name travels in setOpenPlaylist), adds the tracks as the play
 * type says (12 replace, 13 add to the end, 15 play now, 16 play next), and hands the track to play
 * back through IQueueCallback.setQueueSingleSource; it moves on at completion, next and previous,
 * by its repeat mode (0 off, 1 one track, 2 the whole queue) and shuffle (0 off, 1 on).
 */
public class QueueService extends IQueueService.Stub {
    private IQueueCallback callback;
    private String playType;
    private final List<String> queue = new ArrayList<>();  // each a track's JSON
    private int current = -1;
    private int started = -1;
    private int repeat;
    private int shuffle;
    private final Random random = new Random();

    /** The tracks queued, as JSON. */
    public synchronized List<String> tracks() {
        return new ArrayList<>(queue);
    }

    /** The position of the track handed to the app, -1 when none. */
    public synchronized int current() {
        return current;
    }

    /** The position whose play start the app reported last, -1 when none. */
    public synchronized int started() {
        return started;
    }

    @Override
    public synchronized void registerCallback(IQueueCallback cb, String type) {
        callback = cb;
        playType = type;
    }

    @Override
    public synchronized void setOpenPlaylist(String mode, String data, String extra, int position, int type, int shuffleMode) throws RemoteException {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ROSE_WARE", data + ".json");
        List<String> items = new ArrayList<>();
        try (Reader reader = new FileReader(file)) {
            JsonArray array = JsonParser.parseReader(reader).getAsJsonArray();
            for (JsonElement track : array) items.add(track.toString());
        } catch (IOException | RuntimeException e) {
            return;
        }
        file.delete();
        if (items.isEmpty()) return;
        if (shuffleMode >= 0) shuffle = shuffleMode;
        boolean wasEmpty = queue.isEmpty();
        int at;
        switch (type) {
            case 13:
                at = queue.size();
                queue.addAll(items);
                if (wasEmpty) play(at + position);
                break;
            case 15:
                at = current + 1;
                queue.addAll(at, items);
                play(at + position);
                break;
            case 16:
                at = current + 1;
                queue.addAll(at, items);
                if (wasEmpty) play(at + position);
                break;
            default:
                queue.clear();
                queue.addAll(items);
                play(shuffle == 1 ? random.nextInt(items.size()) : position);
                break;
        }
    }

    private void play(int position) throws RemoteException {
        current = Math.max(0, Math.min(position, queue.size() - 1));
        if (callback != null) callback.setQueueSingleSource(queue.get(current));
    }

    /** The next position by repeat and shuffle, -1 at the end of the queue. */
    private int next() {
        if (repeat == 1) return current;
        if (shuffle == 1 && queue.size() > 1) {
            List<Integer> others = new ArrayList<>();
            for (int i = 0; i < queue.size(); i++) if (i != current) others.add(i);
            return others.get(random.nextInt(others.size()));
        }
        if (current + 1 < queue.size()) return current + 1;
        return repeat == 2 ? 0 : -1;
    }

    private void moveNext() throws RemoteException {
        int next = next();
        if (next < 0) {
            if (callback != null) callback.onQueueCompletion(playType);
        } else {
            play(next);
        }
    }

    @Override
    public synchronized void onCompletion(String type) throws RemoteException {
        moveNext();
    }

    @Override
    public synchronized void onNextPlay(int type) throws RemoteException {
        if (current + 1 >= queue.size() && repeat != 2 && shuffle != 1) {
            if (callback != null) callback.onQueueCompletion(playType);
            return;
        }
        int saved = repeat;
        repeat = repeat == 1 ? 2 : repeat;  // next always leaves the track, even when one repeats
        moveNext();
        repeat = saved;
    }

    @Override
    public synchronized void onPrevPlay() throws RemoteException {
        if (queue.isEmpty()) return;
        play(current > 0 ? current - 1 : (repeat == 2 ? queue.size() - 1 : 0));
    }

    @Override
    public synchronized void onError(String type, int code) throws RemoteException {
        // A track that can't play is skipped; a login or network error stops the queue.
        if (code == 1) moveNext();
    }

    @Override
    public void onGapLess(String type) {
    }

    @Override
    public synchronized void onPlayStart(String type) {
        started = current;
    }

    @Override
    public synchronized int getRepeat() {
        return repeat;
    }

    @Override
    public synchronized int getShuffle() {
        return shuffle;
    }

    @Override
    public synchronized void setRepeat(String type, int mode) {
        repeat = mode < 0 ? (repeat + 1) % 3 : mode;
    }

    @Override
    public synchronized void setShuffle(String type, int mode) {
        shuffle = mode < 0 ? 1 - shuffle : mode;
    }

    @Override
    public void setRecommand(String type, String jsonFileName) {
    }
}
