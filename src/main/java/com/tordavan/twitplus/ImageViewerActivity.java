/*
 * Fetches the image at the intent's data URI on an AsyncTask and shows it in a zoomable
 * ImageViewTouch. onCreate closes the screen at once when there is no URI. Otherwise
 * doInBackground downloads and decodes the bitmap off the main thread. onPostExecute then either
 * hands the bitmap to the view or shows the not_available_url toast and finishes. onDestroy passes
 * the task to Utility.cancelTaskInterrupt.
 */
package com.tordavan.twitplus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.github.kevinsawicki.http.HttpRequest;
import com.tordavan.twitplus.util.ImageViewTouch;
import com.tordavan.twitplus.util.Utility;

/**
 * 링크의 이미지를 확대/이동할 수 있게 보여주는 화면
 */
public class ImageViewerActivity extends TrackedActionBarActivity {

    private ImageViewTouch mImageView;

    private AsyncTask<String, Void, Bitmap> mLoadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        mImageView = (ImageViewTouch) findViewById(R.id.imageView);

        Uri uri = getIntent().getData();
        // On this path no task is created, so mLoadTask stays null.
        if (uri == null) {
            finish();
            return;
        }
        mLoadTask = new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... urls) {
                try {
                    HttpRequest request = Utility.newHttpRequestGet(urls[0]);
                    // A status other than 200, a body BitmapFactory cannot decode and a request
                    // exception all give null, which onPostExecute treats as failure.
                    return request.ok() ? BitmapFactory.decodeStream(request.stream()) : null;
                } catch (HttpRequest.HttpRequestException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap == null) {
                    Utility.showShortToast(ImageViewerActivity.this, R.string.not_available_url);
                    finish();
                } else {
                    mImageView.setImageBitmap(bitmap);
                }
            }
        };
        mLoadTask.execute(uri.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utility.cancelTaskInterrupt(mLoadTask);
    }
}
