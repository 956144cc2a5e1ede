/*
 * Bound service that exposes Bugs music API calls to other apps through the IApiBugsService
 * binder. A client can run a search, which sends a blocking Retrofit request and returns the
 * response body as a JSON string, or "" on failure. A client can also ask the service to open a
 * screen: it checks the login state, parses the JSON payload and either starts
 * BugsSingleTypeActivity, brings up VideoPlayerActivity or sends a broadcast. On creation and on
 * each start command, a delayed message makes the handler send a broadcast that announces the API
 * is available.
 */
package com.renmeren.rosebugs.service

import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.util.Log

import com.renmeren.rosebugs.R
import com.renmeren.rosebugs.data.BugsAlbumData
import com.renmeren.rosebugs.data.BugsArtistData
import com.renmeren.rosebugs.data.BugsModeItem
import com.renmeren.rosebugs.data.BugsMusicPdEsalbumData
import com.renmeren.rosebugs.data.BugsMyAlbumData
import com.renmeren.rosebugs.data.BugsTrackData
import com.renmeren.rosebugs.network.BugsAPI
import com.renmeren.rosebugs.network.BugsServiceGenerator
import com.renmeren.rosebugs.network.data.BugsAlbumListData
import com.renmeren.rosebugs.network.data.BugsArtistListData
import com.renmeren.rosebugs.network.data.BugsMvListData
import com.renmeren.rosebugs.network.data.BugsTrackListData
import com.renmeren.rosebugs.ui.activity.BugsSingleTypeActivity
import com.renmeren.rosebugs.ui.activity.VideoPlayerActivity
import com.renmeren.rosebugs.utils.Utils
import com.renmeren.rosebugs.utils.UtilsKt
import com.renmeren.rosequeue.IApiBugsService
import com.google.gson.Gson

import java.net.URLDecoder

import retrofit2.Response

class BugsApiService : Service() {
    /**
     * Set in onCreate and null before it; several paths dereference it with !!, so they rely on
     * onCreate having run.
     */
    private var mContext: Context? = null
    private var mBinder = ServiceStub()
    /**
     * Message code and delay in milliseconds for the delayed availability broadcast.
     */
    val API_REBIND = 1
    val API_REBIND_DELAY = 500L

    /**
     * Built during service construction on the main thread, so the no-argument Handler uses the
     * main looper and handleMessage runs there.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == API_REBIND) {
                // Only API_REBIND messages trigger this broadcast; any other message code is
                // ignored.
                mContext?.sendBroadcast(Intent().setAction("com.renmeren.common.Bugs.api"))
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        mContext = this
        Log.d("BugsApiService", "onCreate")
        // The same scheduling happens again in onStartCommand; sendMessage merges the two into one
        // broadcast.
        sendMessage(API_REBIND, API_REBIND_DELAY)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("BugsApiService", "onStartCommand")
        sendMessage(API_REBIND, API_REBIND_DELAY)

        // START_STICKY asks the system to recreate the service after it is killed, in which case
        // onStartCommand may receive a null intent.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Every binding client gets the same stub instance.
        return mBinder
    }

    /**
     * Removing pending messages first restarts the timer, so calls close together merge into one
     * delivery. For example, a call at 0 ms and another at 100 ms with a 500 ms delay lead to a
     * single broadcast at 600 ms.
     */
    fun sendMessage(what: Int, delay: Long) {
        handler.removeMessages(what)
        handler.sendEmptyMessageDelayed(what, delay)
    }
    fun getHandler(): Handler {
        return handler
    }

    /**
     * Binder calls arrive on binder threads, not the main thread, which is why getSearchApi can
     * block on call.execute().
     */
    inner class ServiceStub : IApiBugsService.Stub() {
        override fun getSearchApi(
            type: String,
            query: String,
            start: Int,
            end: Int
        ): String {
            // The query comes URL-encoded and is decoded as UTF-8 before being sent, so a query of
            // a%20b is sent as "a b".
            val decodedQuery = URLDecoder.decode(query, "utf-8")
            val params = HashMap<String, String>()
            // If the Retrofit client cannot be created, the caller gets "" and no request is sent.
            val service = try {
                BugsServiceGenerator.createService(BugsAPI.Client::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
            // The start argument is used as the page number, and each page holds 20 results sorted
            // by exact match.
            params["device_id"] = "rose"
            params["page"] = start.toString()
            params["query"] = decodedQuery
            params["sort"] = "exact"
            params["size"] = "20"

            var resData = ""
            val headers = UtilsKt.getBugsHeaderMap()

            // Only TRACKS, VIDEOS, ALBUM and ARTIST are handled. Any other type, a non-2xx
            // response or an exception all return "".
            when(type) {
                "TRACKS" -> {
                    val call = service.requestSearchTrack(headers, params)

                    try {
                        val response: Response<BugsTrackListData>? = call.execute()

                        if (response?.isSuccessful == true) {
                            // Gson writes a null body as the text null, so a successful response
                            // with no body returns "null", not "".
                            resData = Gson().toJson(response?.body())
                        } else {
                            return resData
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        return resData
                    }
                }
                "VIDEOS" -> {
                    val call = service.requestSearchMv(headers, params)

                    try {
                        val response: Response<BugsMvListData>? = call.execute()

                        if (response?.isSuccessful == true) {
                            resData = Gson().toJson(response?.body())
                        } else {
                            return resData
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return resData
                    }
                }
                "ALBUM" -> {
                    val call = service.requestSearchAlbum(headers, params)

                    try {
                        val response: Response<BugsAlbumListData>? = call.execute()

                        if(response?.isSuccessful == true){
                            resData = Gson().toJson(response?.body())
                        } else {
                            return resData
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return resData
                    }
                }
                "ARTIST" -> {
                    val call = service.requestSearchArtist(headers, params)

                    try {
                        val response: Response<BugsArtistListData>? = call.execute()

                        if(response?.isSuccessful == true){
                            resData = Gson().toJson(response.body())
                        } else {
                            return resData
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return resData
                    }
                }
                else -> {
                    return resData
                }
            }
           // Reached only after a handled type finished with a successful response.
           return resData
        }

        override fun getTempApi(api: String, data: String): String {
            TODO("Not yet implemented")
        }

        override fun getMoveInApp(api: String, data: String) {
            // Without a Bugs login, the user sees a toast and nothing opens. The toast is posted
            // to the main looper because this method runs on a binder thread.
            if (!Utils.isBugsLogin(mContext)) {
                Handler(Looper.getMainLooper()).post {
                    Utils.showToast(mContext, R.string.bugs_login_info_title)
                }
                return
            }

            // Each known api value parses the data JSON into its own class and opens
            // BugsSingleTypeActivity with a TYPE and a DATA extra. Gson returns null for empty
            // input, and in that case no screen opens.
            when (api) {
                "ALBUM" -> {
                    val bugsApiData = Gson().fromJson(data, BugsAlbumData::class.java)
                    if (bugsApiData != null) {
                        val intent = Intent(mContext, BugsSingleTypeActivity::class.java)
                        // Starting an activity from a service context requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra("TYPE", BugsModeItem.TYPE.ALBUM)
                        intent.putExtra("DATA", bugsApiData )
                        mContext!!.startActivity(intent)
                    }
                }
                "PLAYLIST" -> {
                    val bugsApiData = Gson().fromJson(data, BugsMyAlbumData::class.java)
                    if (bugsApiData != null) {
                        val intent = Intent(mContext, BugsSingleTypeActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra("TYPE", BugsModeItem.TYPE.PLAYLIST)
                        intent.putExtra("DATA", bugsApiData )
                        mContext!!.startActivity(intent)
                    }
                }
                "ARTIST" -> {
                    val bugsApiData = Gson().fromJson(data, BugsArtistData::class.java)
                    if (bugsApiData != null) {
                        val intent = Intent(mContext, BugsSingleTypeActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra("TYPE", BugsModeItem.TYPE.ARTIST)
                        intent.putExtra("DATA", bugsApiData )
                        mContext!!.startActivity(intent)
                    }
                }
                "MUSIC_PD" -> {
                    val bugsApiData = Gson().fromJson(data, BugsMusicPdEsalbumData::class.java)
                    if (bugsApiData != null) {
                        val intent = Intent(mContext, BugsSingleTypeActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra("TYPE", BugsModeItem.TYPE.MUSIC_PD)
                        intent.putExtra("DATA", bugsApiData )
                        mContext!!.startActivity(intent)
                    }
                }
                "video_control" -> {
                    // Passing false makes the video player receive isPlay=false.
                    taskFrontCheck(false)
                }
                else -> {
                    // A payload that parses but has no track_id brings up the video player without
                    // an isPlay extra. A payload with a track_id, or data that parses to null such
                    // as an empty string, sends the total-player broadcast instead.
                    val bugsApiData = Gson().fromJson(data, BugsTrackData::class.java)
                    if (bugsApiData != null && bugsApiData.track_id == null) {
                        taskFrontCheck()
                    } else {
                        mContext?.let {
                            it.sendBroadcast(Intent().setAction("com.renmeren.common.ACTION_ROSE_GO_TO_TOTAL_PLAYER"))
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks for a running task whose base or top activity is VideoPlayerActivity and moves the
     * first match to the front. If none matches, it starts the player. isPlay is forwarded only
     * when it is not null.
     */
    private fun taskFrontCheck(isPlay: Boolean? = null) {
        var activityManager = mContext!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Int.MAX_VALUE sets no limit on how many tasks are returned.
        var recentTasks = activityManager.getRunningTasks(Int.MAX_VALUE)
        if (recentTasks.size > 0) {
            for (recentTask in recentTasks) {
                val baseClassName = recentTask.baseActivity?.className
                val topClassName = recentTask.topActivity?.className
                // 현재 실행되고 있는 화면이 VideoPlayerActivity일 경우
                if (baseClassName == VideoPlayerActivity::class.java.canonicalName ||
                    topClassName == VideoPlayerActivity::class.java.canonicalName) {
                        // VideoPlayerActivity를 앞으로 끌어올림.
                        activityManager.moveTaskToFront(recentTask.id, 0)
                        // Stops after the first matching task, so a task that is moved to the
                        // front gets no new intent and no isPlay or isShow extras.
                        return
                }
            }
        }

        //VideoPlayerActivity를 화면에 표시.
        val intent = Intent(mContext, VideoPlayerActivity::class.java)
        // A service starts it in a task (NEW_TASK). With CLEAR_TOP and SINGLE_TOP, an existing
        // instance in the task is reused and receives onNewIntent instead of a second copy.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Only the video_control path passes a value here, and that value is false; the default
        // call from the else branch adds no isPlay extra.
        if (isPlay != null) {
            intent.putExtra("isPlay", isPlay)
        }
        // isShow is always true when the activity is started from here.
        intent.putExtra("isShow", true)
        mContext!!.startActivity(intent)
    }
}
