/*
 * Mutable holder that pairs a play type with a track string and, when given, a playlist string, a
 * numeric playlist id and a media state; the constructors set only the type, track and playlist.
 */
package com.renmeren.rosebugs.data

import com.renmeren.remotecontrol.CurrentStateItem
import com.renmeren.remotecontrol.define.ControlConst

class RoseTrackItem {
    var PLAY_TAG: ControlConst.PLAY_TYPE? = null
    var track: String? = null
    var playlist: String? = null
    var rosePlayListId: Int? = null
    var mediaState: CurrentStateItem? = null

    constructor() {}
    constructor(type: ControlConst.PLAY_TYPE, pTrack: String) {
        PLAY_TAG = type
        track = pTrack
    }

    constructor(type: ControlConst.PLAY_TYPE, pTrack: String, pPlaylist: String?) {
        PLAY_TAG = type
        track = pTrack
        playlist = pPlaylist
    }
}
