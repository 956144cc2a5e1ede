/*
 * Lets the user pick one of the playlists returned by requestMyMusicAlbum, then adds the track IDs
 * passed in the intent to that playlist. init sets up a horizontal list and loads the first page
 * through getData. Scrolling to the last item loads the next page. Tapping a playlist sends an Rx
 * add request: on success it shows a toast and closes the screen, and on failure it only restores
 * the list state. mNetworkRequesting is switched by the three view-state helpers and stops page
 * loads from overlapping. mTvEmpty and mPbLoading are bound in onCreate and must exist before any
 * helper runs.
 */
package com.renmeren.rosebugs.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmeren.rosebugs.R
import com.renmeren.rosebugs.common.BaseActivity
import com.renmeren.rosebugs.data.BugsMyAlbumData
import com.renmeren.rosebugs.network.BugsAPI
import com.renmeren.rosebugs.network.BugsServiceGenerator
import com.renmeren.rosebugs.network.data.BugsPlaylistData
import com.renmeren.rosebugs.ui.adapter.BugsPlaylistAddAdapter
import com.renmeren.rosebugs.utils.Utils
import com.renmeren.rosebugs.utils.UtilsKt
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Response

class BugsPlaylistAddActivity : BaseActivity(), View.OnClickListener {
    var mRv: RecyclerView? = null
    /**
     * Stays an empty array if the intent has no PLAYLIST_DATA extra, and then the add request
     * sends an empty track_ids.
     */
    private var mIdsArr = arrayOf<String>()

    private lateinit var mPbLoading: ProgressBar
    private lateinit var mTvEmpty: TextView
    private lateinit var mAdapter: BugsPlaylistAddAdapter
    /**
     * Kept so that a second tap can dispose the first add request while it is still in flight,
     * leaving only the latest result handled.
     */
    private var mAddRequest : Disposable? = null
    /**
     * Guards both getData and the scroll trigger, so at most one page load runs at a time.
     */
    private var mNetworkRequesting = false

    companion object {
        const val PLAYLIST_DATA = "playlist_data"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playlist)

        val arr = intent.getStringArrayExtra(PLAYLIST_DATA)
        if (arr != null) mIdsArr = arr

        mTvEmpty = findViewById<TextView>(R.id.tv_empty)
        mPbLoading = findViewById<ProgressBar>(R.id.pb_loading)

        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_home).setOnClickListener(this)
    }

    override fun init() {
        mRv = findViewById(R.id.rv_list)
        mRv?.apply {
            layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            addOnScrollListener(onScrollListener)
            // mAdapter is only assigned here, and getData reads it first thing, so getData must
            // not run before init.
            mAdapter = BugsPlaylistAddAdapter(mContext, adapterListener)
            adapter = mAdapter
        }

        // isRefresh true clears the adapter before the first page arrives.
        getData(true)
    }

    // region get Data, request

    private fun setPlayListTrackAdd(playlistId: String) {
        val client = BugsServiceGenerator.createService(BugsAPI.ClientRx::class.java)
        val headerMap = UtilsKt.getBugsHeaderMap()
        val bodyData = HashMap<String, Any>()
        bodyData["track_ids"] = mIdsArr

        // Disposing the previous subscription drops the earlier tap's result. Without it, two
        // quick taps could each toast and finish.
        mAddRequest?.dispose()
        setRequestListView()

        mAddRequest = client.requestPlaylistTrackAdd(headerMap, playlistId, Utils.getDeviceID(mContext), bodyData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Utils.showToast(mContext, R.string.success_insert_playlist)
                    // Skips finish if the activity was already destroyed by the time the response
                    // arrives on the main thread.
                    if (!isDestroyed) finish()
                }, {
                    // Errors show no message and leave the screen open, so another playlist can be
                    // tapped.
                    setCompleteListView()
                })
    }

    private fun getData(isRefresh: Boolean) {
        // Read before setClear runs, so a refresh requests whatever page the adapter reported
        // before it was cleared.
        val nextPage = mAdapter.getNextPage()

        // A next page of 0 means no request is sent at all. It is also skipped while another
        // request is running.
        if (!mNetworkRequesting && nextPage != 0) {
            val client = BugsServiceGenerator.createService(BugsAPI.Client::class.java)
            val headerMap = UtilsKt.getBugsHeaderMap()

            setRequestListView()
            if (isRefresh) {
                mAdapter.apply {
                    setClear()
                    notifyDataSetChanged()
                }
            }

            val hashMap = HashMap<String, String>()
            hashMap["device_id"] = Utils.getDeviceID(mContext)
            // The page goes out as a string, for example nextPage 2 is sent as "2".
            hashMap["page"] = "" + nextPage

            BugsServiceGenerator.request(
                    client.requestMyMusicAlbum(headerMap, hashMap), mContext,
                    BugsServiceGenerator.RequestEvent(object : BugsServiceGenerator.RequestEvent.onListener {
                        override fun onResponse(networkResponse: Response<*>) {
                            // A null body or an empty list shows the empty text. Either way the
                            // requesting flag is cleared.
                            val data = networkResponse.body() as BugsPlaylistData?
                            if (data != null && data.list != null && data.list.size != 0) {
                                setCompleteListView()
                                // The flag is cleared before the new page is handed to the
                                // adapter.
                                mAdapter.setData(data)
                            } else {
                                setEmptyView()
                            }
                        }

                        override fun onFailure(call: Call<*>, throwable: Throwable) {
                            // Transport failures and error codes reported by the service both end
                            // in the empty view.
                            setEmptyView()
                        }

                        override fun onTotalError(code: Int, message: String?) {
                            setEmptyView()
                        }
                    })
            )
        }
    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Checked only when scrolling stops or a drag starts, not on every scroll frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (recyclerView.adapter != null) {
                    val lm = recyclerView.layoutManager as LinearLayoutManager
                    val lastPosition = recyclerView.adapter!!.itemCount - 1
                    // lastPosition > 0 needs at least two items. For example, with 10 items,
                    // getData(false) runs when position 9 is the last visible one and no request
                    // is in flight.
                    if (lastPosition > 0 && lastPosition == lm.findLastVisibleItemPosition() && !mNetworkRequesting) {
                        getData(false)
                    }
                }
            }
        }
    }

    /**
     * These three helpers are the only places mNetworkRequesting changes. Each one pairs the flag
     * with the spinner and the empty-text visibility.
     */
    private fun setRequestListView() {
        mNetworkRequesting = true
        mTvEmpty.visibility = View.GONE
        mPbLoading.visibility = View.VISIBLE
    }

    private fun setCompleteListView() {
        mNetworkRequesting = false
        mTvEmpty.visibility = View.GONE
        mPbLoading.visibility = View.GONE
    }

    private fun setEmptyView() {
        mNetworkRequesting = false
        mTvEmpty.visibility = View.VISIBLE
        mPbLoading.visibility = View.GONE
    }

    // endregion

    private val adapterListener = object: BugsPlaylistAddAdapter.OnPlaylistItemClickListener {
        override fun onPlaylistClick(item: BugsMyAlbumData) {
            setPlayListTrackAdd(item.playlist_id)
        }
    }

    // region UI Control
    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.ll_back -> {
                    finish()
                }
                R.id.iv_home -> {
                    // Home does not close this screen. It sends a broadcast with the
                    // ACTION_ROSE_SERVICE action and a BR_KEY extra that names the home command
                    // event.
                    val intent = Intent("com.renmeren.common.ACTION_ROSE_SERVICE")
                    intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT")
                    sendBroadcast(intent)
                }
            }
        }
    }
    // endregion

}
