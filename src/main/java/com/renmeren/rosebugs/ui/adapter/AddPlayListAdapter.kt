/*
 * Shows playlists as selectable rows and reports the tapped row to a listener. Data arrives in
 * pages through setData: the first page becomes the held object, and later pages are appended to
 * its list while its pager is replaced, so getNextPage reads the latest paging state. One selected
 * position is kept. Each tap stores it, notifies the listener and redraws every row, and update
 * marks only the row that matches it. setClear drops both the data and the selection before a
 * fresh load.
 */
package com.renmeren.rosebugs.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renmeren.rosebugs.R
import com.renmeren.rosebugs.data.BugsMyAlbumData
import com.renmeren.rosebugs.network.data.BugsPlaylistData

class AddPlayListAdapter(
    private val mContext: Context,
    private val listener: onClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mItem: BugsPlaylistData? = null
    /**
     * -1 means no row is selected; setClear puts it back to -1.
     */
    private var mBeforeSelectPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.row_select_listview_item, parent, false)
        return PlayListViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mItem?.list?.get(position)
        when (holder) {
            is PlayListViewHolder -> holder.update(item)
        }
    }

    override fun getItemCount(): Int {
        return mItem?.list?.size ?: 0
    }

    fun setData(data: BugsPlaylistData) {
        // Later pages change the first page's object instead of replacing it, so rows already
        // shown keep their positions.
        if(mItem != null) {
            setPageData(data)
        } else {
            mItem = data
        }
        notifyDataSetChanged()
    }

    fun setClear() {
        mItem = null
        mBeforeSelectPosition = -1
        notifyDataSetChanged()
    }

    // 0 when no pages remain, 1 before any data is loaded; loaded data must carry a pager
    fun getNextPage(): Int {
        return mItem?.let { item ->
            item.pager?.let { if(it.remain_count == 0) 0 else it.next_page }!!
        } ?: 1
    }

    fun setPageData(pItem : BugsPlaylistData){
        mItem?.let {
            it.list.addAll(pItem.list)
            it.pager = pItem.pager
        }
    }

    inner class PlayListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCheck: ImageView = itemView.findViewById(R.id.iv_select)
        private val tvPlayListNm: TextView = itemView.findViewById(R.id.tv_title)

        init {
            itemView.setOnClickListener {
                // Stored before the full redraw, so every rebound row compares against the new
                // choice and the old check mark clears.
                mBeforeSelectPosition = adapterPosition
                listener?.onClick(adapterPosition, mItem?.list?.get(adapterPosition))
                notifyDataSetChanged()
            }
        }

        fun update(item: BugsMyAlbumData?) {
            // mark the row the user selected last
            if(mBeforeSelectPosition != -1 && mBeforeSelectPosition == adapterPosition) {
                ivCheck.isSelected = true
                // The selected row also takes focus when it is bound.
                itemView.requestFocus()
            } else {
                ivCheck.isSelected = false
            }
            tvPlayListNm.text = item?.title
            tvPlayListNm.setTextColor(Color.WHITE)
        }
    }

    interface onClickListener {
        fun onClick(position: Int, item: BugsMyAlbumData?)
    }
}
