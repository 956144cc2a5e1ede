/*
 * Base class for playback controls whose context must be BugsMediaPlayService. It hands a playlist
 * to the queue service over its interface. When that service is absent or its binder has died, it
 * broadcasts a rebind request instead. Subclasses must assign the lateinit playNm before
 * setQueueData reaches its log lines. setDataStream writes data to a JSON file named by a
 * timestamp and returns that name as the handle to pass on.
 */
package com.renmeren.rosebugs.utils

import android.content.Context
import android.content.Intent
import android.os.DeadObjectException
import android.os.RemoteException
import android.util.Log
import com.renmeren.rosebugs.service.BugsMediaPlayService
import com.renmeren.rosequeue.IQueueService
import java.io.File

abstract class PlayControl(val context: Context) {
    val queueService: IQueueService?
        get() {
            // The cast makes every access throw ClassCastException if context is any other kind of
            // Context.
            return (context as BugsMediaPlayService).mQueueService
        }

    protected lateinit var playNm: String

    @Throws(RemoteException::class)
    fun setQueueData(mode: String, data: String?, position: Int, playType: Int, shuffle: Int) {
        if (data != null) {
            try {
                if (queueService != null) {
                    queueService!!.setOpenPlaylist(
                        mode,
                        data,
                        null,
                        position,
                        playType,
                        shuffle
                    )
                } else {
                    Log.d("PlayControl", "rebind command :" + playNm)
                    context.sendBroadcast(
                        Intent().setAction("com.renmeren.common.QUEUE_SERVICE_REBIND.BUGS")
                    )
                }
            } catch (e: DeadObjectException) {
                // On a dead binder, the backup file named after data is deleted before the rebind
                // is requested.
                val backupItemFile = File(Utils.dataPath(), "$data.json")
                if (backupItemFile.exists()) backupItemFile.delete()
                Log.d("PlayControl", "rebind command :" + playNm)
                context.sendBroadcast(
                    Intent().setAction("com.renmeren.common.QUEUE_SERVICE_REBIND.BUGS")
                )
            }
        }
    }

    open fun setDataStream(data: Any): String? {
        val fileName = System.currentTimeMillis().toString()
        Utils.makeFileCheck(fileName)
        return if (Utils.writeMusicDataFile(fileName, data)) {
            fileName
        } else null
    }

    open fun setPlayUpdate(play: String) {
        val intent = Intent("${play}_play_update")
        context.sendBroadcast(intent)
    }
}
