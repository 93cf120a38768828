/*
 * Calls utility code directly, with no activity: mime detection from leading bytes, copying into
 * the download folder, the image cache, preference parsing, the clipboard, address parsing and
 * redirect following. Files go to temporary or app storage paths. The redirect test uses a
 * TestSupport.server and stops it when done.
 */
package com.tordavan.twitplus.util;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;
import com.tordavan.twitplus.R;
import com.tordavan.twitplus.TestSupport;
import com.tordavan.twitplus.service.ServiceUrlMatcher;
import com.tordavan.twitplus.service.VideoExtender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Writes the values to a temp file as bytes. The cast keeps the low eight bits, so 0xFF is
     * stored as the byte -1.
     */
    private static String mimeOf(int... bytes) throws Exception {
        File file = File.createTempFile("mime", ".bin");
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) data[i] = (byte) bytes[i];
        Files.write(file.toPath(), data);
        return MineTypeUtil.getMimeTypeFromFile(file.getPath());
    }

    @Test
    public void mimeTypeFromTheFirstBytes() throws Exception {
        // A file holding a type's leading bytes yields that type. A single byte matches nothing,
        // and a missing file gives null rather than an exception.
        assertEquals("image/bmp", mimeOf(0x42, 0x4D, 0));
        assertEquals("image/png", mimeOf(0x89, 0x50, 0x4E));
        assertEquals("image/jpeg", mimeOf(0xFF, 0xD8));
        assertNull(mimeOf(0x42));
        assertNull(MineTypeUtil.getMimeTypeFromFile("/no/such/file"));
    }

    @Test
    public void filesCacheAndSettings() throws Exception {
        File source = File.createTempFile("src", ".jpg");
        Files.write(source.toPath(), new byte[] {1, 2, 3});
        File first = new File(Utility.copyFile(mContext, source.getPath(), "photo.jpg"));
        // A second copy under the same name does not overwrite the first. It gets a 0 before the
        // extension, giving photo0.jpg, and carries the full content.
        String second = Utility.copyFile(mContext, source.getPath(), "photo.jpg");
        assertEquals(new File(Environment.getExternalStorageDirectory(), "twitplus/photo.jpg"), first);
        assertEquals(new File(first.getParentFile(), "photo0.jpg").getPath(), second);
        assertEquals(3, new File(second).length());
        // A missing source returns null.
        assertNull(Utility.copyFile(mContext, "/no/such/file", "x.jpg"));

        File sub = new File(Utility.getCacheDirPath(), "sub");
        sub.mkdirs();
        Files.write(new File(sub, "a").toPath(), new byte[1000]);
        Files.write(new File(Utility.getCacheDirPath(), "b").toPath(), new byte[500]);
        // The size counts the nested file, so it is at least 1000 + 500 bytes. It is only a lower
        // bound because other files may be present.
        assertTrue(Utility.getCacheSize() >= 1500);
        // Cleanup removes the cache directory itself, after which the size reads 0 as a Long.
        assertTrue(Utility.cleanupCacheDirectory());
        assertFalse(new File(Utility.getCacheDirPath()).exists());
        assertEquals(Long.valueOf(0), Utility.getCacheSize());

        // With no setting, the quality is HIGH. "Low" maps to LOW, and an unrecognised value such
        // as "best" falls back to NORMAL.
        assertEquals(Utility.ImageQuality.HIGH, Utility.getImageQuality(mContext));
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("image_quality", "Low").commit();
        assertEquals(Utility.ImageQuality.LOW, Utility.getImageQuality(mContext));
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("image_quality", "best").commit();
        assertEquals(Utility.ImageQuality.NORMAL, Utility.getImageQuality(mContext));
    }

    @Test
    public void clipboardAndAssets() {
        Utility.copy(mContext, "copied words");
        // The text lands on the clipboard service, and a toast confirms the copy.
        assertEquals("copied words", ((android.text.ClipboardManager) mContext.getSystemService("clipboard")).getText().toString());
        assertEquals(mContext.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());
        // Trimming makes any surrounding whitespace in the stored values irrelevant.
        assertEquals("1", Utility.getRevision(mContext).trim());
        assertEquals("release", Utility.getTags(mContext).trim());
    }

    @Test
    public void addressRules() throws Exception {
        // A scheme-relative address gets http: added in front, and one that already has a scheme
        // is left alone.
        assertEquals("http://en.wikipedia.org/wiki/Seoul", RedirectUtil.filterUrl("//en.wikipedia.org/wiki/Seoul"));
        assertEquals("https://t.co/x", RedirectUtil.filterUrl("https://t.co/x"));
        // WebAddress adds http when no scheme is given and keeps the port, path and query.
        assertEquals("http://en.wikipedia.org/wiki/Seoul", new WebAddress("en.wikipedia.org/wiki/Seoul").toString());
        assertEquals("https://example.com:8080/a?b=c", new WebAddress("https://example.com:8080/a?b=c").toString());
        // Each input must throw ParseException. The AssertionError thrown if parsing succeeds is
        // not caught here, so it fails the test.
        for (String bad : new String[] {"http://", "market://details?id=x x", ""}) {
            try {
                new WebAddress(bad);
                throw new AssertionError(bad);
            } catch (ParseException expected) {
                // no host
            }
        }

        // Only a /404 path on a Twitter host marks a deleted tweet.
        assertTrue(TweetUtils.isDeleteTweetUrl("https://mobile.twitter.com/404"));
        assertFalse(TweetUtils.isDeleteTweetUrl("https://twitter.com/404x"));
        assertFalse(TweetUtils.isDeleteTweetUrl("https://example.com/404"));

        ServiceUrlMatcher matcher = new ServiceUrlMatcher();
        // The yfrog.us address maps to VideoExtender, while this yfrog.com address matches no
        // service.
        assertTrue(matcher.findService("https://www.yfrog.us/k2f/") instanceof VideoExtender);
        assertNull(matcher.findService("http://yfrog.com/k2f/more"));
    }

    @Test
    public void followsRelativeRedirectsAndStopsALoop() throws Exception {
        // /r/a is served by the "/r" context, because contexts match by path prefix. Its relative
        // Location "next/page" resolves against /r/a to /r/next/page, which has its own longer
        // context that answers 200.
        HttpServer server = TestSupport.server("/r", "302", "next/page", "/r/next/page", "200", "ok",
                "/loop", "302", "/loop");
        try {
            final List<String> hops = new ArrayList<>();
            assertEquals(TestSupport.url(server, "/r/next/page"),
                    RedirectUtil.getRedirectedUrl(TestSupport.url(server, "/r/a"), hops::add));
            // The callback receives each redirect target, here the single hop.
            assertEquals(Arrays.asList(TestSupport.url(server, "/r/next/page")), hops);
            // A self-redirect ends with null instead of looping forever, and so does a port that
            // nothing listens on.
            assertNull(RedirectUtil.getRedirectedUrl(TestSupport.url(server, "/loop"), hops::add));
            assertNull(RedirectUtil.getRedirectedUrl("http://127.0.0.1:1/", hops::add));
        } finally {
            server.stop(0);
        }
    }
}
