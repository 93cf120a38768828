/*
 * Shows one line made of the app name, " v" and Utility.getVersion, so name "X" and version "1.0"
 * give "X v1.0". It extends ActionBarActivity directly, so unlike the tracked screens no Dagger
 * injection runs here.
 */
package com.tordavan.twitplus;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import com.tordavan.twitplus.util.Utility;

/**
 * 앱 이름과 버전을 보여주는 화면
 */
public class AboutActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView about = (TextView) findViewById(R.id.aboutText);
        about.setText(getString(R.string.app_name) + " v" + Utility.getVersion(this));
    }
}
