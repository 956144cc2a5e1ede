/*
 * Application subclass that keeps its own instance and a current play id in static fields, so any
 * code can reach them without holding a reference.
 */
package com.renmeren.rosebugs.common;

import android.app.Application;
import android.content.Context;

/**
 * 앱 시작 초기화
 */

public class RoseApp extends Application {

    private static RoseApp roseApp;

    private static String currentPlayId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        roseApp = this;
    }

    public static Context getContext(){
        // Throws NullPointerException if called before onCreate has stored the instance.
        return roseApp.getBaseContext();
    }

    public static String getCurrentPlayId() {
        return currentPlayId;
    }

    public static void setCurrentPlayId(String currentPlayId) {
        RoseApp.currentPlayId = currentPlayId;
    }
}
