/*
 * Lists playlists with title, track count and thumbnail, and passes a tapped playlist to a
 * listener. Pages arrive through setData: the first becomes the held object, and later ones are
 * appended to its list with the pager replaced. getNextPage reads that pager to decide which page
 * to request. No row state is kept, so a tap only looks up the item and calls the listener.
 */
package com.renmeren.rosebugs.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renmeren.rosebugs.R
import com.renmeren.rosebugs.data.BugsMyAlbumData
import com.renmeren.rosebugs.network.data.BugsPlaylistData

class BugsPlaylistAddAdapter(
    val mContext: Context,
    var listener: OnPlaylistItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mItem: BugsPlaylistData? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.row_playlist_add_item, parent, false)
        return PlaylistViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding runs only for positions below getItemCount, which is 0 while mItem is null, so
        // the item is present here.
        val item = mItem?.list?.get(position)!!
        when(holder) {
            is PlaylistViewHolder -> holder.update(item)
        }
    }

    override fun getItemCount(): Int {
        return mItem?.list?.size ?: 0
    }

    fun setData(data: BugsPlaylistData) {
        if(mItem == null)
            mItem = data
        else {
            setPageData(data)
        }
        notifyDataSetChanged()
    }

    fun setClear() {
        mItem = null
        notifyDataSetChanged()
    }

    /**
     * Acts only once a first page is held, because setData puts the first page straight into
     * mItem.
     */
    private fun setPageData(data: BugsPlaylistData) {
        mItem?.let {
            it.list.addAll(data.list)
            it.pager = data.pager
        }
    }

    // 0 when no pages remain, 1 when nothing is loaded yet
    fun getNextPage(): Int {
        return mItem?.pager?.let {
            if(it.remain_count == 0) 0 else it.next_page
        } ?: 1
    }

    private inner class PlaylistViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        private val tvTrackCnt: TextView = itemView.findViewById(R.id.tv_track_cnt)
        private val ivThumbNail: ImageView = itemView.findViewById(R.id.iv_thumb)

        init {
            itemView.setOnClickListener {
                // The item is looked up at click time, so it matches the row's current position in
                // the growing list.
                // A tap before the list is laid out again has no row to give.
                mItem?.list?.getOrNull(adapterPosition)?.let { listener?.onPlaylistClick(it) }
            }
        }

        fun update(item: BugsMyAlbumData) {
            tvTitle.text = item.title
            // The count is inserted as text into the total_cnt string resource.
            tvTrackCnt.text = mContext.getString(R.string.total_cnt, item.track_count.toString())
            item.image?.let {
                Glide.with(mContext).load(it.normalSize).into(ivThumbNail)
            } ?: ivThumbNail.setImageResource(R.drawable.bugs_default_450)
        }
    }

    interface OnPlaylistItemClickListener {
        fun onPlaylistClick(item: BugsMyAlbumData)
    }
}
