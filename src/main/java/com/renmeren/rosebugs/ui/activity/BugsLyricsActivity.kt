/*
 * Hosts the lyrics screen by putting a CurLyricsFragment into the base layout's container, with
 * the launching intent's "DATA" parcelable and "PLAY_POS" string as the fragment's arguments.
 */
package com.renmeren.rosebugs.ui.activity

import android.os.Bundle
import com.renmeren.rosebugs.R
import com.renmeren.rosebugs.common.BaseActivity
import com.renmeren.rosebugs.ui.fragment.CurLyricsFragment

class BugsLyricsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_base)

        val fragment = CurLyricsFragment()

        // pass the playing track and position through to the lyrics fragment
        val bundle = Bundle()
        bundle.putParcelable("DATA", intent.getParcelableExtra("DATA"))
        bundle.putString("PLAY_POS", intent.getStringExtra("PLAY_POS"))
        fragment.arguments = bundle

        // replace removes any fragment already in the container before this one is added.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }

    override fun init() {}

}
