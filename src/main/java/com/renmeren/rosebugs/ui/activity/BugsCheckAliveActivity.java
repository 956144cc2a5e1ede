/*
 * Shows the message passed in the launching intent twice: as the screen title and through
 * Utils.showTidalMsg. It also offers a home button that sends a broadcast asking another component
 * to run a home command.
 */
package com.renmeren.rosebugs.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.common.BaseActivity;
import com.renmeren.rosebugs.common.RoseApp;
import com.renmeren.rosebugs.utils.Utils;

public class BugsCheckAliveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bugs_check);
        Intent in = getIntent();
        String message = in.getStringExtra("message");

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(message);

        Utils.showTidalMsg(RoseApp.getContext(), message);

        findViewById(R.id.iv_home).setOnClickListener((v)->{
            // The action names the receiving side, and the BR_KEY extra names the command it
            // should carry out.
            Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_SERVICE");
            intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT");
            sendBroadcast(intent);
        });
    }

    @Override
    protected void init() {

    }
}
