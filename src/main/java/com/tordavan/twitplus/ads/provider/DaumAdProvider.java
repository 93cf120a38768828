/*
 * Wraps a Daum ad view as an AdProvider for a mediation custom banner event. getCustomAdView
 * builds the view and registers this object for its click, failure and load callbacks. Clicks
 * reach the mediation listener as a click plus leaving the app, and failures as a failed ad.
 * destroy unhooks the callbacks before destroying the view.
 */
package com.tordavan.twitplus.ads.provider;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.google.ads.mediation.customevent.CustomEventBannerListener;

public class DaumAdProvider extends AdProvider implements net.daum.adam.publisher.AdView.OnAdFailedListener,
    net.daum.adam.publisher.AdView.OnAdClickedListener, net.daum.adam.publisher.AdView.OnAdLoadedListener {

    public static final String PROVIDER_KEY = "daum";
    private static final String TAG = "DaumAdProvider";
    private net.daum.adam.publisher.AdView mAdView;

    public DaumAdProvider(CustomEventBannerListener listener) {
        super(listener);
    }

    /**
     * Unhooks all three callbacks from the current view so that a replaced or destroyed view can
     * no longer call into this provider. It does nothing before the first view exists.
     */
    private void clearListener() {
        if (mAdView != null) {
            mAdView.setOnAdClickedListener(null);
            mAdView.setOnAdFailedListener(null);
            mAdView.setOnAdLoadedListener(null);
        }
    }

    @Override
    public void OnAdClicked() {
        Log.d(TAG, "OnAdClicked");
        // The listener reference may yield null, so each callback checks it first and is otherwise
        // ignored.
        if (mListener.get() != null) {
            mListener.get().onClick();
            mListener.get().onLeaveApplication();
        }
    }

    @Override
    public void OnAdFailed(net.daum.adam.publisher.impl.AdError error, String message) {
        Log.d(TAG, "OnAdFailed : " + error);
        if (mListener.get() != null) {
            mListener.get().onFailedToReceiveAd();
        }
    }

    @Override
    public void OnAdLoaded() {
        Log.d(TAG, "OnAdLoaded");
    }

    @Override
    public void destroy() {
        Log.d(TAG, "destroy");
        clearListener();
        mAdView.destroy();
    }

    @Override
    public View getCustomAdView(Context context) {
        // The previous view, if there is one, is unhooked before the field is replaced.
        clearListener();
        Log.d(TAG, "getCustomAdView");

        mAdView = new net.daum.adam.publisher.AdView(context);
        // The client id is the meta-data entry net.daum.adam.ApiKey, read through the base class.
        mAdView.setClientId(getMetaData(context, "net.daum.adam.ApiKey"));
        mAdView.setOnAdClickedListener(this);
        mAdView.setOnAdFailedListener(this);
        mAdView.setOnAdLoadedListener(this);

        return mAdView;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        // Always returns false, because this provider never consumes an activity result.
        return false;
    }
}
