package com.renmeren.remotecontrol.define;

/**
 * Stand-in (stubs/) for the player's shared library com.renmeren.remotecontrol, which can't be had:
 * the play types the player's apps tell each other's media by. toString() is the value that goes
 * over the wire.
 */
public class ControlConst {

    public enum PLAY_TYPE {
        NONE, MUSIC, TIDAL, QOBUZ, BUGS, BUGS_MV, VIDEO, RADIO, FM_TUNER, AIRPLAY, BT, DLNA, ROON, POD,
        YOUTUBE, SPOTIFY, APPLE_MUSIC, VIBE, CONCERT_HALL, CONCERT_HALL_VIDEO, SYMPHONY, AMAZON_MUSIC;

        /** The play type a wire value names, NONE for any other value. */
        public static PLAY_TYPE compare(String value) {
            for (PLAY_TYPE type : values()) {
                if (type.toString().equals(value)) {
                    return type;
                }
            }
            return NONE;
        }
    }
}
