/*
 * Hosts one fragment chosen by the BugsModeItem.TYPE passed under TYPE. MUSIC_PD, ALBUM and
 * PLAYLIST get the group info fragment, MUSIC_PD_SEARCH gets the search fragment, and ARTIST gets
 * the artist info fragment. The TYPE, DATA and FILTER extras are copied into the fragment's
 * arguments, plus TITLE and SUB_TITLE for search. The activity closes itself when the type is
 * missing or maps to no fragment.
 */
package com.renmeren.rosebugs.ui.activity;

import android.os.Bundle;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.common.BaseActivity;
import com.renmeren.rosebugs.common.BaseFragment;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.ui.fragment.BugsArtistInfoFragment;
import com.renmeren.rosebugs.ui.fragment.BugsGroupInfoFragment;
import com.renmeren.rosebugs.ui.fragment.BugsMusicPdSearchFragment;

public class BugsSingleTypeActivity extends BaseActivity {

    public static final String TYPE = "TYPE";
    public static final String DATA = "DATA";
    public static final String PLAY_POS = "PLAY_POS";
    public static final String TITLE = "TITLE";
    public static final String SUB_TITLE = "SUB_TITLE";
    public static final String FILTER = "FILTER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // Callers must put a BugsModeItem.TYPE under TYPE.
        BugsModeItem.TYPE type = (BugsModeItem.TYPE) getIntent().getSerializableExtra(TYPE);

        Bundle bundle = new Bundle();
        BaseFragment fragment = null;
        // With no type there is nothing to show, so the screen closes before the fragment manager
        // is touched.
        if (type == null) {
            finish();
            return;
        }

        switch (type) {
            case MUSIC_PD:
            case ALBUM:
            case PLAYLIST:
                fragment = new BugsGroupInfoFragment();
                break;
            case MUSIC_PD_SEARCH:
                bundle.putString(TITLE, getIntent().getStringExtra(TITLE));
                bundle.putString(SUB_TITLE, getIntent().getStringExtra(SUB_TITLE));
                fragment = new BugsMusicPdSearchFragment();
                break;
            case ARTIST:
                fragment = new BugsArtistInfoFragment();
                break;
            // Any other type leaves fragment null, which leads to finish below.
            default:
                break;
        }

        if (fragment != null) {
            // The type is read from the intent again, so the fragment sees the same TYPE value the
            // activity switched on.
            bundle.putSerializable(TYPE, getIntent().getSerializableExtra(TYPE));
            // DATA and FILTER are optional and copied only when present, so a fragment sees a
            // missing key rather than a null entry.
            if (getIntent().getParcelableExtra(DATA) != null)
                bundle.putParcelable(DATA, getIntent().getParcelableExtra(DATA));

            if (getIntent().getStringExtra(FILTER) != null)
                bundle.putString(FILTER, getIntent().getStringExtra(FILTER));

            fragment.setArguments(bundle);
            // Using replace rather than add keeps a single fragment in fragment_container even
            // when onCreate runs again after the activity is recreated.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        } else {
            finish();
        }
    }

    @Override
    protected void init() {
    }
}
