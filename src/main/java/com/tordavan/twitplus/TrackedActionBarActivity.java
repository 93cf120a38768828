package com.tordavan.twitplus;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * 액션바가 있는 화면들의 기반 액티비티. ProgressBaseActivity처럼 onCreate에서 자신을 주입합니다
 */
public class TrackedActionBarActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TwitPlusApplication) getApplication()).inject(this);
    }
}
