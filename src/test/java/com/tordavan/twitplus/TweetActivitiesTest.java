/*
 * Exercises the share targets that turn a shared tweet into a new post. ReTweetActivity and
 * ReplyToAllActivity receive ACTION_SEND text, look up the status when given a link, and finish
 * after either starting a post intent or showing a toast. setUp starts a StandInServer holding
 * status 42 and points the "twitter_api_base" preference at it, so lookups reach that server.
 * installTwitter registers a composer activity so that a Twitter app appears to be installed. The
 * last test calls TweetUtils parsing and request setup directly.
 */
package com.tordavan.twitplus;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import com.tordavan.twitplus.request.GetStatusRequest;
import com.tordavan.twitplus.util.TweetUtils;
import com.tordavan.twitplus.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TweetActivitiesTest {

    private static final ComponentName COMPOSER = new ComponentName("com.twitter.android", "com.twitter.Composer");
    private static final String SHARED_TEXT = "Owner Name (@owner) tweeted at 9:41 AM on Mon, Jan 06, 2014: "
            + "hi @bob @owner @amy_1 @bob (https://twitter.com/owner/status/42)";

    private StandInServer mStandIn;

    @Before
    public void setUp() throws Exception {
        mStandIn = TestSupport.standIn();
        // commit writes synchronously, so the base address is in place before any activity reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("twitter_api_base", "http://127.0.0.1:" + mStandIn.getPort() + "/1.1/").commit();
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    private static void installTwitter() throws Exception {
        // Adds the composer with a SEND filter for text/plain in the DEFAULT category, so intent
        // resolution finds it.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(COMPOSER);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(COMPOSER, filter);
    }

    /** Shares text to the activity and returns the post it starts once it has finished. */
    private static Intent share(Class<? extends Activity> type, String text, String owner) throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // OWNER names the author for shared text that carries no author of its own.
        if (owner != null) send.putExtra("OWNER", owner);
        final Activity activity = Robolectric.buildActivity(type, send).setup().get();
        // Finishing marks the end of the asynchronous work. Null is returned when nothing was
        // started.
        TestSupport.waitUntil(() -> activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void retweetsALinkATextShareAndPlainText() throws Exception {
        installTwitter();
        // Status 42 is fetched from the StandInServer, and its owner and text produce "RT @owner "
        // followed by the text.
        Intent post = share(ReTweetActivity.class, "look https://twitter.com/owner/status/42", null);
        assertEquals(COMPOSER, post.getComponent());
        assertEquals("RT @owner hi @bob @owner @amy_1 @bob", post.getStringExtra(Intent.EXTRA_TEXT));

        post = share(ReTweetActivity.class, SHARED_TEXT, null);
        assertEquals("RT @owner hi @bob @owner @amy_1 @bob", post.getStringExtra(Intent.EXTRA_TEXT));

        // Plain text gets RT and the OWNER extra as a prefix; without that extra, the text passes
        // through unchanged.
        post = share(ReTweetActivity.class, "plain words", "ann");
        assertEquals("RT @ann plain words", post.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("plain words", share(ReTweetActivity.class, "plain words", null).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emptyTextAndUnknownStatusEndWithAToast() throws Exception {
        // Empty text starts nothing and shows no_tweet.
        assertNull(share(ReTweetActivity.class, "", null));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_tweet), ShadowToast.getTextOfLatestToast());

        // The StandInServer knows only status 42, so id 7 fails the lookup and shows cloud_error.
        assertNull(share(ReTweetActivity.class, "https://twitter.com/owner/status/7", null));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cloud_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repliesToAllFromTextAndFromALink() throws Exception {
        installTwitter();
        Intent post = share(ReplyToAllActivity.class, SHARED_TEXT, null);
        assertEquals(COMPOSER, post.getComponent());
        // From "hi @bob @owner @amy_1 @bob", the author comes first and the author's own mention
        // is dropped. The other mentions keep their order and duplicates, and each is followed by
        // a space.
        assertEquals("@owner @bob @amy_1 @bob ", post.getStringExtra(Intent.EXTRA_TEXT));

        // The mobile host and the plural "statuses" path are recognised as well.
        post = share(ReplyToAllActivity.class, "https://mobile.twitter.com/owner/statuses/42", null);
        assertEquals("@owner @bob @amy_1 @bob ", post.getStringExtra(Intent.EXTRA_TEXT));

        assertNull(share(ReplyToAllActivity.class, "plain words", null)); // no tweet: the screen closes
    }

    @Test
    public void repliesThroughAChooserWithoutATwitterApp() throws Exception {
        // installTwitter is not called here, so no app takes the post. It is wrapped in a chooser
        // with no component set, and no_twitter_app is shown.
        Intent chooser = share(ReplyToAllActivity.class, SHARED_TEXT, null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent post = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(post.getComponent());
        assertEquals("@owner @bob @amy_1 @bob ", post.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_twitter_app),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parsingRules() throws Exception {
        // One ContentValues object is reused, and each assertion reads the key the call just
        // before it wrote.
        ContentValues values = new ContentValues();
        // A status link inside other text is found, and its id is stored under KEY_TWEET_ID. A
        // profile link or null text is rejected, with a null context passed throughout.
        assertTrue(TweetUtils.isTweetLinkShare(null, "see http://twitter.com/a_b/status/123 now", values));
        assertEquals("123", values.getAsString("KEY_TWEET_ID"));
        assertFalse(TweetUtils.isTweetLinkShare(null, "https://twitter.com/a_b", values));
        assertFalse(TweetUtils.isTweetLinkShare(null, null, values));

        // Newlines inside the tweet text are kept in CONTENT, and the trailing link is left out.
        assertTrue(TweetUtils.parseShareTweet(null,
                "Ann (@ann) tweeted at 10:02 PM on Tue, Feb 11, 2014: two\nlines https://twitter.com/ann/status/9", values));
        assertEquals("ann", values.getAsString("OWNER"));
        assertEquals("two\nlines", values.getAsString("CONTENT"));
        // Text without the "tweeted at" form is not treated as a shared tweet.
        assertFalse(TweetUtils.parseShareTweet(null, "Ann (@ann) said hello", values));
        assertFalse(TweetUtils.parseShareTweet(null, null, values));

        Utility.setTweetAccessToken(RuntimeEnvironment.getApplication(), "tok");
        // The stored token is sent as a Bearer Authorization header. Only the headers are read, so
        // no request is made to the unreachable base.
        assertEquals("Bearer tok", new GetStatusRequest(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/", null, null)
                .getHeaders().get("Authorization"));
        // With the override removed, the default API base at api.twitter.com is used.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("twitter_api_base").commit();
        assertEquals("https://api.twitter.com/1.1/statuses/show.json?id=5",
                TweetUtils.getTweetAPIURL(RuntimeEnvironment.getApplication(), "5"));
    }
}
