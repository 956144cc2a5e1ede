/*
 * Holds shared constants for the app: model strings, two build flags, integer codes for remote
 * keys, playlist requests and queue-add modes, intent action strings and extra keys for
 * broadcasts, and byte values used for received data. None of it has behavior. Every member is a
 * static final primitive or String initialised with a literal, so the compiler copies the values
 * into each class that reads them. Changing a value therefore takes effect only after every user
 * is rebuilt.
 */
package com.renmeren.rosebugs.common;

public class Define {
    //for RS130
    public final static String MODEL_RS130 = "RS150T";
    //for RS150
    public final static String MODEL_RS150 = "RS150";
    /**
     * Both flags are constant false, so any branch that tests them is dead code until the literal
     * is changed and callers are recompiled.
     */
    public final static boolean IS_DEV = false;
    public final static boolean onlyLog = false;

    /**
     * Receivers can only tell these two codes apart by an equality test, so they must stay
     * distinct from each other.
     */
    public final static int REMOTE_ENTER = 1234;
    public final static int REMOTE_CANCEL = 5678;

    /**
     * The codes are sparse (0, 1, 5, 7, 11), so a switch over them has to list each value
     * explicitly, and a new code must not reuse one already taken.
     */
    public final static int PLAYLIST_DEFAULT = 0;
    public final static int PLAYLIST_POPUP = 1;
    public final static int PLAYLIST_DELETE_APP_TO_ROSE = 5;
    public final static int PLAYLIST_TRACK_DELETE_APP_TO_ROSE = 7;
    public final static int PLAYLIST_FAVORITE_CREATE_APP_TO_ROSE = 11;
    /**
     * Key string: the sender and the receiver must use this exact text, or the lookup finds
     * nothing.
     */
    public final static String APP_PLAYLIST_ID = "app_playlist_id";

    /**
     * The three modes are consecutive hex values, 0x11 to 0x13, which is 17 to 19 in decimal; a
     * range check such as 0x11 <= mode <= 0x13 covers all of them.
     */
    public final static int MUSIC_QUEUE_FROM_DIRECT_ADD = 0x11;//Queue list에 추가하고 즉시 플레이
    public final static int MUSIC_QUEUE_FROM_CLEAN_ADD = 0x12;//Queue list를 clear하고, 새로 리스트를 추가하고 플레이
    public final static int MUSIC_QUEUE_FROM_NEXT_ADD = 0x13;//Queue list에 추가하고 Next로 플레이

    //for sync app to rose
    public final static String SYNC_TYPE = "sync_type";
    /**
     * Key strings in the same lowercase style as SYNC_TYPE; a lookup with any other spelling finds
     * nothing.
     */
    public final static String TRACK_ID = "track_id";
    public final static String TRACK_POSITION = "track_position";

    /**
     * Android matches broadcast actions by exact string equality in an IntentFilter. A typo or a
     * changed value here silently stops delivery rather than raising an error.
     */
    public static final String HDMIINTENT = "android.intent.action.HDMIINTENT";
    public static final String AUDIO_SHOUT_DOWN = "com.renmeren.audio.shout.down";
    public static final String ACTION_FUNC_CHECK = "com.renmeren.func.check";
    public static final String ACTION_ROSE_VIDEO = "com.renmeren.common.ACTION_ROSE_VIDEO";
    public static final String ACTION_ROSE_VIDEO_SEND_DATA = "com.renmeren.common.ACTION_ROSE_VIDEO_SEND_DATA";
    public static final String ACTION_ROSE_QUEUE_LAST_SONG_PLAY_STOP = "com.renmeren.common.ACTION_ROSE_QUEUE_LAST_SONG_PLAY_STOP";
    public static final String ACTION_ROSE_AUDIO_INFO = "com.renmeren.common.ACTION_ROSE_AUDIO_INFO";
    public static final String ACTION_ROSE_KEY_OPTION = "com.renmeren.common.ACTION_ROSE_KEY_OPTION";
    public static final String ACTION_ROSE_KEY_CODE = "com.renmeren.common.ACTION_ROSE_KEY_CODE";
    public static final String ACTION_ROSE_SERVICE = "com.renmeren.common.ACTION_ROSE_SERVICE";
    public static final String ACTION_ROSE_RADIO_REFRESH = "com.renmeren.common.ACTION_ROSE_RADIO_REFRESH";
    public static final String ACTION_PLAYLIST_LAST_UPDATE_TIME_GET = "com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_GET";
    public static final String ACTION_PLAYLIST_LAST_UPDATE_TIME_VALUE = "com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_VALUE";
    public static final String ACTION_PLAYLIST_LAST_UPDATE_TIME_FAIL = "com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_FAIL";
    public static final String ACTION_LOGIN_STATE_CHANGE = "com.renmeren.common.ACTION_LOGIN_STATE_CHANGE";
    public static final String ACTION_BLUETOOTH_DISCONNECT = "com.renmeren.common.ACTION_BLUETOOTH_DISCONNECT";
    public static final String ACTION_ROSE_PLAY_TYPE_CHANGE = "com.renmeren.common.ACTION_ROSE_PLAY_TYPE_CHANGE";
    public static final String ACTION_BUGS_MUSIC_FINISH = "com.renmeren.common.ACTION_BUGS_MUSIC_FINISH";
    public static final String ACTION_QUEUE_EMPTY = "com.renmeren.common.ACTION_QUEUE_EMPTY";
    /**
     * These ROSE_SYNC_* strings share the com.renmeren.common prefix with the ACTION_* constants
     * even though their names lack that prefix.
     */
    public static final String ROSE_SYNC_CHECK = "com.renmeren.common.ROSE_SYNC_CHECK";
    public static final String ROSE_SYNC_MODE_CHANGE = "com.renmeren.common.ROSE_SYNC_MODE_CHANGE";
    public static final String ROSE_SYNC_SINGLE = "com.renmeren.common.ROSE_SYNC_SINGLE";
    public static final String ROSE_SYNC_STATE = "com.renmeren.common.ROSE_SYNC_STATE";
    public static final String ROSE_SYNC_APP = "com.renmeren.common.ROSE_SYNC_APP";
    public static final String ACTION_ROSE_BUGS_LYRICS_TIME = "com.renmeren.common.ACTION_ROSE_BUGS_LYRICS_TIME";
    public static final String ACTION_MUSIC_EMPTY_DATA = "com.renmeren.common.ACTION_MUSIC_EMPTY_DATA";
    public static final String ACTION_REMOTE_HDMI_TOGGLE = "com.renmeren.common.ACTION_REMOTE_HDMI_TOGGLE";
    public static final String ACTION_FAVORITE_CREATE = "com.renmeren.common.ACTION_FAVORITE_CREATE";
    public static final String ACTION_DUAL_DISPLAY_SUSPEND = "com.renmeren.common.ACTION_DUAL_DISPLAY_SUSPEND";
    public static final String ACTION_ROSE_UDP_WARE = "com.renmeren.common.ACTION_ROSE_UDP_WARE";
    public static final String ACTION_ROSE_BUGS_PLAYLIST_DELETE = "com.renmeren.common.ACTION_ROSE_BUGS_PLAYLIST_DELETE";
    public static final String ACTION_ROSE_BUGS_PLAYLIST_TRACK_DELETE = "com.renmeren.common.ACTION_ROSE_BUGS_PLAYLIST_TRACK_DELETE";
    public static final String ACTION_DUAL_WINDOW_SEND_CLOSE = "com.renmeren.common.ACTION_DUAL_WINDOW_SEND_CLOSE";
    public static final String ACTION_DUAL_WINDOW_SEND_HDMI_OFF = "com.renmeren.common.ACTION_DUAL_WINDOW_SEND_HDMI_OFF";
    public static final String ACTION_TOTAL_PLAY_CHANGE = "com.renmeren.common.ACTION_TOTAL_PLAY_CHANGE";
    public static final String ACTION_ROSE_BYTE_COMMAND = "com.renmeren.common.ACTION_ROSE_BYTE_COMMAND";
    public static final String ACTION_ROSE_GO_TO_EQ = "com.renmeren.common.ACTION_ROSE_GO_TO_EQ";
    public static final String ACTION_ROSE_CHECK_TO_EQ = "com.renmeren.common.ACTION_ROSE_CHECK_TO_EQ";

    //extra string
    public static final String ROSE_SEARCH_RESULT = "com.renmeren.common.ROSE_SEARCH_RESULT";
    /**
     * Key strings under the extra-string group; BR_KEY and BR_VALUE are plain uppercase words
     * rather than prefixed names.
     */
    public static final String ROSE_SYNC_CHECK_VALUE = "com.renmeren.common.ROSE_SYNC_CHECK_VALUE";
    public static final String ROSE_SYNC_STATE_VALUE = "com.renmeren.common.ROSE_SYNC_STATE_VALUE";
    public static final String BR_KEY = "BR_KEY";
    public static final String BR_VALUE = "BR_VALUE";
    public static final String SYNC_APP_TYPE = "sync_app_type";
    public static final String ACTION_HOME_COMMAND_EVENT = "com.renmeren.common.ACTION_HOME_COMMAND_EVENT";

    /**
     * This group uses the com.renmeren.rosebugs prefix instead of com.renmeren.common, so a filter
     * registered with the other prefix will not match.
     */
    public static final String ACTION_CURRENT_PLAY_VIEW = "com.renmeren.rosebugs.current.play.view";
    public static final String ACTION_FOCUS_KEYBOARD = "com.renmeren.common.ACTION_FOCUS_KEYBOARD";
    public static final String ACTION_ITEM_QUEUE_PLAY = "com.renmeren.rosebugs.item.queue_play";

    public static final String ROSE_BUGS_STATE_PLAY_READY = "com.renmeren.rosebugs.state.play.ready";
    public static final String ROSE_BUGS_STATE_PLAY = "com.renmeren.rosebugs.state.play";
    public static final String ACTION_SHOW_TOAST_NOTI = "com.renmeren.show.toast.noti";

    /**
     * Restart action strings, one for each of the two service names given in the constant names.
     */
    public static final String BUGS_SERVICE_RESTART = "com.renmeren.rosebugs.SERVICE_RESTART";
    public static final String BUGS_VIDEO_SERVICE_RESTART = "com.renmeren.rosebugs.video.SERVICE_RESTART";

    public static final String ACTION_PLAY_BUGS_MV_CHANGE = "com.renmeren.rosebugs.mv.change";

    /**
     * Mute state values: off is 0 and on is 1.
     */
    public static final int RX_MUTE_OFF = 0x0;
    public static final int RX_MUTE_ON = 0x1;

    /**
     * 0xa1 is 161 in decimal, above 127, so a signed Java byte holding it reads -95. It must be
     * masked with & 0xFF before it is compared with this int.
     */
    public static final int RX_MUTE_STATUS = 0xa1;

    /**
     * 0xaa is 170, so a signed byte holding it reads -86 and needs the same & 0xFF mask before
     * comparison. 0x20 is 32 and reads the same either way.
     */
    public static final int RX_HEADER0 = 0xaa;
    public static final int RX_HEADER1 = 0x20;

    public static final String VU_FINISH = "com.renmeren.common.VU_FINISH";
    public static final String ROSE_VIDEO_PLAY_STOP = "com.renmeren.rose.video.play.stop";


    /**
     * Key lookups are case-sensitive, so "Value" and "value" are different keys.
     */
    public static final String VALUE = "Value";
    public static final String TYPE = "Type";

    public static final String ACTION_VIDEO_STATE_CHANGE = "com.renmeren.rosebugs.video.state_change";
    public static final String ROSE_BUGS_PLAY = "com.renmeren.rosebugs.play";
    public static final String ROSE_BUGS_PLAY_LIST_UPDATE = "com.renmeren.rosebugs.list.update";
    /**
     * This action lives under the com.renmeren.rosepod.pod prefix, unlike its neighbours, and must
     * be matched in full.
     */
    public static final String ACTION_BUGS_PLAY_DATA = "com.renmeren.rosepod.pod.ACTION_BUGS_PLAY_DATA";


    /**
     * Short strings with no package prefix; a receiver filter must use exactly these values.
     */
    public static final String ACTION_ROSE_QUEUE_REPEAT_CHANGE = "queue.cycle.change";
    public static final String ACTION_ROSE_QUEUE_SHUFFLE_CHANGE = "queue.shuffle.change";

    /**
     * Navigation actions in the common prefix, matched by exact string like the others.
     */
    public static final String ACTION_ROSE_GO_TO_TOTAL_QUEUE = "com.renmeren.common.ACTION_ROSE_GO_TO_TOTAL_QUEUE";
    public static final String ACTION_ROSE_GO_TO_TOTAL_PLAYER = "com.renmeren.common.ACTION_ROSE_GO_TO_TOTAL_PLAYER";

    public static final String ACTION_ROSE_CURRENT_PLAY_STATE_REFRESH = "com.renmeren.common.ACTION_ROSE_CURRENT_PLAY_STATE_REFRESH";

    /**
     * Action string in the common prefix, matched by exact string like the other actions.
     */
    public static final String ACTION_ROSE_POWER_OFF = "com.renmeren.common.ACTION_ROSE_POWER_OFF";

    /**
     * Action string in the com.renmeren.rosebugs prefix, so a filter built on the common prefix
     * will not match it.
     */
    public static final String ACTION_BUGS_PLAYLIST_EMPTY = "com.renmeren.rosebugs.action.bugs.playlist.empty";
}
