/*
 * Wraps android.util.Log and java.util.logging behind one static switch, isLog, so that every
 * method emits nothing unless the switch has been set to true.
 */
package com.renmeren.rosebugs.utils;

import android.util.Log;

import java.util.logging.Logger;

public class LogUtil {

    /**
     * Defaults to false, so logging stays off until some caller sets it; it is read on each call,
     * so a change takes effect immediately.
     */
    public static boolean isLog = false;

    public static void initLogUtil(){
    }

    public static void logD(String tag, String msg) {
        if(isLog) Log.d(tag, msg);
    }

    public static void logW(String tag, String msg) {
        if(isLog) Log.w(tag, msg);
    }

    public static void logE(String tag, String msg) {
        if(isLog) Log.e(tag, msg);
    }

    public static void logI(String tag, String msg) {
        if(isLog) Log.i(tag, msg);
    }

    public static void logV(String tag, String msg) {
        if(isLog) Log.v(tag, msg);
    }

    public static void logFinest(String tag, String msg){
        // The logger is looked up by tag even when isLog is false; only the message is gated.
        // Whether the finer levels appear also depends on the logger's configured level.
        Logger lgr = Logger.getLogger(tag);
        if(isLog) lgr.finest(msg);
    }

    public static void logFiner(String tag, String msg){
        Logger lgr = Logger.getLogger(tag);
        if(isLog) lgr.finer(msg);
    }

    public static void logFine(String tag, String msg){
        Logger lgr = Logger.getLogger(tag);
        if(isLog) lgr.fine(msg);
    }

    public static void logWarning(String tag, String msg){
        Logger lgr = Logger.getLogger(tag);
        if(isLog) lgr.warning(msg);
    }

    public static void logSevere(String tag, String msg){
        Logger lgr = Logger.getLogger(tag);
        if(isLog) lgr.severe(msg);
    }

}
