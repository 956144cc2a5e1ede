/*
 * Sends saved-album deletes and related-track lookups through BugsAPI.ClientRx and reports the
 * outcome to an optional listener. Each method builds a fresh service, header map and device id,
 * subscribes on the io scheduler and delivers the result on the Android main thread, so listener
 * code may touch views.
 */
package com.renmeren.rosebugs.network

import android.content.Context

import com.renmeren.rosebugs.utils.Utils
import com.renmeren.rosebugs.utils.UtilsKt

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

object BugsCallKt {
    /**
     * onSuccess receives the raw Response, including replies with error statuses, so callers must
     * check isSuccessful. onFail carries no cause and runs when the Observable errors.
     */
    interface OnCallListener {
        fun onSuccess(networkResponse: Response<*>)
        fun onFail()
    }

    /**
     * Sends all ids as one list under playlist_ids in the DELETE body. A null listener still sends
     * the request, but the outcome is dropped.
     */
    fun deletePlaylist(pContext: Context?, pIds: ArrayList<String>, pListener: OnCallListener?) {
        val rx = BugsServiceGenerator.createService(BugsAPI.ClientRx::class.java)
        val bugsHeaderMap = UtilsKt.getBugsHeaderMap("ROSE")
        val map = HashMap<String, Any>()
        map[BugsAPI.Param.playlist_ids] = pIds
        val deviceID = Utils.getDeviceID(pContext)
        rx.requestMyAlbumDelete(bugsHeaderMap, deviceID, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { pListener?.onSuccess(it) },
                        { pListener?.onFail() }
                )
    }

    /**
     * Int entry ids go under playlist_track_ids. Retrofit rejects a null pPlaylistId as a path
     * value, so that case ends in onFail rather than a request.
     */
    fun deletePlaylistTrack(pContext: Context?, pPlaylistId: String?, pIds: ArrayList<Int>, pListener: OnCallListener?) {
        val rx = BugsServiceGenerator.createService(BugsAPI.ClientRx::class.java)
        val bugsHeaderMap = UtilsKt.getBugsHeaderMap("ROSE")
        val map = HashMap<String, Any>()
        map[BugsAPI.Param.playlist_track_ids] = pIds
        val deviceID = Utils.getDeviceID(pContext)
        rx.requestMyAlbumTrackDelete(bugsHeaderMap, pPlaylistId, deviceID, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {pListener?.onSuccess(it) },
                        {pListener?.onFail() }
                )
    }

    /**
     * Uses the no-argument header map, whereas both deletes pass ROSE to it.
     */
    fun getTrackRelation(pContext: Context?, pTrackId: String?, pListener: OnCallListener?) {
        val rx = BugsServiceGenerator.createService(BugsAPI.ClientRx::class.java)
        val map = UtilsKt.getBugsHeaderMap()
        val deviceID = Utils.getDeviceID(pContext)
        rx.requestTrackRelation(map, pTrackId, deviceID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { pListener?.onSuccess(it) },
                        { pListener?.onFail() }
                )
    }
}
