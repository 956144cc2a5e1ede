/*
 * Asks for a new playlist name in a dialog that opens with a dated default name and the keyboard
 * up, shifted left while typing and centred once the keyboard's action key is pressed. Apply
 * passes the text to the onFinishListener, and every button closes the dialog.
 */
package com.renmeren.rosebugs.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.renmeren.rosebugs.R
import com.renmeren.rosebugs.ui.view.BaseDialog
import com.renmeren.rosebugs.utils.Utils

import java.text.SimpleDateFormat
import java.util.Date

class CreateNewPlayListDialog(context: Context, private var mTitle : String) : BaseDialog(context, R.style.CustomInputDialog), View.OnClickListener {
    private lateinit var mEtPlayList: EditText
    private var mListener: onFinishListener? = null

    /**
     * The no-title feature has to be requested before setContentView runs in onCreate.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_create_new_playlist)
        setDialogGravity(Gravity.LEFT)
        mEtPlayList = findViewById(R.id.et_name)
        mEtPlayList.requestFocus()
        Utils.showKeyboard(mContext, mEtPlayList)
        // Returns false so the EditText still handles the touch and places the cursor.
        mEtPlayList.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                setDialogGravity(Gravity.LEFT)
                Utils.showKeyboard(mContext, mEtPlayList)

            }
            false
        }
        mEtPlayList.setOnEditorActionListener { view, actionId, event ->
            setDialogGravity(Gravity.CENTER)
            Utils.hideKeyboard(mContext, mEtPlayList)
            false
        }

        // Month is not padded and day is padded to two digits; three y letters still print the
        // full year. The result fills the string resource's format argument.
        val dateFormat = SimpleDateFormat("yyy.M.dd")
        val date = Date()
        mEtPlayList.setText(String.format(mContext.getString(R.string.bugs_playlist_create_content), dateFormat.format(date)))

        findViewById<TextView>(R.id.tv_title).text = mTitle
        findViewById<TextView>(R.id.tv_cancel_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_apply_btn).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_popup_close).setOnClickListener(this)
    }

    fun setListener(pListener: onFinishListener?) {
        mListener = pListener
    }

    /**
     * Sets the margin on the window's attributes, then assigns attr back so the window applies the
     * change; gravities other than LEFT and CENTER are ignored.
     */
    fun setDialogGravity (gravity: Int) {
        val window = this.window
        val attr = window!!.attributes

        when (gravity) {
            Gravity.LEFT -> {
                window.setGravity(Gravity.LEFT)
                window.attributes.horizontalMargin = Utils.getDialogLeftMargin()
                window.attributes = attr
            }

            Gravity.CENTER-> {
                window.setGravity(Gravity.CENTER)
                window.attributes.horizontalMargin = 0f
                window.attributes = attr
            }
        }

    }

    /**
     * Apply reports the text with an empty description; close, cancel and apply all hide the
     * keyboard and dismiss.
     */
    override fun onClick(view: View) {
        when(view.id) {
            R.id.tv_apply_btn -> {
                val resultTitle = mEtPlayList.text.toString()
                mListener?.let { it.onWorkFinish(resultTitle, "") }
            }
        }
        Utils.hideKeyboard(mContext, mEtPlayList)
        dismiss()
    }

    interface onFinishListener {
        fun onWorkFinish(title: String?, description: String?)
    }
}
