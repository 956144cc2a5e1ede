package com.renmeren.rosedualservice.service;

import com.renmeren.dualvideoscreen.IDualVideoScreen;
import com.renmeren.view.music.IRemoteCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in (stubs/) for the player's dual video screen service (com.renmeren.rosedualservice /
 * com.renmeren.rosedualservice.service.DualWindowService), a device part that can't be had: it
 * keeps the callback each play type registers, as the second screen would to report back.
 */
public class DualWindowService extends IDualVideoScreen.Stub {
    private final Map<String, IRemoteCallback> callbacks = new HashMap<>();

    @Override
    public synchronized void registerCallback(String playType, IRemoteCallback callback) {
        callbacks.put(playType, callback);
    }

    @Override
    public synchronized void unregisterCallback(String playType) {
        callbacks.remove(playType);
    }
}
