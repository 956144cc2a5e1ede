/*
 * Simulates playback on the main looper. setDataSource bumps seq and cancels the tick. A
 * background thread then reads the 44-byte little-endian WAV header and divides the data size by
 * the byte rate to get the duration in milliseconds. The posted result is dropped if seq has moved
 * on in the meantime. Each tick adds a second to the position, clamped to the duration. At the
 * end, finish either opens the queued next URL gaplessly or reports completion. Every callback
 * goes through report, which forgets the callback after a RemoteException.
 */
package com.renmeren.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.renmeren.remotecontrol.CurrentStateItem;
import com.renmeren.remotecontrol.RoseAudioItem;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in (stubs/) for the player's audio playback service (com.renmeren.multiscreen.mybox /
 * com.renmeren.audio.RoseAudioPlayService), a device part that can't be had. It keeps the data
 * source it is given, opens it to learn the duration from the WAV header, and reports play start,
 * state, position (each second of the main looper's clock) and completion through the registered
 * IRoseAudioCallback. It plays no sound.
 */
public class RoseAudioPlayService extends IRoseAudioPlaybackService.Stub {
    private final Handler main = new Handler(Looper.getMainLooper());
    private IRoseAudioCallback callback;
    private String media = "";
    private String playType = "";
    private String url;
    private String nextUrl;
    private long durationMs;
    private long positionMs;
    private boolean playing;
    private RoseAudioItem item = new RoseAudioItem();
    private CurrentStateItem mediaState;
    private int seq;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            positionMs = Math.min(durationMs, positionMs + 1000);
            update("play");
            report(cb -> cb.valueChanged(playType, item));
            if (positionMs >= durationMs) {
                finish();
            } else {
                main.postDelayed(this, 1000);
            }
        }
    };

    private interface Report {
        void to(IRoseAudioCallback callback) throws RemoteException;
    }

    private void report(Report report) {
        if (callback == null) return;
        try {
            report.to(callback);
        } catch (RemoteException e) {
            callback = null;
        }
    }

    private void update(String state) {
        RoseAudioItem next = new RoseAudioItem();
        next.setPos(String.valueOf(positionMs / 1000.0));
        next.setDuration(String.valueOf(durationMs / 1000));
        next.setState(state);
        next.setnSeq(seq);
        item = next;
    }

    /** The URL the player now plays, null when none. */
    public synchronized String dataSource() {
        return url;
    }

    @Override
    public synchronized void setDataSource(String type, String source, long pos) {
        playType = type;
        url = source;
        seq++;
        playing = false;
        main.removeCallbacks(tick);
        open(source, pos);
    }

    /** Opens the stream off the main thread, then starts playing on it. */
    private void open(String source, long pos) {
        final int openSeq = seq;
        new Thread(() -> {
            long duration = readDuration(source);
            main.post(() -> {
                if (openSeq != seq) return;
                if (duration < 0) {
                    update("error");
                    report(cb -> cb.onOpenningError(playType, item));
                    return;
                }
                durationMs = duration;
                positionMs = pos;
                playing = true;
                update("play");
                report(cb -> cb.onPlayStart(playType, item));
                main.postDelayed(tick, 1000);
            });
        }).start();
    }

    private static long readDuration(String source) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            if (connection.getResponseCode() != 200) return -1;
            try (InputStream in = connection.getInputStream()) {
                byte[] header = new byte[44];
                new DataInputStream(in).readFully(header);
                ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                int byteRate = b.getInt(28);
                int dataSize = b.getInt(40);
                return dataSize * 1000L / byteRate;
            }
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    private void finish() {
        playing = false;
        if (nextUrl != null) {
            String next = nextUrl;
            nextUrl = null;
            update("eof");
            report(cb -> cb.onCompletionGapless(playType, item));
            url = next;
            seq++;
            open(next, 0);
        } else {
            update("eof");
            report(cb -> cb.onCompletion(playType, item));
        }
    }

    @Override
    public void play(String type) {
        if (url == null || playing) return;
        playing = true;
        update("play");
        report(cb -> cb.onStateChanged(type, item, true));
        main.postDelayed(tick, 1000);
    }

    @Override
    public void pause(String type) {
        playing = false;
        main.removeCallbacks(tick);
        update("pause");
        report(cb -> cb.onStateChanged(type, item, false));
    }

    @Override
    public void stop(String type) {
        playing = false;
        main.removeCallbacks(tick);
        update("closed");
    }

    @Override
    public void seek(String type, long pos) {
        positionMs = Math.max(0, Math.min(durationMs, pos));
        update(playing ? "play" : "pause");
    }

    @Override
    public String currentAudioPlay() {
        return media;
    }

    @Override
    public long duration(String type) {
        return durationMs;
    }

    @Override
    public long position(String type) {
        return positionMs;
    }

    @Override
    public boolean isPlaying(String type) {
        return playing;
    }

    @Override
    public String getAudioTrackInfo(String type) {
        return url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
    }

    @Override
    public CurrentStateItem getMediaState() {
        return mediaState;
    }

    @Override
    public RoseAudioItem getAudioData() {
        return item;
    }

    @Override
    public void setMedia(String type) {
        media = type;
    }

    @Override
    public void setMediaPlayService(boolean enable) {
    }

    @Override
    public void setMediaState(String type, CurrentStateItem state) {
        mediaState = state;
    }

    @Override
    public void addPlayNextUrl(String type, String source) {
        nextUrl = source;
    }

    @Override
    public void replacePlayUrl(String type, String source) {
        nextUrl = source;
    }

    @Override
    public void removeNextUrl(String type) {
        nextUrl = null;
    }

    @Override
    public void clearMedia() {
        media = "";
    }

    @Override
    public void clearMediaType(String type) {
        if (media.equals(type)) media = "";
    }

    @Override
    public void registerCallback(IRoseAudioCallback cb) {
        callback = cb;
    }

    @Override
    public void removeCallback(String type) {
        callback = null;
    }
}
