/*
 * Passes a track list to the inherited play controls under the BUGS play type, then requests an
 * update.
 */
package com.renmeren.server

import android.content.Context
import android.os.RemoteException
import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosebugs.data.BugsTrackData
import com.renmeren.rosebugs.utils.PlayControl

class PlayBugsControl(context: Context) : PlayControl(context) {

    init {
        // setQueue sends playNm to both inherited calls, so it is set once here.
        playNm = ControlConst.PLAY_TYPE.BUGS.toString()
    }

    @Throws(RemoteException::class)
    fun setQueue(item: ArrayList<BugsTrackData>, position: Int, playType: Int, shuffle: Int) {
        // A null stream ends the call early, leaving the queue and update untouched.
        val stream = setDataStream(item) ?: return
        setQueueData(playNm, stream, position, playType, shuffle)
        setPlayUpdate(playNm)
    }

}
