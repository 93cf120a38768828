/*
 * Resolves a link from the launching intent and hands it to the screen that can show it. onCreate
 * starts a SelectorTask. On a background thread the task makes the URL fully qualified and follows
 * its redirects, showing each hop in the status TextView. Back on the main thread, it asks
 * ServiceUrlMatcher for an Extender. Text, image and video extenders open TextPreviewActivity,
 * ImageViewerActivity or MovieViewActivity; valid URLs with no match open through a browsable
 * ACTION_VIEW intent. Each outcome of onPostExecute finishes this activity, and onStop cancels the
 * task if it has not finished.
 */
package com.tordavan.twitplus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.tordavan.twitplus.service.Extender;
import com.tordavan.twitplus.service.ImageExtender;
import com.tordavan.twitplus.service.ServiceUrlMatcher;
import com.tordavan.twitplus.service.TextExtender;
import com.tordavan.twitplus.service.VideoExtender;
import com.tordavan.twitplus.util.ParseException;
import com.tordavan.twitplus.util.RedirectUtil;
import com.tordavan.twitplus.util.TweetUtils;
import com.tordavan.twitplus.util.Utility;
import com.tordavan.twitplus.util.WebAddress;

import javax.inject.Inject;

/**
 * url을 해석해서 적절한 액티비티로 넘겨주는 액티비티입니다
 */
public class PreviewSelectorActivity extends ProgressBaseActivity {


    protected static final String TAG = "PreviewSelectorActivity";

    @Inject ServiceUrlMatcher mServiceUrlMatcher;

    private String mUrl;

    /**
     * 웹에 request를 날려  유효한 url을 구하는 Task
     */
    static class SelectorTask extends AsyncTask<String, String, String> {

        private TextView mStatus;
        private ServiceUrlMatcher mServiceUrlMatcher;
        /**
         * Final URL after redirects; it is set on the background thread and also returned to
         * onPostExecute.
         */
        String mUrl;

        private Activity mActivity;

        public SelectorTask(Activity activity, TextView status, ServiceUrlMatcher serviceUrlMatcher) {
            mActivity = activity;
            mStatus = status;
            mServiceUrlMatcher = serviceUrlMatcher;
        }
        /**
         * url이 위키백과등 http:를 생략한 url이라면 수정해주는 함수
         */
        private String getQualifiedUrl(String url) {
            // Filtering runs before parsing; when WebAddress cannot parse the filtered string, it
            // is used as it is instead of failing the task.
            url = RedirectUtil.filterUrl(url);
            try {
                WebAddress web = new WebAddress(url);
                return web.toString();
            } catch (ParseException e) {
                return url;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String url =  params[0];
            Log.d(TAG, "url = " + url);
            url = getQualifiedUrl(url);
            // Each redirect hop is published as progress, so onProgressUpdate shows the current
            // URL on the main thread; onPostExecute treats a null return as an unavailable URL.
            mUrl = RedirectUtil.getRedirectedUrl(url,
                    new Utility.OnUrlRedirect() {
                        @Override
                        public void OnUrlRedirect(String url) {
                            publishProgress(url);
                        }
                    });
            return mUrl;
        }

        @Override
        protected void onCancelled() {
            Log.d(TAG, "onCancelled");
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String url) {
            Log.d(TAG, "onPostExecute  url = " + url);
            if (url == null) {
                Utility.showShortToast(mActivity, R.string.not_available_url);
                mActivity.finish();
            }
            else {
                Extender extender = mServiceUrlMatcher.findService(url);
                if (extender == null) {
                    // With no matching service, a deleted-tweet URL only adds a toast and still
                    // opens in the browser below, while an invalid URL ends the activity without
                    // opening anything.
                    if (TweetUtils.isDeleteTweetUrl(url)) {
                        Utility.showShortToast(mActivity, R.string.deleted_tweet);
                    }
                    else if (!Utility.isValidUrl(url)){
                        Utility.showShortToast(mActivity, mActivity.getString(R.string.unrecognized_url, url));
                        mActivity.finish();
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    mActivity.startActivity(intent);
                    mActivity.finish();
                }
                else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The extender's kind picks the target activity, and the redirected URL, not
                    // the original one, is passed as the data.
                    if (extender instanceof TextExtender) {
                         intent.setClass(mActivity, TextPreviewActivity.class);
                    }
                    else if (extender instanceof ImageExtender) {
                       intent.setClass(mActivity, ImageViewerActivity.class);
                    }
                    else if (extender instanceof VideoExtender) {
                        intent.setClass(mActivity, MovieViewActivity.class);
                    }
                    intent.setData(Uri.parse(url));
                    try {
                        mActivity.startActivity(intent);
                    }
                    catch (ActivityNotFoundException e) {
                        Utility.showShortToast(mActivity, R.string.notfound_youtubeplayer);
                    }
                    mActivity.finish();
                    super.onPostExecute(url);
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... progresses) {
            // Each publishProgress call passes one URL, so only the first entry is shown.
            mStatus.setText(progresses[0]);
            super.onProgressUpdate(progresses);
        }
    }

    SelectorTask mSelectorTask;

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the closing transition uses trans_still as the enter
        // animation and no exit animation.
        overridePendingTransition(R.anim.trans_still, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // pleaseWait comes from the layout that ProgressBaseActivity.onCreate sets, so that call
        // has to come first.
        final TextView status = (TextView) findViewById(R.id.pleaseWait);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null) {
            finish();
        }
        else {
            mUrl = uri.toString();
            // The static task cannot reach the activity's fields, so it gets the matcher here; the
            // field was injected during super.onCreate.
            mSelectorTask = new SelectorTask(this, status, mServiceUrlMatcher);
            mSelectorTask.execute(mUrl);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // A task still pending or running is cancelled when the screen stops, so redirect lookups
        // do not go on after the user leaves.
        if (mSelectorTask != null && mSelectorTask.getStatus() != AsyncTask.Status.FINISHED) {
            Utility.cancelTaskInterrupt(mSelectorTask);
        }
    }
}
