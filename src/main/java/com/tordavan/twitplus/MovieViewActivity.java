/*
 * Plays a video in the movieFrame view below a banner ad, taking its source from the data Uri of
 * the launching intent. When EXTRA_PLAY_URL is set, the Uri is played at once. Otherwise
 * ServiceUrlMatcher looks up an Extender for it and an APITask is started with the Uri path as the
 * key. While the activity is resumed, onRestfulResult receives APIResult events from the bus and
 * hands them to onApiRead, which builds the player. When playback ends the activity finishes,
 * unless the API result turned that off.
 */
package com.tordavan.twitplus;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.tordavan.twitplus.ads.AdLifecycleHelper;
import com.tordavan.twitplus.service.Extender;
import com.tordavan.twitplus.service.ServiceUrlMatcher;
import com.tordavan.twitplus.util.APITask;
import com.tordavan.twitplus.util.Utility;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

import javax.inject.Inject;

/**
 * 비디오를 재생해주는 액티비티
 */
public class MovieViewActivity extends TrackedActionBarActivity {

    /**
     * Boolean intent extra; when true, the data Uri is played directly instead of being looked up
     * through a service.
     */
    public static final String EXTRA_PLAY_URL = "play_url";

    private static final String TAG = "MovieViewActivity";

    private MovieViewControl mControl;

    private AdLifecycleHelper mAdLifecycleHelper;

    @Inject ServiceUrlMatcher mServiceUrlMatcher;

    private APITask mVideoTask = null;

    /**
     * Read by each player's onCompletion override; onApiRead overwrites it from the result,
     * otherwise it keeps its default of true.
     */
    boolean mFinishOnCompletion = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAdLifecycleHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Api에서 url이 조회된 후 불림
     *
     * @param result api 결과
     */
    public void onApiRead(HashMap result) {
        // A result without media-url counts as a failure: the toast adds the result's error entry
        // in parentheses, and the activity closes.
        Uri mediaUrl = (Uri) result.get("media-url");
        if (mediaUrl == null) {
            Utility.showLongToast(MovieViewActivity.this, getString(R.string.video_server_error) +
                    " (" + result.get("error") + ")");
            finish();
        } else {
            Log.v(TAG, "Playing - " + mediaUrl.toString());
            final View mainView = findViewById(R.id.movieFrame);

            // The player is only built once a media URL is known; its onCompletion closes the
            // activity while mFinishOnCompletion is true.
            mControl = new MovieViewControl(mainView, MovieViewActivity.this, mediaUrl) {

                @Override
                public void onCompletion() {
                    if (mFinishOnCompletion)  {
                        finish();
                    }
                }
            };

            // The orientation is changed only when the result carries one that differs from the
            // current request.
            if (result.get("screen_orientation") != null) {
                int value =  (Integer) result.get("screen_orientation");
                if (value != this.getRequestedOrientation()) {
                    setRequestedOrientation(value);
                }
            }

            // Set after the player is created, but onCompletion reads the field only when playback
            // ends, so the new value still applies.
            mFinishOnCompletion = (Boolean)result.get("finish_on_completion");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_view);

        // The banner is attached before the intent is checked, so it is set up even when the
        // activity closes at once for a missing Uri.
        mAdLifecycleHelper = new AdLifecycleHelper();
        final ViewGroup bannerContainer = (ViewGroup) findViewById(R.id.adLayoutTop);
        mAdLifecycleHelper.addBannerView(this, bannerContainer);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null) {
            finish();
        }
        else if (intent.getBooleanExtra(EXTRA_PLAY_URL, false)) {
            Log.v(TAG, "Playing - " + uri.toString());
            final View mainView = findViewById(R.id.movieFrame);
            mControl = new MovieViewControl(mainView, MovieViewActivity.this, uri) {

                @Override
                public void onCompletion() {
                    if (mFinishOnCompletion)  {
                        finish();
                    }
                }
            };
        }
        else {
            Log.v(TAG, "Try to identify service from url - " + uri.toString());
            /* url을 통해 서비스를 알아냅니다 */
            Extender extender = mServiceUrlMatcher.findService(uri.toString());
            if (extender == null) {
                Utility.showLongToast(this, "Not supported!");
                finish();
            }
            else {
                mVideoTask = new APITask(this, extender);
                /* 주소 맨 처음의 '/'를 제외 */
                String key = uri.getPath().substring(1);
                Log.v(TAG, "key = " + key);
                mVideoTask.execute(key);
            }
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Utility.populateMenu(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdLifecycleHelper.onDestroy();

        /* 아직 비디오를 얻는 Task가 살아있다면 취소해줌 */
        if (mVideoTask != null && mVideoTask.getStatus() == AsyncTask.Status.RUNNING) {
            mVideoTask.cancel(true);
        }
    }

    @Override
    public void onPause() {
        // mControl stays null until a player exists, which happens only for a direct play URL or
        // after onApiRead succeeds.
        if (mControl != null) {
            mControl.onPause();
        }
        // Once unregistered, results posted while paused are not delivered to onRestfulResult.
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onRestfulResult(APIResult result) {
        onApiRead(result.mResult);
    }

    @Override
    public void onResume() {
        if (mControl != null) {
            mControl.onResume();
        }
        BusProvider.getInstance().register(this);
        super.onResume();
    }

}
