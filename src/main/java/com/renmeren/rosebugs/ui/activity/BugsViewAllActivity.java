/*
 * Hosts one list screen chosen by the string under VIEW_ALL_TYPE. A BugsModeItem.TYPE must also be
 * present under TYPE, or the activity closes. Chart and recent screens receive the genre
 * parcelable plus TITLE and SUB_TITLE, and the genre screen receives only the titles. Favourite
 * music, artist info and search receive only the shared extras. Those shared extras are the type,
 * plus DATA, FILTER and POSITION when supplied.
 */
package com.renmeren.rosebugs.ui.activity;

import android.os.Bundle;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.common.BaseActivity;
import com.renmeren.rosebugs.common.BaseFragment;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.ui.fragment.BugsArtistInfoViewAllFragment;
import com.renmeren.rosebugs.ui.fragment.BugsChartMusicFragment;
import com.renmeren.rosebugs.ui.fragment.BugsGenreMusicFragment;
import com.renmeren.rosebugs.ui.fragment.BugsMyMusicViewAllFragment;
import com.renmeren.rosebugs.ui.fragment.BugsRecentNewMusicFragment;
import com.renmeren.rosebugs.ui.fragment.BugsSearchMusicFragment;

public class BugsViewAllActivity extends BaseActivity {

    /**
     * These keys are not the same strings as in BugsSingleTypeActivity (TYPE is lowercase "type"
     * here), so callers must use this class's constants.
     */
    public static final String TYPE = "type";
    public static final String POSITION = "bugs_position";
    public static final String VIEW_ALL_TYPE = "bugs_type";
    public static final String DATA = "bugs_data";
    public static final String TITLE = "TITLE";
    public static final String SUB_TITLE = "SUB_TITLE";
    public static final String FILTER = "FILTER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        BugsModeItem.TYPE type = (BugsModeItem.TYPE) getIntent().getSerializableExtra(TYPE);

        Bundle bundle = new Bundle();
        BaseFragment fragment = null;
        // The type is required even though the fragment is chosen by VIEW_ALL_TYPE, because it is
        // forwarded in the arguments.
        if (type == null) {
            finish();
            return;
        }

        // VIEW_ALL_TYPE must be present, because a switch on a null String throws
        // NullPointerException.
        switch (getIntent().getStringExtra(VIEW_ALL_TYPE)) {
            case "chart.music":
                // The genre extra is forwarded even when absent, in which case the fragment finds
                // null under "genre".
                bundle.putParcelable("genre", getIntent().getParcelableExtra("genre"));
                bundle.putString(TITLE, getIntent().getStringExtra(TITLE));
                bundle.putString(SUB_TITLE, getIntent().getStringExtra(SUB_TITLE));
                fragment = new BugsChartMusicFragment();
                break;
            case "recent.music":
                bundle.putParcelable("genre", getIntent().getParcelableExtra("genre"));
                bundle.putString(TITLE, getIntent().getStringExtra(TITLE));
                bundle.putString(SUB_TITLE, getIntent().getStringExtra(SUB_TITLE));
                fragment = new BugsRecentNewMusicFragment();
                break;
            case "genre.music":
                bundle.putString(TITLE, getIntent().getStringExtra(TITLE));
                bundle.putString(SUB_TITLE, getIntent().getStringExtra(SUB_TITLE));
                fragment = new BugsGenreMusicFragment();
                break;
            case "my.fav.music":
                fragment = new BugsMyMusicViewAllFragment();
                break;
            case "artist.info":
                fragment = new BugsArtistInfoViewAllFragment();
                break;
            case "search.music":
                fragment = new BugsSearchMusicFragment();
                break;
            // An unrecognised view-all string leaves fragment null, and the activity finishes
            // below.
            default:
                break;
        }

        if (fragment != null) {
            bundle.putSerializable(TYPE, type);
            if (getIntent().getParcelableExtra(DATA) != null)
                bundle.putParcelable(DATA, getIntent().getParcelableExtra(DATA));
            if (getIntent().getStringExtra(FILTER) != null)
                bundle.putString(FILTER, getIntent().getStringExtra(FILTER));
            // -1 marks a missing POSITION, so a supplied position of 3 is forwarded while an
            // absent extra, or an explicit -1, is not.
            if (getIntent().getIntExtra(POSITION, -1) != -1)
                bundle.putInt(POSITION, getIntent().getIntExtra(POSITION, -1));
            fragment.setArguments(bundle);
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
