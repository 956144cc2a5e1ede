/*
 * Searches the music service from a fragment driven by an external search screen. On creation it
 * launches that screen and registers for its broadcasts. A result broadcast for the BUGS type
 * stores the query and starts a search, or closes the host activity when the broadcast is flagged
 * as back. One background task sends five search requests and turns each non-empty answer into one
 * list section, replacing what was shown. Tapping a section opens the full list for that type
 * under the same query. A key-option broadcast hands the focused track to an option screen through
 * a written data file.
 */
package com.renmeren.rosebugs.ui.fragment

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmeren.rosebugs.R
import com.renmeren.rosebugs.common.BaseFragment
import com.renmeren.rosebugs.data.BugsModeItem
import com.renmeren.rosebugs.network.BugsAPI
import com.renmeren.rosebugs.network.BugsServiceGenerator
import com.renmeren.rosebugs.ui.activity.BugsViewAllActivity
import com.renmeren.rosebugs.ui.activity.MusicTrackOptionActivity
import com.renmeren.rosebugs.ui.adapter.BugsModeAdapter
import com.renmeren.rosebugs.ui.view.TopMenuView
import com.renmeren.rosebugs.utils.Utils
import com.renmeren.rosebugs.utils.UtilsKt

import java.io.IOException

class BugsSearchFragment : BaseFragment() {

    private var mEmpty : TextView? = null
    private var mPbLoading : ProgressBar? = null
    private var mTvTitle : TextView? = null
    private var mTopMenuView : TopMenuView? = null
    private var mTask : GotoContentAsyncTask? = null
    private var mQuery : String = ""
    private var mRv : RecyclerView? = null
    private var mAdapter : BugsModeAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The search screen is started before the receiver is registered, and results only come
        // back through the receiver.
        startRoseSearchActivity()
        registerIntent()
    }

    private fun startRoseSearchActivity() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("type", "BUGS")
        // SINGLE_TOP with CLEAR_TOP reuses a running instance of the target activity instead of
        // stacking a new one.
        intent.component = ComponentName("com.renmeren.multiscreen.mybox", "com.renmeren.view.RoseSearchActivity")
        mContext?.startActivity(intent)
    }

    fun registerIntent() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.renmeren.common.ROSE_SEARCH_RESULT")
        intentFilter.addAction("com.renmeren.common.ACTION_ROSE_KEY_OPTION")
        // The registration belongs to onCreate and is undone in onDestroy. Moving either call
        // breaks the pairing.
        mContext.registerReceiver(mIntentReceiver, intentFilter)
    }

    private val mIntentReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.renmeren.common.ROSE_SEARCH_RESULT" -> {
                    // Results tagged with any other type are ignored.
                    if (intent.getStringExtra("type") == "BUGS") {
                        if (intent.getBooleanExtra("isBack", false)) {
                            activity?.finish()
                        } else {
                            val query = intent.getStringExtra("query")
                            // A null query changes nothing. An empty query still replaces the
                            // stored query and the title but starts no search.
                            query?.let {
                                mQuery = it
                                mTvTitle?.text = it

                                if (query.isNotEmpty()) {
                                    getSearch()
                                }
                            }
                        }
                    }
                }

                "com.renmeren.common.ACTION_ROSE_KEY_OPTION" -> {
                    // While the fragment is not resumed the key is ignored, so a hidden fragment
                    // does not open the option screen.
                    if (!mIsResume) {
                        return
                    }

                    if (mAdapter!!.itemCount >= 0) {
                        for (model in mAdapter!!.data) {
                            if (model == null) {
                                continue
                            }

                            // The first non-null track section with a focus position of 0 or more
                            // is chosen. Sections that are not tracks, and tracks without focus,
                            // are skipped.
                            if (model.modelType == BugsModeItem.TYPE.TRACK && model.focusPosition >= 0) {

                                // The current time in milliseconds names the data file. The same
                                // string goes to both Utils calls and to the option activity as
                                // bugs.track.path.
                                val path = System.currentTimeMillis().toString()
                                Utils.makeFileCheck(path)

                                // If the write fails, the loop moves on to the next matching
                                // section instead of stopping.
                                if (Utils.writeMusicDataFile(path, model)) {
                                    val optionIntent = Intent(mContext, MusicTrackOptionActivity::class.java)
                                    optionIntent.putExtra("menu_queue_from_end", true)
                                    optionIntent.putExtra("position", model.focusPosition)
                                    optionIntent.putExtra("bugs.track.path", path)
                                    mContext.startActivity(optionIntent)
                                    // Only one option screen is opened per key broadcast.
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mContext.unregisterReceiver(mIntentReceiver)
    }

    override fun getInflateResourceId(): Int {
        return R.layout.fragment_search
    }

    override fun init() {
        // Without the query argument, the host activity is closed and no view is bound.
        val query = arguments?.getString("Search_Query_Result")

        if (query == null) {
            activity?.finish()
            return
        }

        // The query is stored here, but no search starts. Searches start only from a result
        // broadcast or a top-menu reset.
        mQuery = query
        mEmpty = mView.findViewById<TextView>(R.id.tv_empty)
        mPbLoading = mView.findViewById<ProgressBar>(R.id.pb_loading)
        mTvTitle = mView.findViewById<TextView>(R.id.tv_title)
        mTopMenuView = mView.findViewById<TopMenuView>(R.id.cus_top_menu)
        mTopMenuView!!.setListener(topMenuListener)
        mRv = mView.findViewById<RecyclerView>(R.id.rv_list)
        mRv!!.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)

        mAdapter = BugsModeAdapter(mContext)
        mAdapter!!.setListener(listener)
        mRv!!.adapter = mAdapter

        mView.findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            activity?.finish()
        }

        mView.findViewById<TopMenuView>(R.id.cus_top_menu).onInVisibleReset()

    }

    /**
     * The tapped section's model type picks which list the view-all screen shows, filtered by the
     * current query.
     */
    var listener = BugsModeAdapter.onItemGroupClickListener { pPosition ->
        val intent = Intent(mContext, BugsViewAllActivity::class.java)
        intent.putExtra("bugs_type", "search.music")
        intent.putExtra("type", mAdapter!!.getItem(pPosition).modelType)
        intent.putExtra("FILTER", mQuery)
        mContext.startActivity(intent)
    }

    var topMenuListener = object : TopMenuView.onTopMenuListener {
        // A reset searches again with the stored query unchanged.
        override fun onReset() {
            getSearch()

        }

        override fun onShow(pIsShow: Boolean, pLength: Int) {
        }

        override fun onKeyboardFocus(pIsFocus: Boolean) {

        }

    }

    /**
     * At most one search runs at a time. A search still running is cancelled, so the newest query
     * is the one searched and shown.
     */
    private fun getSearch() {
        mPbLoading!!.visibility = View.VISIBLE
        // A cancelled task does not reach onPostExecute. mTask is simply replaced, so only the
        // newest task clears it and fills the list.
        mTask?.cancel(true)
        mTask = GotoContentAsyncTask()
        mTask!!.execute()
    }

    protected inner class GotoContentAsyncTask : AsyncTask<Void, Void, ArrayList<BugsModeItem>> () {

        override fun onPreExecute() {
            super.onPreExecute()
            // The list is emptied before the background work, so old results never sit beside a
            // new query's results.
            mAdapter!!.clear()
            mPbLoading!!.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg pParams: Void?): ArrayList<BugsModeItem> {

            // One parameter map serves all five requests. mQuery is read once here, so a query
            // that changes mid-task does not affect this task.
            val param = HashMap<String, String>()
            param["device_id"] = "rose"
            param["page"] = 1.toString()
            param["query"] = mQuery
            param["size"] = 5.toString()
            param["sort"] = "exact"

            val client = BugsServiceGenerator.createService(BugsAPI.Client::class.java)

            val headerMap = UtilsKt.getBugsHeaderMap("ROSE")

            val arrayList = ArrayList<BugsModeItem>()

            try {
                // Each request blocks this background thread until its answer arrives. The five
                // requests run in order.
                val trackData = client.requestSearchTrack(headerMap, param).execute().body()

                trackData?.let {
                    it.list?.let {
                        // A null body, a null list or an empty list adds no section, so sections
                        // appear only for result types that returned something.
                        if (it.size > 0) {
                            arrayList.add(BugsModeItem(trackData))
                        }
                    }
                }
                // Tracks were asked for with size 5. Every later request uses 10, including the MV
                // request, which gets 10 from the assignment before the music PD request.
                param["size"] = 10.toString()

                val albumData = client.requestSearchAlbum(headerMap, param).execute().body()
                albumData?.let {
                    it.list?.let {
                        if (it.size > 0) {
                            // Every section except tracks is marked horizontal.
                            arrayList.add(BugsModeItem(albumData).apply { orientation = RecyclerView.HORIZONTAL })
                        }
                    }
                }


                param["size"] = 10.toString()
                val artistData = client.requestSearchArtist(headerMap, param).execute().body()
                artistData?.let {
                    it.list?.let {
                        if (it.size > 0) {
                            arrayList.add(BugsModeItem(artistData).apply { orientation = RecyclerView.HORIZONTAL })
                        }
                    }
                }

                param["size"] = 10.toString()
                val musicPdData = client.requestSearchMusicPd(headerMap, param).execute().body()
                musicPdData?.let {
                    it.list?.let {
                        if (it.size > 0) {

                            arrayList.add(BugsModeItem(musicPdData).apply { orientation = RecyclerView.HORIZONTAL })
                        }
                    }
                }

                // The section order follows the request order: track, album, artist, music PD, MV.
                val mvData = client.requestSearchMv(headerMap, param).execute().body()
                mvData?.let {
                    it.list?.let {
                        if (it.size > 0) {
                            arrayList.add(BugsModeItem(mvData).apply { orientation = RecyclerView.HORIZONTAL })
                        }
                    }
                }

            } catch (pE : IOException) {
                // An IOException skips the requests left in the sequence. The sections gathered
                // before it are still returned.
                pE.printStackTrace()
            }
            return arrayList
        }

        override fun onPostExecute(modeItems: ArrayList<BugsModeItem>) {
            super.onPostExecute(modeItems)
            mPbLoading!!.visibility = View.GONE
            // Clearing the task reference lets the next getSearch start without cancelling
            // anything.
            mTask = null
            // An empty result shows the empty text and leaves the list empty, since onPreExecute
            // already cleared it.
            if (modeItems.size > 0) {
                mEmpty!!.visibility = View.GONE
                mAdapter!!.setData(modeItems)
            } else {
                mEmpty!!.visibility = View.VISIBLE
            }
        }
    }

    override fun onChangeFragment() {

    }
}
