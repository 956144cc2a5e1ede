/*
 * Opens a search screen by placing a BugsSearchFragment in the layout's container, handing over
 * the query string from the intent when one is given.
 */
package com.renmeren.rosebugs.ui.activity;

import android.os.Bundle;
import android.util.Log;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.common.BaseActivity;
import com.renmeren.rosebugs.ui.fragment.BugsSearchFragment;

public class SearchActivity extends BaseActivity {

    /**
     * The same key names both the intent extra and the fragment argument.
     */
    public static final String QueryResult = "Search_Query_Result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        // 필터 설정이 없으면 종료하자.
        if (getIntent() == null) {
            finish();
            return;
        }

        String searchQuery = getIntent().getStringExtra(QueryResult);

        BugsSearchFragment fragment = new BugsSearchFragment();
        Bundle arguments = new Bundle();

        // Without a query the fragment still gets a Bundle, just without this key.
        if(searchQuery != null) {
            arguments.putString(QueryResult,searchQuery);
        }

        fragment.setArguments(arguments);

        // replace swaps out whatever fragment the container already holds.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();

    }

    @Override
    protected void init() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("tester","tester ondestory");
    }
}
