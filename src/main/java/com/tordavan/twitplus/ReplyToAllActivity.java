/*
 * Turns a shared tweet into a reply-to-all post: the tweet owner plus every other @mention in its
 * text become the start of the post. onCreate first tries parseShareTweet, which leads to
 * doReplyAll on the parsed fields. If that fails it tries isTweetLinkShare, which leads to
 * doGetStatusAndReplyAll, and that fetches the status through Volley. Both paths fall back to a
 * chooser when the post intent names no specific component, and both finish after starting it.
 * Intents that are not ACTION_SEND, or that match neither parser, simply finish.
 */
package com.tordavan.twitplus;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tordavan.twitplus.request.GetStatusRequest;
import com.tordavan.twitplus.util.TweetUtils;
import com.tordavan.twitplus.util.Utility;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class ReplyToAllActivity extends ProgressBaseActivity {

    private static final String TAG = "ReplyToAllActivity";

    @Inject
    RequestQueue mRequestQueue;

    /**
     * Link path: the owner and text come from the fetched status JSON, and the activity finishes
     * only inside the listener.
     */
    private void doGetStatusAndReplyAll(ContentValues contentValues) {
        String tweetID = contentValues.getAsString("KEY_TWEET_ID");

        Log.v(TAG, "tweetID = " + tweetID);

        String tweetAPIUrl = TweetUtils.getTweetAPIURL(this, tweetID);

        Log.v(TAG, "tweetAPIUrl = " + tweetAPIUrl);

        GetStatusRequest request = new GetStatusRequest(
                this,
                tweetAPIUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        JSONObject userObj = obj.optJSONObject("user");
                        String owner = userObj.optString("screen_name");
                        String content = obj.optString("text");

                        Intent intent = TweetUtils.getTwitterPostIntent(ReplyToAllActivity.this);

                        String users = "";
                        // Matches "@" followed by letters, digits, underscore or hyphen, e.g.
                        // "@carol_1" in "hi @carol_1!".
                        Pattern p = Pattern.compile("(@[0-9a-zA-Z_-]+)");
                        Matcher m = p.matcher(content);

                        // Mentions that exactly equal the owner (case-sensitive) are skipped;
                        // other repeated mentions are kept each time.
                        while (m.find()) {
                            String atUser = m.group();
                            Log.v(TAG, " - has user = " + atUser);

                            if (atUser.compareTo("@" + owner) == 0) {
                                continue;
                            }

                            users = users + m.group() + " ";
                        }

                        // Owner "bob" with text "@bob hi @carol" gives "@bob @carol "; on this
                        // path the current user is not filtered out.
                        users = String.format("@%s %s", owner, users);
                        intent.putExtra(Intent.EXTRA_TEXT, users);

                        // Without an explicit target app, a toast is shown and the post is offered
                        // through a system chooser.
                        if (!hasSpecificActivity(intent)) {
                            Utility.showLongToast(ReplyToAllActivity.this, getString(R.string.no_twitter_app));

                            intent = Intent.createChooser(intent, getString(R.string.via_twitplus));
                        }

                        startActivity(intent);

                        finish();
                    }
                }, mRequestQueue);

        mRequestQueue.add(request);
    }

    private void doReplyAll(ContentValues contentValues) {
        String users = "";
        Intent intent = TweetUtils.getTwitterPostIntent(this);
        String me = contentValues.getAsString("ME");
        String owner = contentValues.getAsString("OWNER");
        String content = contentValues.getAsString("CONTENT");

        // When ME is absent the owner is always listed; otherwise the owner is left out when it is
        // the current user.
        if (me == null || owner.compareTo(me) != 0) {
            users = "@" + owner + " ";
        }

        Log.v(TAG, "Owner = " + owner);

        Pattern p = Pattern.compile("(@[0-9a-zA-Z_-]+)");
        Matcher m = p.matcher(content);

        while (m.find()) {
            String atUser = m.group();
            Log.v(TAG, " - has user = " + atUser);

            if (atUser.compareTo("@" + owner) == 0) {
                continue;
            }

            // Drops the current user's own mention so the reply doesn't address its sender.
            if (atUser.compareTo("@" + me) == 0) {
                continue;
            }

            users = users + m.group() + " ";
        }

        intent.putExtra(Intent.EXTRA_TEXT, users);

        if (!hasSpecificActivity(intent)) {
            Utility.showLongToast(this, getString(R.string.no_twitter_app));

            intent = Intent.createChooser(intent, getString(R.string.via_twitplus));
        }

        startActivity(intent);

        finish();
    }

    /**
     * True only when the intent names a component with a non-empty class name, that is, it targets
     * one specific app.
     */
    final boolean hasSpecificActivity(Intent intent) {
        ComponentName componentName = intent.getComponent();
        return componentName != null && !TextUtils.isEmpty(componentName.getClassName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent != null && Intent.ACTION_SEND.equals(intent.getAction())) {
            String tweetShared = intent.getStringExtra(Intent.EXTRA_TEXT);

            ContentValues contentValues = new ContentValues();
            // Text parsing is tried before link detection, and both write into the same
            // contentValues.
            boolean isTweetTextShare = TweetUtils.parseShareTweet(this, tweetShared, contentValues);

            if (isTweetTextShare) {
                doReplyAll(contentValues);
                return;
            }

            boolean isTweetLinkShare = TweetUtils.isTweetLinkShare(this, tweetShared, contentValues);

            if (isTweetLinkShare) {
                doGetStatusAndReplyAll(contentValues);
                return;
            }
        }

        // Reached for non-SEND intents and for shared text that neither parser accepts.
        finish();
    }
}
