/*
 * Runs Robolectric tests of the image viewer, the text preview and the zoomable ImageViewTouch.
 * The viewer test serves a PNG from a local HTTP server, checks that the decoded bitmap reaches
 * the view, then opens an address the server was not given and expects a toast and a finishing
 * activity. The preview test stores the text_size preference before building its activity and
 * checks the size in pixels. The gesture tests build a 200×100 view around a 100×100 bitmap with
 * fitted(), drive it with hand-made MotionEvents and key calls, and read the outcome through
 * getScale() and getBitmapRect().
 */
package com.tordavan.twitplus.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tordavan.twitplus.AboutActivity;
import com.tordavan.twitplus.ImageViewerActivity;
import com.tordavan.twitplus.R;
import com.tordavan.twitplus.TestSupport;
import com.tordavan.twitplus.TextPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    @Test
    public void imageViewerShowsTheLinkedImageOrGivesUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The width 64 is the value checked after loading.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        // ISO-8859-1 maps each byte 0–255 to exactly one char and back, so the binary PNG survives
        // being carried as a String.
        HttpServer server = TestSupport.server("/img.png", "200", new String(png.toByteArray(), StandardCharsets.ISO_8859_1));
        try {
            final ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(TestSupport.url(server, "/img.png")))).setup().get();
            final ImageViewTouch image = (ImageViewTouch) viewer.findViewById(R.id.imageView);
            // Polls instead of reading the drawable right after setup(); the cast below relies on
            // the view then holding a BitmapDrawable.
            TestSupport.waitUntil(() -> image.getDrawable() != null);
            assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

            final ImageViewerActivity broken = Robolectric.buildActivity(ImageViewerActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(TestSupport.url(server, "/missing.png")))).setup().get();
            // A path the server was not set up for must end the viewer and leave not_available_url
            // as the latest toast.
            TestSupport.waitUntil(() -> broken.isFinishing());
            assertEquals(broken.getString(R.string.not_available_url), ShadowToast.getTextOfLatestToast());
        } finally {
            // In finally, so a failed assertion still shuts the server down; 0 means no grace
            // delay.
            server.stop(0);
        }
    }

    @Test
    public void textPreviewShowsSharedTextAtTheSetSize() {
        // The value is stored as a String, and commit() writes before returning, so it is in place
        // when the activity reads it during setup().
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("text_size", "21").commit();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared words");
        TextView text = (TextView) Robolectric.buildActivity(TextPreviewActivity.class, send).setup().get()
                .findViewById(R.id.previewText);
        assertEquals("shared words", text.getText().toString());
        // getTextSize() is in pixels: 21 sp times scaledDensity, so at a scaledDensity of 2 the
        // expected size is 42 px.
        assertEquals(21f * text.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);
    }

    /** A 100×100 image in a 200×100 view: fitted at scale 1 to [50, 0, 150, 100]. */
    private static ImageViewTouch fitted() {
        // AboutActivity only supplies a context; the view is never added to its layout.
        ImageViewTouch view = new ImageViewTouch(Robolectric.setupActivity(AboutActivity.class));
        // Laid out by hand since it is never attached; the 100-high bitmap fills the 100-high view
        // at scale 1 and is centered across the width, (200 − 100) / 2 = 50.
        view.layout(0, 0, 200, 100);
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        return view;
    }

    private static void assertRect(ImageViewTouch view, float left, float top, float right, float bottom) {
        RectF rect = view.getBitmapRect();
        // The rect's text is the failure message, so a mismatch shows all four edges.
        assertEquals(rect.toString(), left, rect.left, 0.01f);
        assertEquals(rect.toString(), top, rect.top, 0.01f);
        assertEquals(rect.toString(), right, rect.right, 0.01f);
        assertEquals(rect.toString(), bottom, rect.bottom, 0.01f);
    }

    private static void touch(ImageViewTouch view, long down, long at, int action, float x, float y) {
        // down is the gesture's start time and at the event's own time; the timing between them
        // decides what counts as a tap.
        view.onTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
    }

    private static void tap(ImageViewTouch view, long t, float x, float y) {
        touch(view, t, t, MotionEvent.ACTION_DOWN, x, y);
        // The up follows 50 ms after the down, within the platform's tap timeout.
        touch(view, t, t + 50, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void gesturesZoomPanAndClick() {
        ImageViewTouch view = fitted();
        assertRect(view, 50, 0, 150, 100);
        // An array, because the lambda may only capture an effectively final local.
        final int[] clicks = {0};
        view.setOnClickListener(v -> clicks[0]++);
        long t = SystemClock.uptimeMillis();

        // Two taps 100 ms apart at the same point make a double tap.
        tap(view, t, 60, 50);
        tap(view, t + 100, 60, 50);
        // Advances the paused main looper by 600 ms so the posted zoom work and the single-tap
        // confirmation window run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(3f, view.getScale(), 0.001f);
        RectF zoomed = view.getBitmapRect();
        // At scale 3 the bitmap is 300×300, larger than the view both ways, so it covers the whole
        // view.
        assertTrue(zoomed.left <= 0 && zoomed.right >= 200 && zoomed.top <= 0 && zoomed.bottom >= 100);
        assertEquals(0, clicks[0]);

        t += 1000;
        // A drag from x 100 to x 60 is 40 px to the left, and the bitmap's left edge must follow
        // it by the same 40.
        touch(view, t, t, MotionEvent.ACTION_DOWN, 100, 50);
        touch(view, t, t + 20, MotionEvent.ACTION_MOVE, 60, 50);
        touch(view, t, t + 40, MotionEvent.ACTION_UP, 60, 50);
        assertEquals(zoomed.left - 40, view.getBitmapRect().left, 0.001f);

        float left = view.getBitmapRect().left;
        // The key event may be null here; before setEnableTrackballScroll(true) DPAD_LEFT moves
        // nothing.
        view.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        assertEquals(left, view.getBitmapRect().left, 0.001f);
        view.setEnableTrackballScroll(true);
        view.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        // Once enabled, DPAD_LEFT moves the image 20 px to the right.
        assertEquals(left + 20, view.getBitmapRect().left, 0.001f);

        t += 1000;
        // A second double tap at scale 3 brings the view back to scale 1 and the original fit.
        tap(view, t, 60, 50);
        tap(view, t + 100, 60, 50);
        assertEquals(1f, view.getScale(), 0.001f);
        assertRect(view, 50, 0, 150, 100);

        // A lone tap becomes a click only after the double-tap window closes, hence the 400 ms
        // idle before counting.
        tap(view, t + 1000, 60, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1, clicks[0]);
    }

    private static void pinch(ImageViewTouch view, long down, int action, float... xy) {
        // xy holds x, y pairs, one per pointer.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids equal indices, so each finger keeps its id across the down, pointer-down and
            // move events.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        // Every event gets the same down time and an event time 10 ms later; x and y precision are
        // 1 and the source is the touchscreen.
        view.onTouchEvent(MotionEvent.obtain(down, down + 10, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    @Test
    public void pinchZoomsAboutItsFocus() {
        ImageViewTouch view = fitted();
        long t = SystemClock.uptimeMillis();
        pinch(view, t, MotionEvent.ACTION_DOWN, 0, 20);
        // Pointer index 1 shifted into the action adds the second finger at (300, 20): span 300,
        // focus x 150.
        pinch(view, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 20, 300, 20);
        // Span grows to 640 about the same focus (150, 20).
        pinch(view, t, MotionEvent.ACTION_MOVE, -170, 20, 470, 20); // the pinch begins
        // 1280 / 640 = 2. Vertically y 20 stays put: top 20 − 20×2 = −20, bottom 20 + 80×2 = 180;
        // the 200-wide bitmap now matches the view's width and spans 0 to 200.
        pinch(view, t, MotionEvent.ACTION_MOVE, -490, 20, 790, 20); // and doubles its span
        assertEquals(2f, view.getScale(), 0.001f);
        assertRect(view, 0, -20, 200, 180);

        view = fitted(); // one finger still: the focus moves, and the pinch still scales
        pinch(view, t, MotionEvent.ACTION_DOWN, 0, 20);
        pinch(view, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 20, 300, 20);
        // Spans 340 then 680, ratio 2, while the focus shifts from x 170 to x 340.
        pinch(view, t, MotionEvent.ACTION_MOVE, 0, 20, 340, 20);
        pinch(view, t, MotionEvent.ACTION_MOVE, 0, 20, 680, 20);
        assertEquals(2f, view.getScale(), 0.001f);
    }

    @Test
    public void zoomKeepsTheFocusPointAndCenterKeepsEdgesInTheView() {
        ImageViewTouch view = fitted();
        // Horizontally x 100 is the bitmap's middle, so it spans 100 − 50×2 = 0 to 200.
        view.zoomToPoint(2f, 100, 25);
        // about y = 25 the top goes to -25 (about the middle it would be -50)
        assertRect(view, 0, -25, 200, 175);

        // After the pan the top sits at −25 + 60 = 35 and the left at 30; center(true, true) pulls
        // both edges back to 0.
        view.panBy(30, 60);
        view.center(true, true);
        assertRect(view, 0, 0, 200, 200);
        // Moves the rect to −500, −500, −300, −300.
        view.panBy(-500, -500);
        // Only the vertical argument is true: x stays at −500, and the 200-high bitmap moves down
        // until its bottom meets the view's bottom at 100.
        view.center(false, true);
        assertRect(view, -500, -100, -300, 100);

        view.zoomTo(0.5f);
        // The 100×100 fit becomes 50×50, centered: (200 − 50) / 2 = 75 and (100 − 50) / 2 = 25.
        assertRect(view, 75, 25, 125, 75);
    }
}
