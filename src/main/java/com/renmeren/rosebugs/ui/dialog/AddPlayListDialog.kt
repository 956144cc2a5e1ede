/*
 * Shows the user's playlists in a paged list and adds the track ids given through setIdsArr to the
 * one the user taps, or to a playlist it first creates from a title typed in
 * CreateNewPlayListDialog. Pages come from getPlaylistInfo, first from onCreate and then from the
 * scroll listener when the last row shows. Every request is kept in requestDisposable, so starting
 * one cancels any still running, and mNetworkRequesting with the progress bar marks a request in
 * flight. After a track add answers, the listener's onFinish runs and the dialog closes.
 */
package com.renmeren.rosebugs.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmeren.rosebugs.R
import com.renmeren.rosebugs.data.BugsMyAlbumData
import com.renmeren.rosebugs.network.BugsAPI
import com.renmeren.rosebugs.network.BugsServiceGenerator
import com.renmeren.rosebugs.network.data.BugsPlaylistData
import com.renmeren.rosebugs.ui.adapter.AddPlayListAdapter
import com.renmeren.rosebugs.ui.view.BaseDialog
import com.renmeren.rosebugs.utils.Utils
import com.renmeren.rosebugs.utils.UtilsKt

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class AddPlayListDialog(context: Context) : BaseDialog(context, R.style.CustomDialogTheme), View.OnClickListener {
    /**
     * Told when tracks have been added; it runs just before the dialog dismisses itself.
     */
    var listener : onAddPlayListListener ?= null
    private lateinit var mAdapter : AddPlayListAdapter
    private lateinit var mRv: RecyclerView
    private lateinit var mPbLoading: ProgressBar

    /**
     * Track ids sent as track_ids; empty until setIdsArr is called, so set them before the user
     * picks a playlist.
     */
    private var mIdsArr = arrayOf<String>()
    /**
     * Holds the one request allowed at a time; each new request disposes it first.
     */
    private var requestDisposable: Disposable? = null
    /**
     * Set by setRequestListView and cleared by setCompleteListView; while true, neither the scroll
     * listener nor getPlaylistInfo starts a page request.
     */
    private var mNetworkRequesting = false

    // Loads the next page once the last item becomes visible.
    private val onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (recyclerView.adapter != null) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                    val totalCount = recyclerView.adapter!!.itemCount - 1
                    // totalCount is the last row's index, so with 20 rows it is 19 and a load
                    // starts only when findLastVisibleItemPosition returns 19; a list of one row
                    // or none never pages.
                    if (totalCount > 0 && (totalCount == layoutManager!!.findLastVisibleItemPosition())) {
                        if (!mNetworkRequesting) {
                            getPlaylistInfo(false)
                        }
                    }
                }
            }
        }
    }

    private val mAdapterListener = object : AddPlayListAdapter.onClickListener {
        override fun onClick(position: Int, item: BugsMyAlbumData?) {
            // A null item or a null playlist_id throws here.
            setPlayListTrackAdd(item?.playlist_id!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_add_playlist)

        mRv = findViewById(R.id.rv_list)
        mRv.layoutManager = LinearLayoutManager(mContext)
        mRv.addOnScrollListener(onScrollListener)
        mAdapter = AddPlayListAdapter(mContext, mAdapterListener)
        mRv.adapter = mAdapter

        mPbLoading = findViewById(R.id.pb_loading)

        findViewById<TextView>(R.id.tv_title).text = mContext.getString(R.string.button_playlist_add)

        findViewById<ImageView>(R.id.iv_popup_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_create_playlist).setOnClickListener(this)

        getPlaylistInfo(true)
    }

    fun setIdsArr(pIdsArr: Array<String>) {
        mIdsArr = pIdsArr
    }

    fun setAddPlayListListener (listener : onAddPlayListListener?) {
        this.listener = listener
    }

    /**
     * The adapter's getNextPage decides the page; when it returns 0 nothing is requested.
     */
    private fun getPlaylistInfo(isRefresh: Boolean) {
        val nextPage = mAdapter.getNextPage()

        if (!mNetworkRequesting) {
            if (nextPage != 0) {
                val apiClient: BugsAPI.ClientRx = BugsServiceGenerator.createService(BugsAPI.ClientRx::class.java)
                val headerMap = UtilsKt.getBugsHeaderMap()
                // On refresh the old rows are dropped before the request, so the first page is not
                // appended to stale data.
                if (isRefresh) {
                    mAdapter.setClear()
                    mAdapter.notifyDataSetChanged()
                }

                requestDisposable?.dispose()
                setRequestListView()
                val params = HashMap<String, String>()
                params["device_id"] = Utils.getDeviceID(mContext)!!
                params["page"] = "" + nextPage
                // The call runs on the io scheduler and its result or error comes back on the main
                // thread, where the views may be touched.
                requestDisposable = apiClient.requestMyMusicAlbum(headerMap, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onHandleItem, this::onError)
            }
        }
    }

    /**
     * Clears the busy state, then hands a successful non-null body to the adapter; an unsuccessful
     * response leaves the list as it was.
     */
    fun onHandleItem(result: Response<BugsPlaylistData>) {
        setCompleteListView()
        if (result.isSuccessful) {
            val body = result.body()
            body?.let { mAdapter.setData(it) }
        }
        mPbLoading.visibility = View.GONE
    }

    /**
     * Only clears the busy state, so the dialog stays open and the next scroll to the end can
     * retry.
     */
    fun onError(exception: Throwable) {
        exception.printStackTrace()
        setCompleteListView()
    }


    /**
     * Sends mIdsArr to the given playlist; a delivered response shows a toast, calls onFinish and
     * dismisses, while an error only clears the busy state.
     */
    private fun setPlayListTrackAdd (playlistId : String) {

        val apiClient: BugsAPI.ClientRx = BugsServiceGenerator.createService(BugsAPI.ClientRx::class.java)
        val headerMap = UtilsKt.getBugsHeaderMap()
        val params = HashMap<String, Any>()

        params["track_ids"] = mIdsArr
        mPbLoading.visibility = View.VISIBLE

        requestDisposable?.dispose()
        setRequestListView()
        requestDisposable = apiClient.requestPlaylistTrackAdd(headerMap, playlistId, Utils.getDeviceID(mContext)!!, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->

            Utils.showToast(mContext, R.string.success_insert_playlist)
            listener?.onFinish()
            dismiss()
        }, this::onError)

    }

    /**
     * Creates a playlist with the typed title and, when the answer has a body, chains
     * setPlayListTrackAdd with the new playlist's id so the tracks land in it.
     */
    private fun setPlayListAdd (pTitle : String) {
        val apiClient: BugsAPI.ClientRx = BugsServiceGenerator.createService(BugsAPI.ClientRx::class.java)
        val headerMap = UtilsKt.getBugsHeaderMap()
        val params = HashMap<String, Any>()

        params["title"] = pTitle

        mPbLoading.visibility = View.VISIBLE

        requestDisposable?.dispose()
        setRequestListView()
        requestDisposable = apiClient.requestPlayListAdd(headerMap,
            Utils.getDeviceID(mContext)!!, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({

            val body = it.body()

            // A null body (a refused or empty answer) stops here, so no track add is sent.
            body?.run {

                setPlayListTrackAdd(result?.playlist_id!!)

            } ?: setCompleteListView()
        }, this::onError)
    }

    private fun setRequestListView() {
        mNetworkRequesting = true
        mPbLoading.visibility = View.VISIBLE
    }

    private fun setCompleteListView() {
        mNetworkRequesting = false
        mPbLoading.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        v?.let {
            when(v.id) {
                R.id.iv_popup_close, R.id.tv_cancel -> {
                    dismiss()
                }

                R.id.tv_create_playlist -> {
                    // The title typed in the new dialog reaches setPlayListAdd through
                    // onWorkFinish; a null title sends nothing.
                    val dialog = CreateNewPlayListDialog(mContext, mContext.resources.getString(R.string.create_new_playlist))
                    dialog.setListener (object : CreateNewPlayListDialog.onFinishListener {
                        override fun onWorkFinish(title: String?, description: String?) {
                            title?.let { setPlayListAdd(it) }
                        }
                    })
                    dialog.show()
                }
            }
        }
    }

    interface onAddPlayListListener {
        fun onFinish ()
    }
}
