/*
 * Static helpers for an Android music app. They cover unit and time formatting, device properties
 * read through a getprop shell command, local IP lookup, keyboard and toast handling, and
 * launching companion apps and services. The play paths (sendTracksPlay, sendVideoPlay,
 * getTrackFromVideo) follow one order: check the adult flag against stored preferences, show the
 * product dialog when no streaming pass is stored, write a BugsQueueData as JSON to a file named
 * by the current time under the ROSE_WARE folder, and broadcast that name only after the write
 * succeeds. readTextFile takes a name in the same form without the extension, parses the file and
 * deletes it. The toast methods share one static Toast, so messages replace each other on screen,
 * and each method also broadcasts its text.
 */
package com.renmeren.rosebugs.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.common.Define;
import com.renmeren.rosebugs.common.RoseApp;
import com.renmeren.rosebugs.common.RoseWareSharedProvider;
import com.renmeren.rosebugs.common.SharedPrefManager;
import com.renmeren.rosebugs.data.BugsArtistData;
import com.renmeren.rosebugs.data.BugsMvData;
import com.renmeren.rosebugs.data.BugsQueueData;
import com.renmeren.rosebugs.data.BugsTrackData;
import com.renmeren.rosebugs.ui.activity.CustomDialogActivity;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.MissingFormatArgumentException;
import java.util.UnknownFormatConversionException;

public class Utils {

    /**
     * Computed once at class load from the raw external storage path, without the fallback that
     * getExternalStoragePath applies; the JSON write, read and remove helpers all build their
     * paths on this field.
     */
    public static final String DATA_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ROSE_WARE";

    /**
     * Created by whichever toast method runs first and reused afterwards, so the first context and
     * the first duration (LONG or SHORT) stay with every later message.
     */
    private static Toast sToast;

    /**
     * Goes through getExternalStoragePath, so it gets the fallback path; makeFileCheck uses it
     * only to create the folder.
     */
    public static String dataPath() {
        return getExternalStoragePath() + "/ROSE_WARE";
    }

    public static String getExternalStoragePath() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // If the storage path text contains "null", a fixed relative path with no leading slash is
        // returned instead.
        if (path.contains("null")) {
            path = "storage/emulated/0";
        }
        return path;
    }

    public static int dpToPixel(Context context, double dip) {
        // Scales by display density through TypedValue, then truncates toward zero: 10.5 dp at
        // density 2.0 gives 21, and 1.3 dp at density 1.5 gives 1 (1.95 cut).
        double dpPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dip,
                context.getResources().getDisplayMetrics());

        return (int) dpPx;
    }

    public static boolean getUnlockCheck() {
        boolean flag = false;
        // Only the RS150T model runs the shell command; every other model returns false, and the
        // first output line must equal "true" exactly.
        if (Build.MODEL.equals("RS150T")) {
            String data = getProp("getprop rose.ext.clock_unlock_check");
            if (data != null && data.length() != 0 && data.equals("true")) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Synchronized on the class like getIPAddress2Byte, which it calls while holding the same
     * lock; returns null when no matching address exists.
     */
    public static synchronized String getIPAddress(boolean useIPv4) {
        byte[] addressbyte = getIPAddress2Byte(useIPv4);
        if (addressbyte == null)
            return null;
        StringBuffer sBuffer = new StringBuffer();
        for (byte addr : addressbyte) {
            if (useIPv4) {
                if (sBuffer.length() > 0)
                    sBuffer.append(".");
                sBuffer.append(stringFormat("%d", addr & 0xFF));
            } else {
                if (sBuffer.length() > 0)
                    sBuffer.append(":");
                // Each IPv6 byte is printed alone in unpadded hex and joined by colons, so bytes
                // 0x0a then 0xff print as "a:ff", not as 16-bit groups.
                sBuffer.append(stringFormat("%x", addr));
            }
        }
        return sBuffer.toString();
    }

    /**
     * Returns format unchanged when no args are given (a null format included), the formatted text
     * on success, and null when an argument is missing or a conversion is unknown; other format
     * exceptions still propagate.
     */
    public static String stringFormat(String format, Object... args) {
        String result = format;
        if (format == null)
            return result;
        if (args != null && args.length > 0) {
            try {
                result = String.format(format, args);
            } catch (MissingFormatArgumentException me) {
                result = null;
            } catch (UnknownFormatConversionException uce) {
                result = null;
            }
        }
        return result;
    }

    public static void hideKeyboard(Context cxt, View v) {
        //키보드 내리기
        InputMethodManager imm = (InputMethodManager) cxt.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A detached view has a null window token, and then nothing is hidden.
        if (imm != null && v.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context cxt, View v) {
        InputMethodManager imm = (InputMethodManager) cxt.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the current keyboard state, so a call while the keyboard is up
            // can close it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }


    public static float getDialogLeftMargin() {
        String model = Build.MODEL;
        // The model must match exactly, so RS150T gets the 0.1 margin.
        if (model.equals("RS150")) {
            return 0.16f;
        }
        return 0.1f;
    }

    /**
     * The long is cast to int first. 125 gives "02:05" and 3725 gives "01:02:05"; zero or negative
     * input gives "00:00".
     */
    public static String secToTime(long time) {
        String result = "";

        int minute;
        int second;
        int liSecond = (int) time;

        if (liSecond > 0) {
            minute = liSecond / 60;
            // Under one hour the result has two fields (mm:ss); from 3600 seconds on it has three
            // (hh:mm:ss).
            if (minute < 60) {
                second = liSecond % 60;
                result = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                int hour = minute / 60;

                // 360000 seconds gives hour 100, which is capped to the fixed text "99:59:59".
                if (hour > 99)
                    return "99:59:59";

                minute = minute % 60;
                // For 3725: hour 1, minute 62 % 60 = 2, second 3725 - 3600 - 120 = 5.
                second = liSecond - hour * 3600 - minute * 60;
                result = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        } else
            result = "00:00";

        return result;
    }

    /**
     * Pads only 0 to 9 to two digits; 42 stays "42" and -5 stays "-5".
     */
    public static String unitFormat(int i) {
        String retStr = "";
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * Returns the raw bytes of the first fitting address in enumeration order: 4 bytes for IPv4,
     * 16 for IPv6, or null.
     */
    public static synchronized byte[] getIPAddress2Byte(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (TextUtils.isEmpty(intf.getName()))
                    continue;
                // Interfaces whose names start with "p2p" or "lo" are skipped, and loopback
                // addresses are filtered again below.
                if (intf.getName().startsWith("p2p"))
                    continue;
                if (intf.getName().startsWith("lo"))
                    continue;

                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        // An address counts as IPv4 when its text holds a dot after the first
                        // character; IPv6 text uses colons, so it fails this test.
                        boolean isIPv4 = !TextUtils.isEmpty(sAddr) && sAddr.indexOf(".") > 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return addr.getAddress();
                        } else {
                            if (!isIPv4)
                                return addr.getAddress();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure, such as no interfaces, ends the search with null.
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Parses an RSS-style English date and reformats it as "yyyy.MM.dd , EEE" with Korean day
     * names in the device time zone. Null input gives ""; text that fails to parse is returned as
     * is.
     */
    public static String convertToRssDate(String input) {
        SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy.MM.dd , EEE", Locale.KOREA);
        String finalDay = "";
        if (input != null) {
            try {
                finalDay = df2.format(df.parse(input));
            } catch (ParseException e) {
                finalDay = input;
            }
        }
        return finalDay;
    }

    public static boolean isRtl(Resources resources) {
        return resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Density-only scaling, truncated; unlike toScreenPixels it ignores the user's font scale.
     */
    public static int toPixels(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    /**
     * Uses SP units, so the result also grows with the system font size setting.
     */
    public static int toScreenPixels(Resources resources, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp, resources.getDisplayMetrics());
    }

    /**
     * The on-screen text carries a "Bugs Msg : " prefix, but the broadcast carries the bare
     * message with pop_type 1, where the other toast methods send 0.
     */
    public static void showTidalMsg(Context context, String msg) {

        if (sToast == null) {
            sToast = Toast.makeText(context, "Bugs Msg : " + msg, Toast.LENGTH_LONG);
        } else {
            sToast.setText("Bugs Msg : " + msg);
        }

        sToast.show();

        String type = ControlConst.PLAY_TYPE.BUGS.toString();

        context.sendBroadcast
                (new Intent().setAction("com.renmeren.show.toast.noti")
                        .putExtra("type", type)
                        .putExtra("message", msg).putExtra("pop_type", 1));
    }

    /**
     * The resource id is resolved to text for the broadcast, since the receiver gets only the
     * extras.
     */
    public static void showToast(Context context, int msg) {

        if (sToast == null) {
            sToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(msg);
        }

        sToast.show();

        String type = ControlConst.PLAY_TYPE.BUGS.toString();

        context.sendBroadcast
                (new Intent().setAction("com.renmeren.show.toast.noti")
                        .putExtra("type", type)
                        .putExtra("message", context.getString(msg)).putExtra("pop_type", 0));
    }

    /**
     * Same flow as the id form, with the text passed straight into both the toast and the
     * broadcast.
     */
    public static void showToast(Context context, String msg) {

        if (sToast == null) {
            sToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(msg);
        }

        sToast.show();

        String type = ControlConst.PLAY_TYPE.BUGS.toString();

        context.sendBroadcast
                (new Intent().setAction("com.renmeren.show.toast.noti")
                        .putExtra("type", type)
                        .putExtra("message", msg).putExtra("pop_type", 0));
    }

    /**
     * Delivered as a broadcast; the receiver uses the BR_KEY extra to treat Value as a byte
     * command.
     */
    public static void sendCommand(Context context, int keyCode, int value) {
        // Four-byte packet: two fixed header bytes, then keyCode and value, each cut to its low 8
        // bits.
        byte[] sendValue = {(byte) Define.RX_HEADER0, Define.RX_HEADER1, (byte) keyCode, (byte) value};
        Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_UDP_WARE");
        intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_ROSE_BYTE_COMMAND");
        intent.putExtra("Value", sendValue);
        context.sendBroadcast(intent);
    }

    /**
     * With count 0, every file in the folder is deleted. With any other count, at most one file
     * (the first listFiles returns) is deleted per call, and only when more than count files
     * exist.
     */
    public static void removeMusicData(int count) {
        File dataDir = new File(DATA_PATH);
        if (dataDir.exists()) {
            File[] files = dataDir.listFiles();

            LogUtil.logD("Util_music", "removeMusicData pre length : " + dataDir.listFiles().length);

            // With count 3 and 5 files, one file is deleted, leaving 4.
            if (files.length > count) {
                for (File file : files) {
                    file.delete();
                    if (count != 0)
                        break;
                }
            }

            LogUtil.logD("Util_music", "removeMusicData finish length : " + dataDir.listFiles().length);
        }
    }

    /**
     * Creates the folder (one level only) and an empty name.json file. Returns true only when the
     * file was newly created; an existing file or a failed create gives false.
     */
    public static boolean makeFileCheck(String filename) {
        File file = new File(dataPath());
        if (!file.exists()) {
            file.mkdir();
        }

        // The file goes under DATA_PATH while the folder came from dataPath(); the two agree
        // unless the fallback path applies.
        File jsonFile = new File(DATA_PATH, filename + ".json");
        if (!jsonFile.exists()) {
            try {
                return jsonFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Overwrites name.json with the Gson form of data and returns true on success; on IOException
     * it deletes any partial file and returns false.
     */
    public static boolean writeMusicDataFile(String filename, Object data) {
        boolean result = false;
        BufferedWriter writer;
        File jsonFile;

        try {
            writer = new BufferedWriter(new FileWriter(DATA_PATH + "/" + filename + ".json"));
            writer.write(new Gson().toJson(data));
            writer.flush();
            writer.close();

            LogUtil.logD("Util_music", "writeMusicDataFile");

            result = true;
        } catch (IOException e) {
            e.printStackTrace();

            jsonFile = new File(DATA_PATH, filename + ".json");
            if (jsonFile.exists())
                jsonFile.delete();
        }

        return result;
    }

    /**
     * The file is read only once: after parsing, or after any handled failure, it is deleted. The
     * passed-in data is returned when the file is missing or unreadable, and an empty file gives
     * null, since Gson returns null at end of input.
     */
    public static <T> T readTextFile(String filename, T data, Class t) {
        FileReader reader;
        Gson gson = new Gson();
        File jsonFile = new File(DATA_PATH, filename + ".json");

        try {
            if (jsonFile.exists()) {
                reader = new FileReader(jsonFile);
                data = (T) gson.fromJson(reader, t);
                // Deleting before close keeps the one-shot rule even if close throws.
                jsonFile.delete();

                reader.close();

                LogUtil.logD("Util_music", "readTextFile : " + filename + ", delete success");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonIOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } finally {
            // This second delete also removes a file whose parse failed, so bad data is not read
            // again.
            if (jsonFile.exists())
                jsonFile.delete();
        }

        return data;
    }

    /**
     * Returns false only for the main activity's full class name; any other name gives true.
     */
    public static boolean backPointCheck(String activityName) {
        String[] lists = {"com.renmeren.rosebugs.ui.activity.MainActivity"};

        if (activityName.equals(lists[0])) {
            return false;
        }

        return true;
    }

    public static String getRunActivityClassName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Takes the top activity of the most recent task and assumes at least one task is
        // returned. Since Android 5 this call is limited mostly to the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        ComponentName componentInfo = taskInfo.get(0).topActivity;

        return componentInfo.getClassName();
    }

    public static ComponentName getTopComponentName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        ComponentName componentInfo = taskInfo.get(0).topActivity;

        return componentInfo;
    }

    public static void goVuMeter(Context c, boolean isRotate) {
        if (isAppInstalled(c, "com.renmeren.rosevumeter")) {
            Intent intentToVuMeter = new Intent(Intent.ACTION_MAIN);
            intentToVuMeter.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentToVuMeter.addCategory(Intent.CATEGORY_LAUNCHER);
            intentToVuMeter.putExtra("isRotate", isRotate);
            // Starts the service only when it is not already running, so repeated calls don't
            // resend the isRotate extra to a live service.
            if (!isServiceRunningCheck(c, "com.renmeren.rosevumeter.VuMeterUIService")) {
                intentToVuMeter.setComponent(new ComponentName("com.renmeren.rosevumeter", "com.renmeren.rosevumeter.VuMeterUIService"));
                c.startService(intentToVuMeter);
            }
        }
    }

    //app 설치 여부 확인
    public static boolean isAppInstalled(Context c, String packageName) {
        // A missing package gives false.
        final PackageManager pm = c.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs the command and returns only the first line of its output; an IOException or no output
     * gives null.
     */
    public static String getProp(String command) {
        Process p = null;
        BufferedReader in = null;
        String returnValue = null;
        try {
            p = Runtime.getRuntime().exec(command);
            in = new BufferedReader(
                    new InputStreamReader(p.getInputStream()), 2048);
            returnValue = in.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Ends the process, which also closes its pipes.
            if (p != null) p.destroy();
        }
        return returnValue;
    }


    public static int getDimension(int id) {
        return (int) RoseApp.getContext().getResources().getDimension(id);
    }

    public static String getArtistInfo(ArrayList<BugsArtistData> artistList) {
        String artist = "";
        if (artistList != null && artistList.size() > 0) {
            for (BugsArtistData data : artistList) {
                artist += data.getArtist_nm();
                artist += ",";
            }
            // Drops the trailing comma, so names A and B give "A,B" with no space. A null name
            // becomes "null" through string joining.
            artist = artist.substring(0, artist.length() - 1);
        }
        return artist;
    }

    public static int getPlayTypeProperty() {
        String data = getProp("getprop rose.audio.music.playType");
        // 15 is returned when the property is missing, empty or not an integer.
        int videoType = 15;
        if (data != null && data.length() > 0) {
            try {
                return Integer.valueOf(data);
            } catch (NumberFormatException e) {
                return videoType;
            }
        }
        return videoType;
    }

    public static boolean checkAdult(Context context, boolean isAdult) {
        // Play is blocked only when the item is flagged adult and the stored BUGS_AdultYn is
        // false; the alert toast is then shown.
        boolean adultYn = SharedPrefManager.getBooleanPreferences("BUGS_AdultYn", false);
        if (isAdult && !adultYn) {
            Utils.showToast(context, R.string.bugs_adult_alert);
            return false;
        }
        return true;
    }

    public static boolean sendTracksPlay(Context context, ArrayList<BugsTrackData> list, int position, int endPosition, int shuffle, int type) {
        if (list == null || list.size() == 0)
            return false;
        // position must be a valid index, since it is read before any range check.
        if (!checkAdult(context, list.get(position).isAdult_yn())) {
            return false;
        }
        // Runs before the queue is built; it only shows a dialog and never stops the play.
        checkProduct(context);
        BugsQueueData data = new BugsQueueData();
        // position and endPosition must satisfy 0 <= position <= endPosition <= size, or subList
        // throws. Only the track at position is checked for the adult flag. The sent list starts
        // at that track, so it plays from index 0.
        data.setTracks(new ArrayList<>(list.subList(position, endPosition)));
        data.setCurrentPosition(0);
        data.setPlayType(type);
        data.setShuffle(shuffle);
        // The file name is the current time in milliseconds, passed in the broadcast without the
        // .json extension.
        String path = String.valueOf(System.currentTimeMillis());
        makeFileCheck(path);
        // The broadcast goes out only after the file is fully written, so the receiver can read it
        // when the name arrives.
        if (Utils.writeMusicDataFile(path, data)) {
            Intent intent = new Intent("com.renmeren.rosebugs.play");
            intent.putExtra("TYPE", "tracks");
            intent.putExtra("bugs.path", path);
            context.sendBroadcast(intent);
        }
        return false;
    }

    public static boolean isNetworkState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
            return connectivityManager.getActiveNetworkInfo() != null;
        return false;
    }

    public static String getProductVersion() {
        Process process = null;
        BufferedReader bufferedReader = null;

        String releaseVersion = "";
        try {
            process = Runtime.getRuntime().exec("getprop ro.product.version");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 2048);
            releaseVersion = bufferedReader.readLine();

        } catch (IOException e) {

        } finally {
            if (process != null)
                process.destroy();
        }
        return releaseVersion;
    }

    public static boolean sendVideoPlay(Context context, ArrayList<BugsMvData> list, int position, int endPosition, int shuffle, int type) {

        if (list != null && !checkAdult(context, list.get(position).isAdult_yn())) {
            return false;
        }

        checkProduct(context);

        BugsQueueData data = new BugsQueueData();
        ArrayList<BugsTrackData> convertList = new ArrayList<>();

        // The sent list is rotated so position comes first. With 5 items, position 2 and
        // endPosition 5, the order is 2, 3, 4, 0, 1; with endPosition 4 it is 2, 3, 0, 1.
        for (int i = position; i < endPosition; i++) {
            convertList.add(new BugsTrackData(list.get(i)));
        }

        if (position != 0) {
            for (int i = 0; i < position; i++) {
                convertList.add(new BugsTrackData(list.get(i)));
            }
        }

        data.setTracks(convertList);
        // The queue's current position is set to the original position, while tracks go through
        // the same file-then-broadcast order as sendTracksPlay.
        data.setCurrentPosition(position);
        data.setPlayType(type);
        data.setShuffle(shuffle);

        String path = String.valueOf(System.currentTimeMillis());
        makeFileCheck(path);
        if (Utils.writeMusicDataFile(path, data)) {
            Intent intent = new Intent("com.renmeren.rosebugs.play");
            intent.putExtra("TYPE", "tracks");
            intent.putExtra("bugs.path", path);
            context.sendBroadcast(intent);
        }

        return false;
    }

    public static void getTrackFromVideo(Context context, ArrayList<BugsMvData> list, int position) {
        if (list != null && !checkAdult(context, list.get(position).isAdult_yn())) {
            return;
        }

        checkProduct(context);

        BugsQueueData data = new BugsQueueData();

        // The whole list is sent as mvs, and position marks the current item, with play type 15
        // and no shuffle value.
        data.setMvs(new ArrayList<>(list));
        data.setCurrentPosition(position);
        data.setPlayType(15);

        String path = String.valueOf(System.currentTimeMillis());
        makeFileCheck(path);
        if (Utils.writeMusicDataFile(path, data)) {
            Intent intent = new Intent("com.renmeren.rosebugs.play");
            intent.putExtra("TYPE", "mvs");
            intent.putExtra("bugs.path", path);
            context.sendBroadcast(intent);
        }
    }

    public static int getRealType(int type) {
        // Maps 18 to 12, 19 to 13 and 17 to 15; every other value passes through unchanged.
        switch (type) {
            case 18:
                type = 12;
                break;
            case 19:
                type = 13;
                break;
            case 17:
                type = 15;
                break;
        }
        return type;
    }

    public static void checkProduct(Context context) {
        // Without a streaming pass the product notice shows; the play goes on.
        if (!SharedPrefManager.getBooleanPreferences(SharedPrefManager.BUGS.StreamingYn, false)) {
            Intent intent = new Intent(context, CustomDialogActivity.class);
            intent.putExtra(CustomDialogActivity.DIALOG_TYPE, CustomDialogActivity.DialogType.TYPE_PRODUCT);
            // The context may not be an activity, and starting an activity from outside one needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void goEqualizer(Context context) {
        // Does nothing when the equalizer app is not installed.
        if (isAppInstalled(context, "com.renmeren.roseequalizer")) {
            Intent intentToEqualizer = new Intent(Intent.ACTION_MAIN);
            intentToEqualizer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentToEqualizer.addCategory(Intent.CATEGORY_LAUNCHER);
            intentToEqualizer.setComponent(new ComponentName("com.renmeren.roseequalizer", "com.renmeren.roseequalizer.MainActivity"));
            context.startActivity(intentToEqualizer);
        }
    }

    public static boolean isEqualizerEnable() {
        String data = getProp("getprop rose.audio.eq_enabled");
        // True only when the first output line is exactly "1"; no output gives false.
        return data != null ? data.equals("1") : false;
    }

    public static boolean isBugsLogin(Context context) {
        String token = SharedPrefManager.getStringPreferences("BUGS_AccessToken", "");
        // A token made only of whitespace counts as logged out.
        return token.trim().length() != 0;
    }

    public static String getDeviceID(Context context) {
        return RoseWareSharedProvider.getDeviceName(context);
    }

    public static void setFavCnt(ImageView view, int cnt) {
        // Counts 0 to 3 each pick a heart drawable; any other count leaves the background
        // unchanged.
        switch (cnt) {
            case 0:
                view.setBackgroundResource(R.drawable.heart_ico_0);
                break;
            case 1:
                view.setBackgroundResource(R.drawable.heart_ico_1);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.heart_ico_2);
                break;
            case 3:
                view.setBackgroundResource(R.drawable.heart_ico_3);
                break;
        }
    }

    //서비스 동작 체크
    public static boolean isServiceRunningCheck(Context context, String className) {
        // Since Android 8 getRunningServices mostly lists only the caller's own services, so
        // services of other apps may not appear.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);
        if (list != null) {
            for (ActivityManager.RunningServiceInfo runningServiceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
                // Matches on class name only, ignoring the package of the component.
                if (className.equals(runningServiceInfo.service.getClassName()))
                    return true;
            }
        } else {
            Log.d("isServiceRunningCheck", "manager.getRunningServices list is null");
        }
        return false;
    }
}
