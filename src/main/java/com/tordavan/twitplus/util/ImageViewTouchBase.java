/*
 * Draws a bitmap through two combined matrices. mBaseMatrix fits and centers the bitmap and is
 * rebuilt for each new bitmap and each size change. mSuppMatrix holds the user's zoom and pan on
 * top of that. Every change merges the two through getImageViewMatrix and applies the result with
 * setImageMatrix. Zooming scales mSuppMatrix about a point, then center snaps the image back into
 * the view.
 */
package com.tordavan.twitplus.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 자체 행렬로 비트맵을 보여주는 ImageView. 배율 1은 뷰 안에 맞춰 가운데 놓은 크기이고, 그 위에
 * 사용자의 확대와 이동을 얹습니다
 */
public class ImageViewTouchBase extends ImageView {

    /** 뷰에 맞춘 기본 행렬 */
    private final Matrix mBaseMatrix = new Matrix();
    /** 사용자의 확대/이동 */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused output of getImageViewMatrix; callers get this same instance, so its contents change
     * on the next call.
     */
    private final Matrix mDisplayMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];

    /**
     * Bound to the thread that creates the view, which then runs every animated zoom frame.
     */
    private final Handler mHandler = new Handler();

    /** 확대 애니메이션 한 프레임의 간격 */
    private static final long FRAME_MS = 16;

    private Bitmap mBitmap;

    public ImageViewTouchBase(Context context) {
        super(context);
        // MATRIX scale type is needed, otherwise ImageView ignores setImageMatrix.
        setScaleType(ScaleType.MATRIX);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        mBitmap = bitmap;
        // A new bitmap drops the previous zoom and pan, so it starts at scale 1.
        mSuppMatrix.reset();
        fitBaseMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            fitBaseMatrix();
        }
    }

    /** 비트맵을 비율을 지켜 뷰 안에 맞추고 가운데 놓습니다 */
    private void fitBaseMatrix() {
        mBaseMatrix.reset();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (mBitmap != null && viewWidth > 0 && viewHeight > 0) {
            float w = mBitmap.getWidth();
            float h = mBitmap.getHeight();
            // A 400x200 bitmap in a 200x300 view gives min(0.5, 1.5) = 0.5, so it becomes 200x100,
            // moved down by (300 - 100) / 2 = 100.
            float scale = Math.min(viewWidth / w, viewHeight / h);
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
        }
        setImageMatrix(getImageViewMatrix());
    }

    protected Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }

    /** 뷰에 맞춘 크기에 대한 현재 배율 */
    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        // Reads only the X scale, since every scale applied in this class is uniform; the base fit
        // is excluded, so 1 means fitted.
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /** 뷰 좌표로 본 비트맵의 영역 */
    protected RectF getBitmapRect() {
        RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }

    /**
     * 뷰보다 작은 축은 가운데로, 큰 축은 가장자리가 뷰 안으로 들어오지 않게 옮깁니다
     */
    public void center(boolean horizontal, boolean vertical) {
        if (mBitmap == null) {
            return;
        }
        RectF rect = getBitmapRect();
        float deltaX = horizontal ? centerDelta(rect.left, rect.right, getWidth()) : 0;
        float deltaY = vertical ? centerDelta(rect.top, rect.bottom, getHeight()) : 0;
        panBy(deltaX, deltaY);
    }

    /**
     * An image spanning 50 to 150 in a 300 view is smaller, so delta = (300 - 100) / 2 - 50 = 50,
     * placing it at 100 to 200. An image spanning 20 to 520 gets -20, pulling its left edge back
     * to 0.
     */
    private static float centerDelta(float start, float end, int viewSize) {
        float size = end - start;
        if (size < viewSize) {
            return (viewSize - size) / 2f - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    protected void postTranslate(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
    }

    public void panBy(float dx, float dy) {
        postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    /** (x, y)를 중심으로 scale 배율로 확대/축소합니다 */
    public void zoomToPoint(float scale, float x, float y) {
        // Turns the absolute target into a factor relative to now: going from 2 to 3 posts 1.5.
        float deltaScale = scale / getScale();
        mSuppMatrix.postScale(deltaScale, deltaScale, x, y);
        center(true, true);
    }

    /** 뷰의 가운데를 중심으로 확대/축소합니다 */
    public void zoomTo(float scale) {
        zoomToPoint(scale, getWidth() / 2f, getHeight() / 2f);
    }

    /** (x, y)를 중심으로 durationMs 동안 scale 배율까지 확대/축소합니다 */
    public void zoomTo(final float scale, final float x, final float y, final float durationMs) {
        final float startScale = getScale();
        final long startTime = SystemClock.uptimeMillis();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                float t = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
                // A zero or negative duration jumps straight to scale; otherwise over 300 ms from
                // 1 to 2, the frame at t = 150 targets 1.5.
                float target = durationMs <= 0 ? scale : startScale + (scale - startScale) * (t / durationMs);
                zoomToPoint(target, x, y);
                if (t < durationMs) {
                    mHandler.postDelayed(this, FRAME_MS);
                }
            }
        });
    }
}
