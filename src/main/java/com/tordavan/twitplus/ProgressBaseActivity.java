/*
 * Base for screens that show a please-wait progress layout. onCreate injects dependencies through
 * TwitPlusApplication, so subclass @Inject fields are ready once super.onCreate returns. It then
 * sets activity_progress with its toolbar as the action bar and sizes the window to full width and
 * content height.
 */
package com.tordavan.twitplus;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

/**
 * 'Please Wait' 캡션이 달린 Progress바 액티비티
 */
public class ProgressBaseActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TwitPlusApplication) getApplication()).inject(this);

        setContentView(R.layout.activity_progress);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.drawable.ic_action_picture);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        /* 창 너비를 화면에 맞춤 */
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
