/*
 * Drives the link-preview screen end to end against local HTTP servers. Each test opens it with an
 * ACTION_VIEW intent, waits until it finishes, then checks the activity it started or the toast it
 * left. Redirect chains come from TestSupport.server, while plain-http hosts such as yfrog.com and
 * twitter.com are answered by the StandInServer, which is set as the JVM's proxy. The proxy
 * properties are JVM-wide, so tearDown must clear them before the next test runs.
 */
package com.tordavan.twitplus;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewSelectorActivityTest {

    private HttpServer mServer;
    private StandInServer mStandIn;

    @After
    public void tearDown() {
        // System properties outlive the test, so a proxy left set would send later tests'
        // plain-http requests to a stopped server.
        TestSupport.proxy(0);
        if (mServer != null) mServer.stop(0);
        if (mStandIn != null) mStandIn.stop();
    }

    /**
     * setup() runs the activity through create, start and resume. The method then idles the main
     * looper until the lookup finishes the activity, and waitUntil fails the test if that never
     * happens within its bounded wait.
     */
    private PreviewSelectorActivity open(String url) throws Exception {
        final PreviewSelectorActivity activity = Robolectric.buildActivity(PreviewSelectorActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        TestSupport.waitUntil(() -> activity.isFinishing());
        return activity;
    }

    @Test
    public void redirectsTwiceToYfrogAndPlaysTheVideo() throws Exception {
        mStandIn = TestSupport.standIn();
        TestSupport.proxy(mStandIn.getPort());
        mServer = TestSupport.server("/a", "302", "/b", "/b", "301", "http://yfrog.com/abc1z");
        final List<String> hops = new ArrayList<>();
        final List<Runnable> lookups = new ArrayList<>();
        // Captures the lookup task instead of running it, so the TextWatcher is attached before
        // any hop is shown. Without this, early redirects could reach the label before the
        // listener exists.
        ShadowPausedAsyncTask.overrideExecutor(lookups::add);
        final PreviewSelectorActivity activity = Robolectric.buildActivity(PreviewSelectorActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(TestSupport.url(mServer, "/a")))).setup().get();
        ((TextView) activity.findViewById(R.id.pleaseWait)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { hops.add(s.toString()); }
            public void afterTextChanged(Editable s) { }
        });
        // Restores normal task execution for everything that follows.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Runs the captured lookup on its own thread, so its network calls block neither the test
        // nor the main looper. waitUntil keeps idling that looper to deliver the label changes.
        new Thread(lookups.get(0)).start();
        TestSupport.waitUntil(() -> activity.isFinishing());

        // /a answers 302 to /b, and /b answers 301 to the yfrog address, so the label shows
        // exactly those two targets in that order. Only changes made after the listener was added
        // are recorded.
        assertEquals(Arrays.asList(TestSupport.url(mServer, "/b"), "http://yfrog.com/abc1z"), hops);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://yfrog.com/abc1z", next.getDataString());
    }

    @Test
    public void handsUnknownAndDeletedTweetLinksToTheBrowser() throws Exception {
        mStandIn = TestSupport.standIn();
        TestSupport.proxy(mStandIn.getPort());
        mServer = TestSupport.server("/page", "200", "hello", "/gone", "302", "http://twitter.com/404");
        // A 200 page is not a recognised target, so the original address is handed on in a
        // browsable VIEW intent.
        Intent browser = shadowOf(open(TestSupport.url(mServer, "/page"))).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(TestSupport.url(mServer, "/page"), browser.getDataString());

        // twitter.com is answered by the stand-in, as the proxy
        browser = shadowOf(open(TestSupport.url(mServer, "/gone"))).getNextStartedActivity();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.deleted_tweet),
                ShadowToast.getTextOfLatestToast());
        assertEquals("http://twitter.com/404", browser.getDataString());
    }

    @Test
    public void unreachableAndMarketLinksAreReported() throws Exception {
        // The /app entry redirects to a market: address, which the screen rejects by name. This
        // test sets no proxy.
        mServer = TestSupport.server("/app", "302", "market://details?id=x");
        // Nothing listens on this port, so the connection fails and the screen reports the address
        // as not available.
        open("http://127.0.0.1:1/nothing");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_available_url),
                ShadowToast.getTextOfLatestToast());

        PreviewSelectorActivity activity = open(TestSupport.url(mServer, "/app"));
        assertEquals(activity.getString(R.string.unrecognized_url, "market://details?id=x"),
                ShadowToast.getTextOfLatestToast());
        // Apart from the toast, nothing is started for the rejected address.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
