/*
 * Reads a list of tracks from the text file named by the intent's track_data extra. It keeps those
 * that convert to BugsTrackData with no mv_id and opens AddPlayListDialog with their track IDs.
 * The screen closes if the user is not logged in, the file name is missing, or no track qualifies.
 * The dialog's onFinish and its dismissal also close the screen, so the activity lasts only as
 * long as the dialog.
 */
package com.renmeren.rosebugs.ui.activity

import android.os.Bundle
import android.widget.RelativeLayout
import com.renmeren.rosebugs.R
import com.renmeren.rosebugs.common.BaseActivity
import com.renmeren.rosebugs.data.BugsTrackData
import com.renmeren.rosebugs.data.RoseTrackItem
import com.renmeren.rosebugs.ui.dialog.AddPlayListDialog
import com.renmeren.rosebugs.utils.Utils
import com.renmeren.rosebugs.utils.UtilsKt
import com.google.gson.reflect.TypeToken

class PlaylistAddActivity : BaseActivity() {
    var mTrackArr: ArrayList<RoseTrackItem> = ArrayList()

    companion object {
        const val DATA = "track_data"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playlist_add)

        if (!Utils.isBugsLogin(mContext)) {
            Utils.showToast(mContext, getString(R.string.login_content))
            finish()
            return
        }

        val fileName = intent.getStringExtra(DATA)
        fileName?.let {
            // A null result from readTextFile becomes an empty list, which showPlaylist then
            // closes on.
            mTrackArr = UtilsKt.readTextFile(it, ArrayList<RoseTrackItem>(), object : TypeToken<ArrayList<RoseTrackItem>>() {}.type) ?: ArrayList()
            showPlaylist()
        } ?: finish()
    }

    private fun showPlaylist() {
        val list = ArrayList<BugsTrackData>()
        mTrackArr.forEach {
            // Items with a null track are skipped silently. An item whose converted track has an
            // mv_id shows the not-supported toast, once for each such item.
            val data = it.track?.let { UtilsKt.setTransformClass(it, BugsTrackData::class.java) }
            data?.let {
                if (it.mv_id == null) list.add(data)
                else Utils.showToast(mContext, R.string.bugs_video_playlist_add_not_support)
            }
        }

        if (list.size == 0) {
            finish()
        } else {
            // For example, three kept tracks give a three-element array of their track_id values,
            // in list order.
            val trackIds = Array(list.size, { i -> list[i].track_id})

            AddPlayListDialog(mContext).apply {
                setAddPlayListListener(object: AddPlayListDialog.onAddPlayListListener {
                    override fun onFinish() {
                        finish()
                    }
                })
                setOnDismissListener {
                    finish()
                }
                setIdsArr(trackIds)
                show()
            }
        }
    }

    override fun init() {
        // Tapping rl_body closes the screen.
        findViewById<RelativeLayout>(R.id.rl_body).setOnClickListener { finish() }
    }
}
