/*
 * Shows a small popup list of actions for one track (go to album, go to artist, go to lyrics) and
 * carries out the chosen action when the user applies it. onCreate reads the track id and play
 * position from the launching intent. init then builds the list and requests the track info
 * through BugsCall; on success and on failure alike, the same three-item menu is filled in. The
 * chosen row lives in the activity's mIndex, which the inner adapter sets on click and reads when
 * binding rows and when apply asks for the chosen menu code. Apply opens the matching screen using
 * the fetched track data, then closes this activity.
 */
package com.renmeren.rosebugs.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmeren.rosebugs.R
import com.renmeren.rosebugs.common.BaseActivity
import com.renmeren.rosebugs.common.FastScrollRecyclerView
import com.renmeren.rosebugs.common.SelectPopupItem
import com.renmeren.rosebugs.data.BugsModeItem
import com.renmeren.rosebugs.data.BugsTrackMvsData
import com.renmeren.rosebugs.network.BugsCall
import com.renmeren.rosebugs.network.data.BugsTrackInfoData
import com.renmeren.rosebugs.ui.dialog.ListViewSelectDialog

import retrofit2.Response

class TrackInfoActivity : BaseActivity(), View.OnClickListener {
    //////////////////////////////////////////////////////////////////////////////////////////////////
    private var mRvList: RecyclerView? = null

    /**
     * Lazy, so the view lookup runs on first access, which happens in getData after setContentView
     * has set the layout.
     */
    private val mPbLoading: ProgressBar? by lazy {
        findViewById(R.id.pb_loading)
    }

    private var mAdapter: MusicSelectAdapter? = null

    private var mTrackData: BugsTrackMvsData? = null

    private var mTrackId: String? = null
    private var mPlayPos: String? = null

    /**
     * Position of the selected row, shared with the adapter and its view holders; -1 means no row
     * is selected, so no row is highlighted and getMenuIdx returns -1.
     */
    private var mIndex = -1

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //Init Layer Resources
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listview_select)
        // Either extra may be missing and then stays null; mTrackId is passed to getInfo
        // unchanged.
        mTrackId = intent?.getStringExtra("track_id")
        mPlayPos = intent?.getStringExtra("play_pos")
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = mContext.getString(R.string.tracks)
        // The list and its adapter are created before loading starts, so the callback's
        // setOptMenuStr has an adapter to fill.
        initList()
        getData()
        findViewById<TextView>(R.id.tv_apply_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_popup_close).setOnClickListener(this)
    }

    private fun initList() {
        mRvList = findViewById<FastScrollRecyclerView>(R.id.rv_select_content_list).also {
            it.setFlingScrollMove(false)
            it.layoutManager = LinearLayoutManager(this@TrackInfoActivity, RecyclerView.VERTICAL, false)
        }

        mAdapter = MusicSelectAdapter(mContext).also {
            mRvList?.adapter = it
        }
    }

    private fun getData() {
        mPbLoading?.visibility = View.VISIBLE

        // Both callbacks end in setOptMenuStr, so the spinner is hidden and the menu is shown even
        // when the request fails; after a failure mTrackData stays null and apply only closes the
        // activity.
        BugsCall().getInfo(mContext, BugsModeItem.TYPE.TRACK, mTrackId, object : BugsCall.onCallListener {
            override fun onSuccess(networkResponse: Response<*>) {
                // A null body or a null result leaves mTrackData null.
                val data: BugsTrackInfoData? =
                    networkResponse.body() as BugsTrackInfoData?
                mTrackData = data?.result
                setOptMenuStr()
            }

            override fun onFail() {
                setOptMenuStr()
            }
        })
    }

    /**
     * The menu does not depend on the track data; each item carries a code from the companion
     * object, which getMenuIdx returns instead of the row position.
     */
    private fun setOptMenuStr() {
        mPbLoading?.visibility = View.GONE

        val list = ArrayList<SelectPopupItem>().apply {
            add(SelectPopupItem(mContext.getString(R.string.go_to_album), GO_TO_ALBUM))
            add(SelectPopupItem(mContext.getString(R.string.go_to_artist), GO_TO_ARTIST))
            add(SelectPopupItem(mContext.getString(R.string.go_to_lyrics), GO_TO_LYRICS))
        }

        mAdapter?.setData(list)
    }

    override fun onClick(v: View?) {
        val id = v?.id

        if (id == R.id.tv_apply_btn) {
            // Without track data no screen is opened, but the finish call after this block still
            // runs.
            mTrackData?.let { track ->
                val idx = mAdapter?.getMenuIdx()

                // An idx of -1, meaning nothing is selected, matches no branch, so apply just
                // closes.
                when(idx) {
                    GO_TO_ALBUM -> {
                        // A track with no album opens nothing.
                        track.album?.let {
                            val intent = Intent(mContext, BugsSingleTypeActivity::class.java)
                            intent.putExtra("TYPE", BugsModeItem.TYPE.ALBUM)
                            intent.putExtra("DATA", it)
                            startActivity(intent)
                        }
                    }

                    GO_TO_ARTIST -> {
                        track.artists?.let { artists ->
                            if(artists.size > 1) {
                                val title = mContext.getString(R.string.music_artist)
                                var arr = arrayOf<String>()
                                for (data in artists) {
                                    arr += data.artist_nm
                                }

                                val dlg = ListViewSelectDialog(mContext, title, arr, -1).apply {
                                    setListener { i ->
                                        if(0 <= i && artists.size > i) {
                                            Intent(mContext, BugsSingleTypeActivity::class.java).run {
                                                putExtra("TYPE", BugsModeItem.TYPE.ARTIST)
                                                putExtra("DATA", artists[i])
                                                startActivity(this)
                                                // This finish is needed here because the return
                                                // below skips the finish that follows the when
                                                // block.
                                                finish()
                                            }
                                        }
                                    }
                                }
                                dlg.show()
                                // Returning keeps this activity open behind the dialog until the
                                // user picks an artist.
                                return
                            } else if(1 == artists.size) {
                                val intent = Intent(mContext, BugsSingleTypeActivity::class.java)
                                intent.putExtra("TYPE", BugsModeItem.TYPE.ARTIST)
                                intent.putExtra("DATA", artists[0])
                                startActivity(intent)
                            }
                        }
                    }

                    GO_TO_LYRICS -> {
                        Intent(mContext, BugsLyricsActivity::class.java).apply {
                            // Sends the whole track object along with the play position from the
                            // intent, which may be null.
                            putExtra("DATA", track)
                            putExtra("PLAY_POS", mPlayPos)
                            startActivity(this)
                        }
                    }
                }
            }
            finish()
        } else if(id == R.id.tv_cancel_btn || id == R.id.iv_popup_close) {
            finish()
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //Adapter Layer Resources
    inner class MusicSelectAdapter(private val mContext: Context):
        RecyclerView.Adapter<MusicSelectAdapter.ViewHolder>() {
        /**
         * Stays null until setData is called; until then getItemCount reports 0.
         */
        private var mArr: ArrayList<SelectPopupItem>? = null

        fun setData(pList: ArrayList<SelectPopupItem>) {
            mArr = pList

            notifyDataSetChanged()
        }

        /**
         * Turns the selected row into a menu code. For example, mIndex 1 with the three-item list
         * gives GO_TO_ARTIST, which is 11. An mIndex of -1, or one past the end of the list, gives
         * -1.
         */
        fun getMenuIdx(): Int {
            return if (mIndex != -1 && (mArr?.size ?: 0) > mIndex) {
                mArr!![mIndex].menuIndex
            } else -1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_select_listview_item, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return mArr?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The non-null assertion holds because rows are bound only once getItemCount is above
            // 0, which happens after setData.
            val item = mArr!![position]

            if (mIndex == position) {
                holder.tvTitle.setTextColor(mContext.resources.getColor(R.color.main_color))
                holder.ivSelect.isSelected = true
                holder.itemView.requestFocus()
            } else {
                holder.tvTitle.setTextColor(Color.WHITE)
                holder.ivSelect.isSelected = false
            }

            holder.tvTitle.text = item.title
        }

        inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
            var ivSelect: ImageView = itemView.findViewById(R.id.iv_select)
            var tvTitle: TextView = itemView.findViewById(R.id.tv_title)

            init {
                itemView.setOnClickListener {
                    // adapterPosition is RecyclerView.NO_POSITION (-1) while the holder is not
                    // bound to a position; in that case the click clears the selection.
                    mIndex = adapterPosition

                    // A full refresh redraws both the previously selected row and the new one.
                    notifyDataSetChanged()
                }
            }
        }
    }

    companion object {
        /**
         * The codes are 10, 11 and 12, so none of them equals the -1 that getMenuIdx returns for
         * no selection.
         */
        const val GO_TO_ALBUM = 10
        const val GO_TO_ARTIST = GO_TO_ALBUM+1
        const val GO_TO_LYRICS = GO_TO_ALBUM+2
    }
}
