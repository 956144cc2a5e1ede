/*
 * Wraps the member endpoints in one-shot helpers that build a service, attach the member header
 * map from the given Context, start the request and report back through onCallNetworkListener. The
 * Rx methods subscribe on the io scheduler and deliver on the main thread. getRoseFavGroup instead
 * hands a Retrofit Call to RoseMemberServiceGenerator.request, with an adapter that forwards its
 * callbacks. For the Rx methods, onSuccess receives the Response whatever its HTTP status, so
 * listeners must check it themselves, while onFail carries no cause. The Disposables kept in this
 * object's fields are the only state shared between calls.
 */
package com.renmeren.rosebugs.network

import android.content.Context

import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosebugs.common.RoseWareSharedProvider
import com.renmeren.rosebugs.data.BugsModeItem
import com.renmeren.rosebugs.network.rosemember.FavoriteContentDto
import com.renmeren.rosebugs.network.rosemember.RoseMemberRatingData
import com.renmeren.rosebugs.network.rosemember.RoseMemberRecentCheckData
import com.renmeren.rosebugs.network.rosemember.RoseRatingData
import com.renmeren.rosebugs.utils.UtilsKt

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

@Suppress("UNUSED")
object RoseMemberCall {
    /**
     * Each field keeps only the latest subscription. setCreate is the only method that disposes
     * the previous one first; getRating and setRating both overwrite ratingDisposable
     * without disposing what it held.
     */
    private var createDisposable : Disposable? = null
    private var ratingDisposable : Disposable? = null
    /**
     * Written by getRecentCheck and never read or disposed in this object, so it only refers to
     * the most recent check.
     */
    private var recentCheckDisposable : Disposable? = null

    /**
     * Passes page 0 and size 0 explicitly instead of the interface default size of 20. The
     * Disposable is discarded, so the request cannot be cancelled from here. A non-null listener
     * gets the Response on the main thread, or onFail with the Throwable dropped.
     */
    fun getPlaylistInfo(pContext: Context, pPath: String, pListener: onCallNetworkListener?) {

        val client = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val map = UtilsKt.getRoseMemberHeaderMap(pContext)
        client.requestGetPlaylistTrack(
            map,
            pPath,
            0,
            0
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response -> pListener?.onSuccess(response) },
                    { pListener?.onFail() })

    }

    /**
     * Like getPlaylistInfo, this keeps no Disposable. A 404 or other HTTP error still reaches
     * onSuccess; only thrown failures such as a lost connection reach onFail.
     */
    fun deleteExternalPlaylist(pContext: Context, pPlaylistId: Int, pListener: onCallNetworkListener?) {

        val client = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val map = UtilsKt.getRoseMemberHeaderMap(pContext)
        client.requestDeleteExternalPlaylist(map, pPlaylistId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response -> pListener?.onSuccess(response) },
                { pListener?.onFail() })

    }

    @JvmStatic
    fun getRoseFavGroup(pContext: Context, modelType: BugsModeItem.TYPE, groupId: String, onCallNetworkListener: onCallNetworkListener) {
        // Returns without calling the listener at all when logged out, so a caller waiting on it
        // hears nothing.
        if (!RoseWareSharedProvider.isLoginState(pContext)) return
        val client = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClient::class.java)
        val map = UtilsKt.getRoseMemberHeaderMap(pContext)
        // Builds a body with the BUGS media type and a one-item contents list keyed by the group.
        // For example, groupId g1 yields a single FavoriteContentDto whose clientKey is g1.
        val data = RoseRatingData()
        data.mediaType = ControlConst.PLAY_TYPE.BUGS.toString()
        val list = ArrayList<FavoriteContentDto>()
        FavoriteContentDto().let {
            it.clientKey = groupId
            list.add(it)
        }
        data.contents = list

        // The route segment comes from getDataType, so a MUSIC_PD group is posted under the
        // PLAYLIST route.
        val dataType = getDataType(modelType)
        // Adapts the generator's two callbacks to the listener; the code and message from
        // onTotalError are dropped.
        val event = RoseMemberServiceGenerator.RequestEvent(object : RoseMemberServiceGenerator.RequestEvent.onListener {
            override fun onResponse(networkResponse: Response<*>?) {
                onCallNetworkListener.onSuccess(networkResponse)
            }

            override fun onTotalError(code: Int, message: String?) {
                onCallNetworkListener.onFail()
            }
        })

        // Runs through RoseMemberServiceGenerator.request rather than Rx, so no Disposable is kept
        // and nothing in this object can cancel it.
        RoseMemberServiceGenerator.request(
            client.requestPostRating(
                map,
                dataType,
                data
            ), pContext, event)
    }
    @JvmStatic
    fun getRating(pContext: Context, path: String, contents: RoseRatingData, pListener: onCallNetworkListener?) {
        // Has the same silent early return for a logged-out state as getRoseFavGroup.
        if (!RoseWareSharedProvider.isLoginState(pContext)) return
        val client = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val map = UtilsKt.getRoseMemberHeaderMap(pContext)
        // requestGetRatingList escapes the path, so it must be a single segment here.
        ratingDisposable = client.requestGetRatingList(
                map,
                path,
                contents
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response -> pListener?.onSuccess(response) }, { pListener?.onFail() })
    }

    @JvmStatic
    fun getRecentCheck(pContext: Context, path: String, data: RoseMemberRecentCheckData, pListener: onCallNetworkListener?) {

        val client = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val map = UtilsKt.getRoseMemberHeaderMap(pContext)
        // Replaces the field without disposing the old subscription, so overlapping checks both
        // complete and both listeners are called.
        recentCheckDisposable = client.requestRecentCheck(
                map,
                path,
                data
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response -> pListener?.onSuccess(response) },
                { pListener?.onFail() })
    }
    @JvmStatic
    fun setRating(pContext: Context, type: String, rating: RoseMemberRatingData, pListener: onCallNetworkListener?) {

        val client = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val map = UtilsKt.getRoseMemberHeaderMap(pContext)
        ratingDisposable = client.requestSetRating(
                map,
                type,
                rating
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response -> pListener?.onSuccess(response) },
                { pListener?.onFail() })

    }
    @JvmStatic
    fun setCreate(pContext: Context, path: String, item: RoseMemberRatingData, pListener: onCallNetworkListener?) {
        val client = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val map = UtilsKt.getRoseMemberHeaderMap(pContext)
        // Disposing first means an earlier create still in flight never calls its listener,
        // neither onSuccess nor onFail; only the latest setCreate reports back.
        createDisposable?.dispose()
        createDisposable = client.requestCreate(
                map,
                path,
                item
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response -> pListener?.onSuccess(response) },
                { pListener?.onFail() })

    }
    /**
     * Collapses item types onto four rating routes. MUSIC_VIDEO becomes TRACK and MUSIC_PD becomes
     * PLAYLIST, ALBUM and ARTIST map to themselves, and any other type falls back to TRACK. The
     * chosen value's toString() is the path segment passed to requestPostRating.
     */
    private fun getDataType(modelType: BugsModeItem.TYPE): String {
        val type = when (modelType) {
            BugsModeItem.TYPE.MUSIC_VIDEO, BugsModeItem.TYPE.TRACK -> {
                BugsModeItem.TYPE.TRACK
            }
            BugsModeItem.TYPE.MUSIC_PD, BugsModeItem.TYPE.PLAYLIST -> {
                BugsModeItem.TYPE.PLAYLIST
            }
            BugsModeItem.TYPE.ALBUM -> {
                BugsModeItem.TYPE.ALBUM
            }
            BugsModeItem.TYPE.ARTIST -> {
                BugsModeItem.TYPE.ARTIST
            }
            else -> {
                BugsModeItem.TYPE.TRACK
            }
        }
        return type.toString()
    }

    /**
     * Fire-and-forget: the album id is converted to the path string and both callbacks are empty,
     * so the caller learns nothing. Passing an explicit empty onError keeps a failure from
     * reaching RxJava's global error handler, which by default would crash the app.
     */
    fun updateAlbumThumbnail(pContext: Context, pAlbumId: Int, pThumbnail: String) {

        val client = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val map = UtilsKt.getRoseMemberHeaderMap(pContext)
        client.requestAlbumUpdate(map, pAlbumId.toString(), pThumbnail)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            },
                {
                })

    }

    /**
     * onSuccess takes a nullable Response because the Call-based path forwards RequestEvent's
     * nullable value unchanged; onFail gives no cause.
     */
    interface onCallNetworkListener {
        fun onSuccess(networkResponse: Response<*>?)
        fun onFail()
    }
}
