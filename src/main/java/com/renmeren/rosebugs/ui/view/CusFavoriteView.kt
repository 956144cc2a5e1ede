/*
 * Shows a favorite icon for one Bugs item (a track, music video, album, artist, playlist or music
 * PD) and keeps its rating level in step with the Rose member service and with Bugs. setInfo binds
 * the view to one entry of a BugsModeItem list. It must run before a click, because the click path
 * reads the type, id and item that setInfo stores. A click cycles the level 0→1→2→3→0 and redraws
 * the icon. It then starts two requests: setBugsFavInfo sends the change to Bugs, and recentCheck
 * looks up the Rose id by client key and either updates the rating (roseSetRatingInfo → setRating)
 * or creates the entry (createRating → setCreate). mNetworkRequesting is shared along the Rose
 * chain and blocks further taps until that chain clears it.
 */
package com.renmeren.rosebugs.ui.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosebugs.R
import com.renmeren.rosebugs.common.ClickTimeCheckManager
import com.renmeren.rosebugs.common.RoseWareSharedProvider
import com.renmeren.rosebugs.data.BugsAlbumData
import com.renmeren.rosebugs.data.BugsArtistData
import com.renmeren.rosebugs.data.BugsModeItem
import com.renmeren.rosebugs.data.BugsMusicPdEsalbumData
import com.renmeren.rosebugs.data.BugsMvData
import com.renmeren.rosebugs.data.BugsMyAlbumData
import com.renmeren.rosebugs.data.BugsTrackData
import com.renmeren.rosebugs.network.BugsCall
import com.renmeren.rosebugs.network.RoseMemberCall
import com.renmeren.rosebugs.network.rosemember.RoseMemberAlbumItem
import com.renmeren.rosebugs.network.rosemember.RoseMemberArtistItem
import com.renmeren.rosebugs.network.rosemember.RoseMemberPlayListItem
import com.renmeren.rosebugs.network.rosemember.RoseMemberPlayListResponse
import com.renmeren.rosebugs.network.rosemember.RoseMemberRatingData
import com.renmeren.rosebugs.network.rosemember.RoseMemberRatingInfo
import com.renmeren.rosebugs.network.rosemember.RoseMemberRecentCheckData
import com.renmeren.rosebugs.network.rosemember.RoseMemberRecentCheckResponseData
import com.renmeren.rosebugs.network.rosemember.RoseMemberRecentCheckItem
import com.renmeren.rosebugs.network.rosemember.RoseMemberTrackItem
import com.renmeren.rosebugs.network.rosemember.RoseRealTypeInfo
import com.renmeren.rosebugs.network.rosemember.RoseResponseState
import com.renmeren.rosebugs.utils.Utils

import retrofit2.Response

/**
 * Inflates cus_favorite_view into itself and listens for taps on iv_fav. Each setInfo call
 * overwrites the type, id and count, but it leaves the item fields of other types as they were.
 */
class CusFavoriteView : RelativeLayout, View.OnClickListener {
    val TAG = "CusFavoriteView"
    private var mContext: Context? = null
    private lateinit var mIvFav: ImageView
    /**
     * Spinner supplied by setInfo. It stays null until then, so before the first bind
     * setNetworkRequesting only updates the flag.
     */
    private var mPbLoading: ProgressBar? = null

    /**
     * Taken from item.modelType in setInfo. While it is null, createRating and roseSetRatingInfo
     * fall to their empty else branch and send nothing.
     */
    private var mType: BugsModeItem.TYPE? = null

    /**
     * Current rating level. It is both the icon state and the star value sent to Rose, and any
     * level above 0 counts as favorite. setInfo copies it from the item, getRosePlaylist may
     * replace it later, and onClick steps it up by one or back to 0 once it reaches 3 or more.
     */
    var mFavCnt: Int = 0
    /**
     * Bugs id of the bound item. It is sent as clientKey in every Rose lookup and as the id in the
     * Bugs favorite call.
     */
    private var mId: String? = null

    /**
     * Only the field that matches mType is read. setInfo fills it, and createRating and
     * roseSetRatingInfo need it non-null before they send anything.
     */
    private var mAlbumItem: BugsAlbumData? = null
    private var mArtistItem: BugsArtistData? = null
    private var mTrackItem: BugsTrackData? = null
    private var mVideoItem: BugsMvData? = null
    private var mPdItem: BugsMusicPdEsalbumData? = null
    private var mPlaylistItem: BugsMyAlbumData? = null

    /**
     * True while a Rose request chain runs, and onClick ignores taps while it is set. recentCheck
     * sets it directly; the callbacks of setCreate, setRating, deleteRosePlaylist or a failed
     * lookup clear it.
     */
    private var mNetworkRequesting: Boolean = false

    private var mListener: OnClickListener? = null

    /**
     * Second gate on taps: onClick continues only when checkTime() returns false.
     */
    private val mClickTimeCheck = ClickTimeCheckManager(1000)

    interface OnClickListener {
        fun onFavChange()
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * All three constructors share this setup. Inflating with attachToRoot true adds the layout as
     * children of this view, which is what lets findViewById below find iv_fav.
     */
    private fun init(pContext: Context) {
        mContext = pContext
        val inflater = LayoutInflater.from(pContext)
        inflater.inflate(R.layout.cus_favorite_view, this, true)

        mIvFav = findViewById(R.id.iv_fav)
        mIvFav.setOnClickListener(this)
    }

    fun setListener(pListener: OnClickListener) {
        mListener = pListener
    }

    override fun onClick(v: View?) {
        if (v != null) {
            when(v.id) {
                R.id.iv_fav -> {
                    // Both gates must pass: no Rose chain may be running and checkTime() must
                    // return false. A logged-out user only sees a toast, and the level stays the
                    // same.
                    if(!mNetworkRequesting && !mClickTimeCheck.checkTime()) {
                        if (RoseWareSharedProvider.isLoginState(mContext)) {
                            // Cycles the level, so 2 becomes 3 and 3 becomes 0. The icon is
                            // redrawn before any request is made, so it shows the new level even
                            // if the requests fail later.
                            if (mFavCnt < 3) mFavCnt += 1
                            else mFavCnt = 0
                            setFavCntImg(mFavCnt)

                            // Rose receives the level as the star and level > 0 as favorite. For
                            // example, going from 3 to 0 sends star 0 with favorite false, and
                            // going from 1 to 2 sends star 2 with favorite true.
                            recentCheck(mFavCnt, mFavCnt > 0)

                            // Sent to Bugs separately from the Rose chain. Its result is ignored
                            // and it does not touch mNetworkRequesting.
                            setBugsFavInfo(mFavCnt > 0)
                        } else {
                            Utils.showToast(mContext, R.string.rose_logout_function_not_support)
                        }
                    }
                }
            }
        }
    }

    /**
     * Indexes the list for the item's type directly, so position must be a valid index into that
     * list. A null entry leaves the previous id, item and count in place, and the icon below is
     * then drawn from whatever mFavCnt already holds.
     */
    fun setInfo(item: BugsModeItem, pbLoading: ProgressBar, position: Int) {
        mType = item.modelType
        mPbLoading = pbLoading
        when(mType) {
            BugsModeItem.TYPE.TRACK -> {
                val trackItem = item.track.list[position]
                if(trackItem != null) {
                    mTrackItem = trackItem
                    mId = trackItem.track_id
                    mFavCnt = trackItem.favCnt
                    // Tracks and videos set nextFocusRightId to 0, while the other four types
                    // point right focus at rv_list.
                    mIvFav.nextFocusRightId = 0
                }
            }
            BugsModeItem.TYPE.MUSIC_VIDEO -> {
                val videoItem = item.mv.list[position]
                if(videoItem != null) {
                    mVideoItem = videoItem
                    mId = videoItem.mv_id
                    mFavCnt = videoItem.favCnt
                    mIvFav.nextFocusRightId = 0
                }
            }
            BugsModeItem.TYPE.ALBUM -> {
                val albumItem = item.album.list[position]
                if(albumItem != null) {
                    mAlbumItem = albumItem
                    mId = albumItem.album_id
                    mFavCnt = albumItem.favCnt
                    mIvFav.nextFocusRightId = R.id.rv_list
                }
            }
            BugsModeItem.TYPE.ARTIST -> {
                val artistItem = item.artist.list[position]
                if(artistItem != null) {
                    mArtistItem = artistItem
                    mId = artistItem.artist_id
                    mFavCnt = artistItem.favCnt
                    mIvFav.nextFocusRightId = R.id.rv_list
                }
            }
            BugsModeItem.TYPE.PLAYLIST -> {
                val playlistItem = item.playlist.list[position]
                if(playlistItem != null) {
                    mPlaylistItem = playlistItem
                    mId = playlistItem.playlist_id
                    mFavCnt = playlistItem.favCnt
                    mIvFav.nextFocusRightId = R.id.rv_list

                    // Playlists also ask Rose for their stored rating. That reply arrives later
                    // and may replace the count drawn at the end of this method.
                    getRosePlaylist()
                }
            }
            BugsModeItem.TYPE.MUSIC_PD -> {
                val pdItem = item.musicpd.list[position]
                if(pdItem != null) {
                    mPdItem = pdItem
                    mId = pdItem.es_album_id
                    mFavCnt = pdItem.favCnt
                    mIvFav.nextFocusRightId = R.id.rv_list
                }
            }
            else -> {}
        }
        setFavCntImg(mFavCnt)
    }

    /**
     * Asks whether Rose already holds this item under the Bugs type and mId. The key goes in the
     * body slot for the type, and the path names that slot. Tracks and music videos both go in the
     * tracks list under "track", and playlists and music PDs both use "playlist". Only Bugs
     * playlists are marked isRose.
     */
    private fun recentCheck(star: Int?, isFavorite: Boolean) {
        val item = RoseMemberRecentCheckItem()
        item.type = ControlConst.PLAY_TYPE.BUGS.toString()
        item.clientKey = mId

        val data = RoseMemberRecentCheckData()

        var path = ""
        when(mType) {
            BugsModeItem.TYPE.TRACK, BugsModeItem.TYPE.MUSIC_VIDEO -> {
                data.tracks = arrayListOf(item)
                path = "track"
            }
            BugsModeItem.TYPE.ALBUM -> {
                data.album = item
                path = "album"
            }
            BugsModeItem.TYPE.ARTIST -> {
                data.artist = item
                path = "artist"
            }
            BugsModeItem.TYPE.PLAYLIST -> {
                item.isRose = true
                data.playlist = item
                path = "playlist"
            }
            BugsModeItem.TYPE.MUSIC_PD -> {
                data.playlist = item
                path = "playlist"
            }
            else -> {}
        }
        // Set without calling setNetworkRequesting, so the spinner stays hidden during the lookup.
        // The follow-up create or rating call is what shows it.
        mNetworkRequesting = true
        RoseMemberCall.getRecentCheck(mContext!!, path, data, object : RoseMemberCall.onCallNetworkListener {
            override fun onSuccess(networkResponse: Response<*>?) {
                val idResponseData = networkResponse?.body() as RoseMemberRecentCheckResponseData?

                idResponseData?.id?.let {
                    when(mType) {
                        BugsModeItem.TYPE.ARTIST -> {    //Rose에 등록된 아티스트와 api에 등록된 아티스트가 다를수 있음. 큰이미지 비교하여 다를경우 원래대로 Create
                            // Example: the Bugs big image is A and the Rose thumbnail is B, so a
                            // new entry is created instead of rating the found one. The return
                            // ends onSuccess at that point. An empty or missing Bugs image always
                            // takes the update path.
                            if(!mArtistItem?.image?.bigSize.isNullOrEmpty() && mArtistItem?.image?.bigSize != idResponseData.thumbnail) {
                                createRating(star, isFavorite)
                                return
                            } else {
                                roseSetRatingInfo(it.toInt(), star, isFavorite)
                            }
                        }
                        BugsModeItem.TYPE.ALBUM -> {
                            // When Rose has no thumbnail for the album and the Bugs album has a
                            // non-empty big image, that image is sent first. The rating update
                            // runs in either case.
                            if(mAlbumItem?.imageData?.bigSize != null) {
                                if(idResponseData.thumbnailUrl.isNullOrEmpty() && !mAlbumItem?.imageData?.bigSize.isNullOrEmpty()) {
                                    RoseMemberCall.updateAlbumThumbnail(mContext!!, it.toInt(), mAlbumItem?.imageData!!.bigSize)
                                }
                            }
                            roseSetRatingInfo(it.toInt(), star, isFavorite)
                        }
                        else -> {
                            roseSetRatingInfo(it.toInt(), star, isFavorite)
                        }
                    }
                } ?: createRating(star, isFavorite)
            }

            // A failed lookup sends nothing further, so the flag must be cleared here or taps
            // would stay blocked.
            override fun onFail() {
                mNetworkRequesting = false
            }
        })
    }

    /**
     * Builds the Rose create payload for the bound item: title, big image, Bugs type, client key,
     * favorite flag and, only when it is given, the star. Tracks and videos go in a one-element
     * tracks list under "track". Albums, artists and music PDs each fill a single slot.
     */
    private fun createRating(star: Int?, isFavorite: Boolean) {
        val type = ControlConst.PLAY_TYPE.BUGS.toString()
        when(mType) {
            BugsModeItem.TYPE.TRACK -> {
                mTrackItem?.let {
                    val trackKey = it.track_id
                    val trackItem = RoseMemberTrackItem()
                    trackItem.title = it.track_title
                    // The thumbnail comes from the track's album image, not from the track itself.
                    trackItem.thumbnailUrl = it.album.imageData.bigSize
                    trackItem.type = type
                    trackItem.clientKey = trackKey
                    trackItem.favorite = isFavorite
                    if (star != null) {
                        trackItem.star = star
                    }
                    // The whole Bugs track is attached as data, and the video branch below
                    // attaches the video item in the same way.
                    trackItem.data = it

                    val itemRatingData = RoseMemberRatingData()
                    itemRatingData.tracks = arrayListOf(trackItem)
                    setCreate("track", itemRatingData)
                }
            }
            BugsModeItem.TYPE.MUSIC_VIDEO -> {
                mVideoItem?.let {
                    val trackKey = it.mv_id
                    val trackItem = RoseMemberTrackItem()
                    trackItem.title = it.mv_title
                    trackItem.thumbnailUrl = it.image.bigSize
                    trackItem.type = type
                    trackItem.clientKey = trackKey
                    trackItem.favorite = isFavorite
                    if (star != null) {
                        trackItem.star = star
                    }
                    trackItem.data = it

                    val itemRatingData = RoseMemberRatingData()
                    itemRatingData.tracks = arrayListOf(trackItem)
                    setCreate("track", itemRatingData)
                }
            }
            BugsModeItem.TYPE.ALBUM -> {
                mAlbumItem?.let {
                    val trackKey = it.album_id
                    val albumItem = RoseMemberAlbumItem()
                    albumItem.title = it.title
                    albumItem.thumbnail = it.imageData.bigSize
                    albumItem.type = type
                    albumItem.clientKey = trackKey
                    albumItem.isFavorite = isFavorite
                    if (star != null) {
                        albumItem.star = star
                    }

                    val itemRatingData = RoseMemberRatingData()
                    itemRatingData.album = albumItem
                    setCreate("album", itemRatingData)
                }
            }
            BugsModeItem.TYPE.ARTIST -> {
                mArtistItem?.let {
                    val trackKey = it.artist_id
                    val artistItem = RoseMemberArtistItem()
                    artistItem.name = it.artist_nm
                    val image = it.image?.bigSize
                    // Artists take a list of thumbnails. With no big image, this field is left
                    // unset.
                    if(image != null) artistItem.thumbnail = listOf(image)
                    artistItem.type = type
                    artistItem.clientKey = trackKey
                    if (star != null) {
                        artistItem.star = star
                    }
                    artistItem.isFavorite = isFavorite

                    val itemRatingData = RoseMemberRatingData()
                    itemRatingData.artist = artistItem
                    setCreate("artist", itemRatingData)
                }
            }
            // This branch does not call setCreate. It removes the Rose copy found by client key
            // and asks for a resync through a broadcast. The delete lookup clears the flag set on
            // the next line when it ends.
            BugsModeItem.TYPE.PLAYLIST -> {
                mNetworkRequesting = true
                deleteRosePlaylist()
                val intent = Intent()
                intent.action = "com.renmeren.common.ROSE_SYNC_SINGLE"
                intent.putExtra("sync_app_type", ControlConst.PLAY_TYPE.BUGS.toString())
                intent.putExtra("sync_type", 11)
                intent.putExtra("app_playlist_id", mPlaylistItem?.playlist_id)
                // The level is passed as text under track_position.
                intent.putExtra("track_position", star.toString())
                mContext?.sendBroadcast(intent)
            }
            BugsModeItem.TYPE.MUSIC_PD -> {
                mPdItem?.let {
                    val trackKey = it.es_album_id
                    val playlistItem = RoseMemberPlayListItem()
                    playlistItem.title = it.title
                    playlistItem.thumbnail = it.image.bigSize
                    // Music PD lists are created as non-Rose playlists. RoseRealTypeInfo carries
                    // mType as a string inside the entry.
                    playlistItem.isRose = false
                    playlistItem.type = type
                    playlistItem.clientKey = trackKey
                    playlistItem.favorite = isFavorite
                    if (star != null) {
                        playlistItem.star = star
                    }
                    val realTypeInfo = RoseRealTypeInfo()
                    realTypeInfo.realType = mType.toString()
                    playlistItem.data = realTypeInfo

                    val itemRatingData = RoseMemberRatingData()
                    itemRatingData.playlist = playlistItem
                    setCreate("playlist", itemRatingData)
                }
            }
            else -> {}
        }
    }

    /**
     * Updates an entry Rose already holds, identified by the id from recentCheck. Unlike
     * createRating, it sends only that id plus a rating block with the type, favorite flag and
     * optional star. Paths here are upper case; videos reuse "TRACK" and music PDs reuse
     * "PLAYLIST". The let on each bound item only checks that the item is set, and its fields are
     * not read.
     */
    private fun roseSetRatingInfo(id: Int, star: Int?, isFavorite: Boolean) {
        val type = ControlConst.PLAY_TYPE.BUGS.toString()
        when(mType) {
            BugsModeItem.TYPE.TRACK -> {
                mTrackItem?.let {
                    val trackItem = RoseMemberTrackItem()
                    trackItem.id = id
                    trackItem.type = type

                    val infoData = RoseMemberRatingInfo()
                    infoData.type = type
                    infoData.isFavorite = isFavorite
                    if (star != null) {
                        infoData.star = star
                    }

                    val itemRatingData = RoseMemberRatingData()
                    itemRatingData.ratingInfo = infoData
                    itemRatingData.track = trackItem
                    setRating("TRACK", itemRatingData)
                }
            }
            BugsModeItem.TYPE.MUSIC_VIDEO -> {
                mVideoItem?.let {
                    val trackItem = RoseMemberTrackItem()
                    trackItem.id = id
                    trackItem.type = type

                    val infoData = RoseMemberRatingInfo()
                    infoData.type = type
                    infoData.isFavorite = isFavorite
                    if (star != null) {
                        infoData.star = star
                    }

                    val itemRatingData = RoseMemberRatingData()
                    itemRatingData.ratingInfo = infoData
                    itemRatingData.track = trackItem
                    setRating("TRACK", itemRatingData)
                }
            }
            BugsModeItem.TYPE.ALBUM -> {
                mAlbumItem?.let {
                    val albumItem = RoseMemberAlbumItem()
                    albumItem.id = id
                    albumItem.type = type

                    val infoData = RoseMemberRatingInfo()
                    infoData.type = type
                    infoData.isFavorite = isFavorite
                    if (star != null) {
                        infoData.star = star
                    }

                    val itemRatingData = RoseMemberRatingData()
                    itemRatingData.ratingInfo = infoData
                    itemRatingData.album = albumItem
                    setRating("ALBUM", itemRatingData)
                }
            }
            BugsModeItem.TYPE.ARTIST -> {
                mArtistItem?.let {
                    val artistItem = RoseMemberArtistItem()
                    // The artist branch sets no type, either on the item or on the rating block.
                    artistItem.id = id

                    val infoData = RoseMemberRatingInfo()
                    infoData.isFavorite = isFavorite
                    if (star != null) {
                        infoData.star = star
                    }

                    val itemRatingData = RoseMemberRatingData()
                    itemRatingData.ratingInfo = infoData
                    itemRatingData.artist = artistItem
                    setRating("ARTIST", itemRatingData)
                }
            }
            BugsModeItem.TYPE.PLAYLIST -> {
                mPlaylistItem?.let {
                    val playlistItem = RoseMemberPlayListItem()
                    playlistItem.id = id
                    playlistItem.type = type

                    val infoData = RoseMemberRatingInfo()
                    infoData.type = type
                    infoData.isFavorite = isFavorite
                    if (star != null) {
                        infoData.star = star
                    }

                    val itemRatingData = RoseMemberRatingData()
                    itemRatingData.ratingInfo = infoData
                    itemRatingData.playlist = playlistItem
                    setRating("PLAYLIST", itemRatingData)
                }
            }
            BugsModeItem.TYPE.MUSIC_PD -> {
                mPdItem?.let {
                    val playlistItem = RoseMemberPlayListItem()
                    playlistItem.id = id
                    playlistItem.type = type

                    val infoData = RoseMemberRatingInfo()
                    infoData.type = type
                    infoData.isFavorite = isFavorite
                    if (star != null) {
                        infoData.star = star
                    }

                    val itemRatingData = RoseMemberRatingData()
                    itemRatingData.ratingInfo = infoData
                    itemRatingData.playlist = playlistItem
                    setRating("PLAYLIST", itemRatingData)
                }
            }
            else -> {}
        }
    }

    /**
     * Shows the spinner and blocks taps until Rose answers. Success and failure both clear the
     * flag, and the reply body is not read.
     */
    private fun setCreate(path: String, item: RoseMemberRatingData) {
        setNetworkRequesting(true)
        RoseMemberCall.setCreate(mContext!!, path, item, object : RoseMemberCall.onCallNetworkListener {
            override fun onSuccess(networkResponse: Response<*>?) {
                setNetworkRequesting(false)
            }

            override fun onFail() {
                setNetworkRequesting(false)
            }
        })
    }

    /**
     * Puts the same spinner and tap gate as setCreate around the rating update, clearing them on
     * both success and failure.
     */
    private fun setRating(path: String, rating: RoseMemberRatingData) {
        setNetworkRequesting(true)
        RoseMemberCall.setRating(mContext!!, path, rating, object : RoseMemberCall.onCallNetworkListener {
            override fun onSuccess(networkResponse: Response<*>?) {
                setNetworkRequesting(false)
                val responseData = networkResponse as Response<RoseResponseState>
                val state = responseData.body()
            }

            override fun onFail() {
                setNetworkRequesting(false)
            }
        })
    }

    /**
     * Sends only the favorite flag to Bugs, not the level, for mType and mId. The callbacks are
     * empty, so a failure is not reported and the icon is not reverted.
     */
    private fun setBugsFavInfo(isFavorite: Boolean) {
        BugsCall().setModelFav(mContext, mType, mId, isFavorite, object : BugsCall.onCallListener {
            override fun onSuccess(networkResponse: Response<*>?) {}

            override fun onFail() {}
        })
    }

    /**
     * Looks up the Rose id for mId under "playlist", without the isRose flag that recentCheck and
     * getRosePlaylist set. If an id comes back, that playlist is deleted with no listener passed.
     * The flag is cleared after the lookup whether it succeeds or fails.
     */
    private fun deleteRosePlaylist() {
        mContext?.let { context ->
            val item = RoseMemberRecentCheckItem()
            item.type = ControlConst.PLAY_TYPE.BUGS.toString()
            item.clientKey = mId

            val data = RoseMemberRecentCheckData()
            data.playlist = item
            RoseMemberCall.getRecentCheck(context, "playlist", data, object : RoseMemberCall.onCallNetworkListener {
                override fun onSuccess(networkResponse: Response<*>?) {
                    val idResponseData = networkResponse?.body() as RoseMemberRecentCheckResponseData?

                    idResponseData?.id?.let {
                        RoseMemberCall.deleteExternalPlaylist(context, it.toInt(), null)
                    }
                    setNetworkRequesting(false)
                }

                override fun onFail() {
                    setNetworkRequesting(false)
                }
            })
        }
    }

    /**
     * Reads a Bugs playlist's Rose rating in two steps: find its Rose id by client key with isRose
     * set, then fetch the playlist. Only a playlist marked favorite replaces mFavCnt with its
     * star; for example, favorite with star 2 shows level 2. Otherwise the count from setInfo
     * stays. Neither step changes mNetworkRequesting, so taps are not blocked meanwhile.
     */
    private fun getRosePlaylist() {
        mContext?.let { context ->
            Log.d(TAG, "[$TAG] RosePlaylist Check Start")
            val item = RoseMemberRecentCheckItem()
            item.type = ControlConst.PLAY_TYPE.BUGS.toString()
            item.clientKey = mId
            item.isRose = true

            val data = RoseMemberRecentCheckData()
            data.playlist = item
            RoseMemberCall.getRecentCheck(context, "playlist", data, object : RoseMemberCall.onCallNetworkListener {
                override fun onSuccess(networkResponse: Response<*>?) {
                    Log.d(TAG, "[$TAG] RosePlaylist Check success")
                    val idResponseData = networkResponse?.body() as RoseMemberRecentCheckResponseData?

                    idResponseData?.id?.let {
                        Log.d(TAG, "[$TAG] RosePlaylist info start")
                        RoseMemberCall.getPlaylistInfo(context, it.toInt().toString(), object : RoseMemberCall.onCallNetworkListener {
                            override fun onSuccess(networkResponse: Response<*>?) {
                                val responseData = networkResponse as Response<RoseMemberPlayListResponse>
                                val body = responseData.body()
                                body?.playlist?.let {
                                    Log.d(TAG, "[$TAG] RosePlaylist info favorite = ${it.favorite} / star = ${it.star}")
                                    if (it.favorite) {
                                        mFavCnt = it.star
                                        setFavCntImg(mFavCnt)
                                    }
                                } ?: Log.d(TAG, "[$TAG] RosePlaylist info data null")
                            }

                            override fun onFail() {
                                Log.d(TAG, "[$TAG] RosePlaylist info fail")
                            }
                        })
                    } ?: Log.d(TAG, "[$TAG] RosePlaylist id null")
                }

                override fun onFail() {
                    Log.d(TAG, "[$TAG] RosePlaylist Check fail")
                }
            })
        }
    }

    /**
     * Public so callers can redraw the icon. It draws favCnt without storing it in mFavCnt.
     */
    fun setFavCntImg(favCnt: Int) {
        Utils.setFavCnt(mIvFav, favCnt)
    }

    /**
     * Keeps the tap gate and the spinner visibility in step. Setting the flag directly, as
     * recentCheck does, leaves the spinner as it was.
     */
    fun setNetworkRequesting(isNetwork: Boolean) {
        mNetworkRequesting = isNetwork
        mPbLoading?.visibility = if(isNetwork) View.VISIBLE else View.GONE
    }

}
