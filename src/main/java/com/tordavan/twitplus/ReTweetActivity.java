/*
 * Handles a text shared with ACTION_SEND and opens a post screen in another app to retweet it.
 * onCreate sorts the shared text three ways. A tweet link starts a Volley GetStatusRequest whose
 * response gives the screen name and text. A parsed shared tweet gives OWNER and CONTENT. Any
 * other text is posted as it is. Each path ends in startRTActivity, and the activity finishes once
 * the post intent is started; on the link path that happens only when the response arrives.
 */
package com.tordavan.twitplus;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tordavan.twitplus.request.GetStatusRequest;
import com.tordavan.twitplus.util.TweetUtils;
import com.tordavan.twitplus.util.Utility;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import org.json.JSONObject;

import javax.inject.Inject;

public class ReTweetActivity extends ProgressBaseActivity {
    private final String TAG = ReTweetActivity.class.getSimpleName();

    @Inject
    RequestQueue mRequestQueue;

    /**
     * The activity stays open while the request is pending; the listener reads user.screen_name
     * and text from the status JSON, then launches the post and finishes.
     */
    private void asyncGetStatusAndRetweet(String tweetID) {
        GetStatusRequest request = new GetStatusRequest(
                this,
                TweetUtils.getTweetAPIURL(this, tweetID),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        JSONObject userObj = obj.optJSONObject("user");
                        String screen_name = userObj.optString("screen_name");
                        String text = obj.optString("text");

                        startRTActivity(screen_name, text);
                        finish();
                    }
                }, mRequestQueue);

        mRequestQueue.add(request);
    }

    private String getContentText(Intent intent) {
        return intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    final void startRTActivity(String screenName, String text) {
        Intent intent;
        try {
            intent = TweetUtils.getTwitterPostIntent(this);
            if (screenName != null && text != null) {
                intent.putExtra(Intent.EXTRA_TEXT, "RT @" + screenName + " " + text);
            } else if (text != null) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }

            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utility.showLongToast(this, getString(R.string.no_app_to_post));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Any action other than ACTION_SEND closes the activity without showing anything.
        if (!Intent.ACTION_SEND.equals(intent.getAction())) {
            // Ignore this action since we do not have to process it
            finish();
            return;
        }

        String contentText = getContentText(intent);

        // A missing or empty EXTRA_TEXT gets a toast and closes, so the parsers below never see
        // empty input.
        if (TextUtils.isEmpty(contentText)) {
            Utility.showLongToast(this, getString(R.string.no_tweet));
            finish();
            return;
        }

        ContentValues contentValues = new ContentValues();
        // When this returns true it has put the tweet id into contentValues under KEY_TWEET_ID.
        boolean islinkTypeTweet = TweetUtils.isTweetLinkShare(this, contentText, contentValues);

        if (islinkTypeTweet) {
            String tweetID = contentValues.getAsString("KEY_TWEET_ID");
            asyncGetStatusAndRetweet(tweetID);
        } else {
            if (TweetUtils.parseShareTweet(this, contentText, contentValues)) {

                String owner = contentValues.getAsString("OWNER");
                String content = contentValues.getAsString("CONTENT");

                // If either parsed field is missing, the whole shared text is used as the content,
                // and the owner is passed on unchanged.
                if (TextUtils.isEmpty(owner) || TextUtils.isEmpty(content)) {
                    content = contentText;
                }

                startRTActivity(owner, content);
            } else {
                // Text tweet.
                String owner = intent.getStringExtra("OWNER");
                startRTActivity(owner, contentText);
            }

            // Only the two paths that don't wait for a response finish here; the link path
            // finishes in its listener.
            finish();
        }
    }
}
