/*
 * Maps a playback-state payload to what the player screen shows. getAppIconPath parses the payload
 * with Gson into a CurrentStateItem and picks an icon file name from its play type and flags. It
 * returns that name under the system root's etc directory. mqaTrackInfo splits the item's track
 * info on "@" and uses ui_state to fill two text views and a quality badge. Both paths read
 * "name:value" flags through isCheckStateItemValue, and mqaTrackInfo writes text through setText.
 */
package com.renmeren.rosebugs.utils

import android.content.Context
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renmeren.remotecontrol.CurrentStateItem
import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosebugs.R
import com.google.gson.Gson

class TrackInfo {
    companion object {
        /**
         * Any failure is silent: a null payload, a Gson error or an unmatched play type leaves
         * appIcon empty, so the result ends at the etc directory. For example, a root of "/system"
         * with a TIDAL item gives "/system/etc/tidal_ico.png".
         */
        fun getAppIconPath(context: Context, data: String?): String {
            var appIcon = ""
            if (data != null) {
                // The empty catch swallows every exception from parsing or flag lookups, so
                // callers always get a path and never an error.
                try {
                    val stateItem = Gson().fromJson(
                        data,
                        CurrentStateItem::class.java
                    )

                    when (ControlConst.PLAY_TYPE.compare(stateItem.playType)) {
                        ControlConst.PLAY_TYPE.MUSIC -> {
                            // For server music the checks run in order: cloud, then share, then
                            // the rest. An item flagged as both cloud and share gets a cloud icon.
                            // Each branch then picks its cached or uncached variant from the
                            // isCache flag.
                            if (stateItem.isServer) {
                                if (TrackInfo.isCheckStateItemValue(stateItem,"isCloudFile")) {
                                    appIcon = if (TrackInfo.isCheckStateItemValue(stateItem,"isCache")) {
                                        "cloud_" + "cache_" + "ico.png"
                                    } else {
                                        "cloud_" + "ico.png"
                                    }

                                } else if (TrackInfo.isCheckStateItemValue(stateItem,"isShareFile")) {
                                    appIcon = if (TrackInfo.isCheckStateItemValue(stateItem,"isCache")) {
                                        "share_" + "cache_" + "ico.png"
                                    } else {
                                        "share_" + "ico.png"
                                    }

                                } else {
                                    if (TrackInfo.isCheckStateItemValue(stateItem,"isCache")) {
                                        appIcon = "nas_cache_ico.png"
                                    } else {
                                        appIcon = "net_ico.png"
                                    }
                                }
                            } else {
                                if (TrackInfo.isCheckStateItemValue(stateItem,"isCache")) {
                                    appIcon = "local_cache_ico.png"
                                } else {
                                    appIcon = "storage_ico.png"
                                }
                            }
                        }
                        ControlConst.PLAY_TYPE.TIDAL -> {
                            // The flag name is matched by substring in isCheckStateItemValue, so
                            // this checks whatever thumbnail entry contains exactly this text.
                            if (TrackInfo.isCheckStateItemValue(stateItem,"isCash")) {
                                appIcon = "tidal_cache_s_ico.png"
                            } else {
                                appIcon = "tidal_ico.png"
                            }
                        }
                        ControlConst.PLAY_TYPE.QOBUZ -> {
                            appIcon = "qobuz_ico.png"
                        }
                        ControlConst.PLAY_TYPE.BUGS, ControlConst.PLAY_TYPE.BUGS_MV -> {
                            appIcon = "bugs_ico.png"
                        }
                        ControlConst.PLAY_TYPE.VIDEO -> {
                            appIcon = "video_ico.png"
                        }
                        ControlConst.PLAY_TYPE.RADIO -> {
                            appIcon = "radio_ico.png"
                        }
                        ControlConst.PLAY_TYPE.FM_TUNER -> {
                            appIcon = "fm_ico.png"
                        }
                        ControlConst.PLAY_TYPE.AIRPLAY -> {
                            appIcon = "airplay_ico.png"
                        }
                        ControlConst.PLAY_TYPE.BT -> {
                            appIcon = "bluetooth_ico.png"
                        }
                        ControlConst.PLAY_TYPE.DLNA -> {
                            //Audirvana
                            appIcon = if (UtilsKt.isTempItemValue(stateItem,"isAudirvana")) {
                                "audirvana_ico.png"
                            } else {
                                "dlna_ico.png"
                            }
                        }
                        ControlConst.PLAY_TYPE.ROON -> {
                            appIcon = "roon_ico.png"
                        }
                        ControlConst.PLAY_TYPE.POD -> {
                            appIcon = "podcast_ico.png"
                        }
                        ControlConst.PLAY_TYPE.YOUTUBE -> {
                            appIcon = "tube_ico.png"
                        }
                        ControlConst.PLAY_TYPE.SPOTIFY -> {
                            appIcon = "spotify_ico.png"
                        }
                        ControlConst.PLAY_TYPE.APPLE_MUSIC -> {
                            appIcon = "apple_ico.png"
                        }
                        ControlConst.PLAY_TYPE.VIBE -> {
                            appIcon = "vibe_ico.png"
                        }
                        ControlConst.PLAY_TYPE.CONCERT_HALL, ControlConst.PLAY_TYPE.CONCERT_HALL_VIDEO -> {
                            appIcon = "q_concert_ico.png"
                        }
                        ControlConst.PLAY_TYPE.SYMPHONY -> {
                            appIcon = "q_symphony_ico.png"
                        }
                        ControlConst.PLAY_TYPE.AMAZON_MUSIC -> {
                            appIcon = "amazon_music_ico.png"
                        }
                        else -> appIcon = ""
                    }

                } catch (e: Exception) {
                }
            }

            // The file name is appended without a check, so an empty name leaves a path that ends
            // at the etc directory.
            return Environment.getRootDirectory().absolutePath +"/etc/"+ appIcon
        }

        /**
         * Only the first two "@"-separated parts are used. The first goes to tvTrackInfo. The
         * second goes to tvTrackInfoOrg, but only when ui_state is non-zero and titleName is
         * non-empty.
         */
        fun mqaTrackInfo(
            tvTrackInfo: TextView?, tvTrackInfoOrg: TextView?,
            audioQuality: ImageView?, item: CurrentStateItem
        ) {
            var trackInfoMine = ""; var trackInfoOriginal = ""

            item.trackInfo?.let{
                val trackInfoArray = it.split("@").toTypedArray()
                // Example: "24bit 96kHz@24bit 192kHz" with ui_state 2 gives "24bit 96kHz, " here
                // and "24bit 192kHz" below. With ui_state 0, it gives "24bit 96kHz" here and
                // nothing below. Text with no "@" is shown whole, and the original part stays
                // empty.
                trackInfoMine = if (trackInfoArray.size == 1 || item.ui_state == 0)
                    if (trackInfoArray.size == 1) it else trackInfoArray[0]
                else
                    if (trackInfoArray.size == 1) it else trackInfoArray[0] + ", "
                trackInfoOriginal = if (trackInfoArray.size == 1 || item.ui_state == 0)
                    ""
                else
                    if (trackInfoArray.size == 1) "" else trackInfoArray[1]
                setText(tvTrackInfo, trackInfoMine)
            }?: run { setText(tvTrackInfo, "") }
            val titleForTrackInfo = item.titleName

            // Any one of these conditions clears the second view and hides the badge, and the
            // background is reset so no old badge stays behind.
            if (item.ui_state == 0 || trackInfoOriginal.isEmpty() || titleForTrackInfo == null || titleForTrackInfo.isEmpty()) {
                setText(tvTrackInfoOrg, "")
                audioQuality?.setBackgroundResource(0)
                audioQuality?.visibility = View.GONE
            } else {
                setText(tvTrackInfoOrg, trackInfoOriginal)
                audioQuality?.let{
                    // The badge is made visible again if an earlier call hid it.
                    if (it.visibility == View.GONE) it.visibility = View.VISIBLE
                    // Case 0 cannot be reached here because the branch above catches ui_state 0.
                    // Values above 3 leave the previous background unchanged.
                    when ( item.ui_state) {
                        0 -> it.setBackgroundResource(0)
                        1 -> it.setBackgroundResource(R.drawable.mqa_o_ico)
                        2 -> it.setBackgroundResource(R.drawable.mqa_ico)
                        3 -> it.setBackgroundResource(R.drawable.mqa_stu_ico)
                    }
                }
            }
        }

        /**
         * The text is written only when the view exists and the new string differs, which skips
         * needless updates on repeated state refreshes.
         */
        fun setText(tv: TextView?, str: String) {
            if (tv != null && tv.text != null && tv.text != str) tv.text = str
        }

        /**
         * Returns true only when the first non-null thumbnail entry that contains value has
         * exactly "true" after its first colon. For example, "isCache:true" yields true. A null
         * item, an empty list or no matching entry yields false. The value!! throws if value is
         * null once an entry is checked.
         */
        fun isCheckStateItemValue(pItem: CurrentStateItem?, value: String?): Boolean {
            var values = ""
            if (pItem != null && pItem.thumbnail.size > 0) {
                for (temp in pItem.thumbnail) {
                    if (temp != null && temp.contains(value!!)) {
                        // If an entry has no colon, indexOf returns -1, so the whole entry is
                        // compared with "true".
                        values = temp.substring(temp.indexOf(":") + 1, temp.length)
                        break
                    }
                }
            }
            return values == "true"
        }
    }
}
