/*
 * Wraps an NBP MobileAdView as an AdProvider. getCustomAdView creates, configures and starts a new
 * view with this object as its listener. onReceive reports any code other than success to the
 * mediation listener as a failed ad. Replacing or destroying the view first unregisters the
 * listener and stops the view.
 */
package com.tordavan.twitplus.ads.provider;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.nbpcorp.mobilead.sdk.MobileAdListener;
import com.nbpcorp.mobilead.sdk.MobileAdView;

public class NbpAdProvider extends AdProvider implements MobileAdListener {

    public static final String PROVIDER_KEY = "nbp";
    private static final int ERROR_NO_ADS = 103;
    private static final int ERROR_SUCCESS = 0;
    private static final int ERROR_UNKNOWN = -1;
    private static final int ERROR_WAIT_FOR_APPROVAL = 104;
    private static final String TAG = "NbpAdProvider";
    private MobileAdView mAdView;

    public NbpAdProvider(CustomEventBannerListener listener) {
        super(listener);
    }

    /**
     * Unregistering and stopping the old view keeps it from sending results to this provider after
     * it is replaced.
     */
    private void detachView() {
        if (mAdView != null) {
            mAdView.setListener(null);
            mAdView.stop();
        }
    }

    @Override
    public void destroy() {
        detachView();
        mAdView.destroy();
    }

    @Override
    public View getCustomAdView(Context context) {
        detachView();
        mAdView = new MobileAdView(context);
        mAdView.setListener(this);

        mAdView.setChannelID("YOUR_NBP_CHANNEL_ID");
        mAdView.setTest(false);
        mAdView.start();

        return mAdView;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onReceive(int err) {
        Log.d(TAG, "onReceive err = " + err);
        // Only code 0 counts as success, and it triggers no callback. Any other code, such as 103,
        // is reported as a failure when a listener is available.
        if (err != ERROR_SUCCESS) {
            if (mListener.get() != null)
                mListener.get().onFailedToReceiveAd();
        }
    }
}
