/*
 * Robolectric tests of MovieViewActivity as seen from outside. A yfrog link is looked up through a
 * local server reached via TestSupport.proxy, and its video is played. A URL flagged with
 * EXTRA_PLAY_URL plays as given, and failures finish the activity with a toast. The menu links to
 * settings and about, and the top banner holds an AdView unless enable_ad is false.
 */
package com.tordavan.twitplus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MovieViewActivityTest {

    private StandInServer mStandIn;

    /**
     * Resets the proxy to 0 and stops any server a test started, so no test inherits another's
     * network setup.
     */
    @After
    public void tearDown() {
        TestSupport.proxy(0);
        if (mStandIn != null) mStandIn.stop();
    }

    private static MovieViewActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume before the test inspects it.
        return Robolectric.buildActivity(MovieViewActivity.class, intent).setup().get();
    }

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Expects the VideoView to hold url in START state, then fires completion by hand with a null
     * player and expects the activity to finish.
     */
    private static void playsToCompletion(MovieViewActivity activity, String url) {
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        assertEquals(url, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertFalse(activity.isFinishing());
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void looksUpAYfrogLinkAndPlaysItsVideo() throws Exception {
        mStandIn = TestSupport.standIn();
        TestSupport.proxy(mStandIn.getPort());
        final MovieViewActivity activity = open(view("http://yfrog.com/abc1z"));
        final VideoView video = (VideoView) activity.findViewById(R.id.videoView);
        // The lookup finishes asynchronously, so the test polls until a URI is set.
        TestSupport.waitUntil(() -> shadowOf(video).getVideoURIString() != null);
        // The expected URL uses the local server's port and the key abc1z taken from the link.
        playsToCompletion(activity, "http://127.0.0.1:" + mStandIn.getPort() + "/video/abc1z.mp4");
    }

    @Test
    public void playsADirectStream() {
        // With EXTRA_PLAY_URL no lookup is expected, so the unreachable port 1 is never used.
        Intent intent = view("http://127.0.0.1:1/stream.mp4").putExtra(MovieViewActivity.EXTRA_PLAY_URL, true);
        playsToCompletion(open(intent), "http://127.0.0.1:1/stream.mp4");
    }

    @Test
    public void endsWhenTheVideoCantBeHad() throws Exception {
        TestSupport.proxy(1); // nothing listens there
        final MovieViewActivity activity = open(view("http://yfrog.com/abc1z"));
        TestSupport.waitUntil(() -> activity.isFinishing());
        // startsWith, because the toast may carry more text after video_server_error.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.video_server_error)));

        // A non-yfrog URL without EXTRA_PLAY_URL must be rejected at once with the literal "Not
        // supported!" toast, and an intent with no data must also finish.
        assertTrue(open(view("http://example.com/clip.mp4")).isFinishing());
        assertEquals("Not supported!", ShadowToast.getTextOfLatestToast());
        assertTrue(open(new Intent(Intent.ACTION_VIEW)).isFinishing());
    }

    @Test
    public void menuOpensSettingsAndAbout() {
        MovieViewActivity activity = open(view("http://127.0.0.1:1/a.mp4").putExtra(MovieViewActivity.EXTRA_PLAY_URL, true));
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Order matters: settings is item 0 and about is item 1.
        assertEquals(SettingActivity.class.getName(), menu.getItem(0).getIntent().getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), menu.getItem(1).getIntent().getComponent().getClassName());
    }

    @Test
    public void showsTheBannerOnlyWhileAdsAreOn() {
        Intent intent = view("http://127.0.0.1:1/a.mp4").putExtra(MovieViewActivity.EXTRA_PLAY_URL, true);
        ViewGroup banner = (ViewGroup) open(intent).findViewById(R.id.adLayoutTop);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // Writes enable_ad = false to the "TwitPlus" preferences, after which a fresh activity
        // must add no banner child.
        RuntimeEnvironment.getApplication().getSharedPreferences("TwitPlus", Context.MODE_PRIVATE)
                .edit().putBoolean("enable_ad", false).commit();
        banner = (ViewGroup) open(intent).findViewById(R.id.adLayoutTop);
        assertEquals(0, banner.getChildCount());
    }
}
