/*
 * Runs a sync of this app's data through broadcasts and shows its progress in a dialog.
 * Construction binds the views, registers a receiver for sync-state replies, broadcasts a sync
 * request tagged with the BUGS play type, and schedules a state query one second later. Each query
 * goes out as a broadcast. Each reply moves the bar, the count text and the type label, then
 * either schedules the next query, if the reply still names BUGS, or dismisses the dialog.
 * Dismissing, by the cancel text or by such a reply, drops the pending query and unregisters the
 * receiver, which ends the loop.
 */
package com.renmeren.rosebugs.ui.dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosebugs.R
import com.renmeren.rosebugs.ui.view.BaseDialog

class SyncDataUpdateProcessDialog(context : Context) : BaseDialog(context, R.style.CustomDialogTheme), View.OnClickListener {

    private var mTvCnt : TextView? = null
    private var mTvSyncType : TextView? = null
    private var mSbProgress : SeekBar? = null
    private var mContext : Context? = null

    private fun init() {
        setContentView(R.layout.dialog_sync_data_update_process)
        findViewById<TextView>(R.id.tv_title).setText(R.string.sync)
        mTvCnt = findViewById(R.id.tv_cnt)
        mTvSyncType = findViewById(R.id.tv_sync_type)
        mSbProgress = findViewById(R.id.sb_progress)

        // The close icon is hidden, so the cancel text is the one control left in the dialog, and
        // it leads to dismiss, which tears down the receiver and the polling.
        findViewById<ImageView>(R.id.iv_popup_close).visibility = View.GONE
        findViewById<TextView>(R.id.tv_cancel_dialog).setOnClickListener(this)
    }


    private fun registerReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.renmeren.common.ROSE_SYNC_STATE_VALUE")
        // The init block calls this before syncData sends the request, so replies to that request
        // have a receiver waiting for them.
        mContext?.registerReceiver(mIntentReceiver, intentFilter)
    }


    private fun syncData() {
        mContext?.sendBroadcast(Intent().setAction("com.renmeren.common.ROSE_SYNC_APP").putExtra("sync_app_type", ControlConst.PLAY_TYPE.BUGS.toString()))
        // The first state query is not sent at once but one second after the request.
        restartSyncStateCheck()
    }

    val mIntentReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {

                "com.renmeren.common.ROSE_SYNC_STATE_VALUE" -> {
                    // Missing counts read as 0. For example, curCnt 3 and totalCnt 10 give a bar
                    // at 3 of 10 and the text "3  /  10". With no extras at all, the bar max is 0
                    // and the text shows "0  /  0".
                    val curCnt = intent.getIntExtra("curCnt", 0)
                    val totalCnt = intent.getIntExtra("totalCnt", 0)
                    val syncType = intent.getStringExtra("syncType")
                    val playType = intent.getStringExtra("syncName")

                    mSbProgress?.max = totalCnt
                    mSbProgress?.progress = curCnt
                    mTvCnt?.text = "$curCnt  /  $totalCnt"
                    setSyncType(syncType)

                    // A reply naming BUGS schedules one more query. Any other name, null included,
                    // closes the dialog.
                    if (playType == ControlConst.PLAY_TYPE.BUGS.toString()) {
                        restartSyncStateCheck()
                    } else {
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * This is the what code of the poll message, shared by the handler, restartSyncStateCheck and
     * dismiss.
     */
    private var SYNC_STATE_CHECK = 0
    var mHandler : Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                SYNC_STATE_CHECK -> {

                    // This clears any other queued poll before the query goes out. The next poll
                    // is scheduled only when a reply arrives, so polling goes on only while
                    // replies keep coming.
                    removeMessages(SYNC_STATE_CHECK)
                    mContext?.sendBroadcast(Intent().setAction("com.renmeren.common.ROSE_SYNC_STATE").putExtra("sync_app_type", ControlConst.PLAY_TYPE.BUGS.toString()))
                }
            }
        }
    }

    // Runs after the receiver and handler above are initialized
    init {
        this.mContext = context
        init()
        registerReceiver()
        syncData()
    }

    private fun setSyncType(pSyncType : String?) {
        // A null type or a missing view leaves the label with its previous text.
        if (pSyncType == null || mTvSyncType == null) {
            return
        }

        // Type names not listed here clear the label to an empty string.
        val syncTypeName = when (pSyncType) {
            "FAVORITE_ALBUM" -> {
                mContext?.getString(R.string.sync_type_favorite_album)
            }

            "FAVORITE_ARTIST" -> {
                mContext?.getString(R.string.sync_type_favorite_artist)
            }

            "FAVORITE_PLAYLIST" -> {
                mContext?.getString(R.string.sync_type_favorite_playlist)
            }

            "FAVORITE_TRACK" -> {
                mContext?.getString(R.string.sync_type_favorite_track)
            }

            "FAVORITE_VIDEO" -> {
                mContext?.getString(R.string.sync_type_favorite_video)
            }

            "PLAYLIST" -> {
                mContext?.getString(R.string.sync_type_playlist)
            }

            "MY_PLAYLIST_FAVORITE" -> {
                mContext?.getString(R.string.sync_type_favorite_my_playlist)
            }

            else -> {
                ""
            }
        }

        mTvSyncType?.text = syncTypeName
    }

    private fun restartSyncStateCheck() {
        // Removing first keeps at most one poll pending, so each reply pushes the next query to
        // one second from now instead of stacking several.
        mHandler.removeMessages(SYNC_STATE_CHECK)
        mHandler.sendEmptyMessageDelayed(SYNC_STATE_CHECK, 1000)
    }

    override fun dismiss() {
        super.dismiss()
        // This cancels the pending poll and stops the receiver, so no later reply or query touches
        // a dismissed dialog.
        mHandler.removeMessages(SYNC_STATE_CHECK)
        mContext?.unregisterReceiver(mIntentReceiver)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_cancel_dialog -> {
                dismiss()
            }
        }
    }
}
