/*
 * Creates a mediated banner AdView, attaches it to a container supplied by the caller, and passes
 * the hosting activity's lifecycle on to it. addBannerView builds and loads the banner and keeps
 * it in mAdView. onActivityResult forwards results to the AdProvider stored in that view's tag.
 * onDestroy tears down a nested MoPub view, then the banner itself, and clears mAdView so that
 * later calls do nothing.
 */
package com.tordavan.twitplus.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tordavan.twitplus.Logging;
import com.tordavan.twitplus.R;
import com.tordavan.twitplus.ads.provider.AdProvider;
import com.tordavan.twitplus.util.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubView;

public class AdLifecycleHelper {

    private static final String TAG = "AdLifecycleHelper";

    /**
     * Stays null until addBannerView adds a banner, and becomes null again after onDestroy.
     */
    private AdView mAdView = null;

    private RelativeLayout.LayoutParams getLayoutParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);

    }

    private String getAdMediationId() {
        return "YOUR_AD_UNIT_ID";
    }

    // MoPub views nested inside the mediation container are not destroyed by AdView itself
    private void propagateDestroy(AdView adView) {
        // Only the first child of the AdView is treated as the mediation container, and only that
        // container's child at index 1 is checked for a MoPub view.
        if (adView != null && adView.getChildCount()!=0) {
            ViewGroup adContainer = (ViewGroup) adView.getChildAt(0);
            if (adContainer.getChildCount()>= 1) {
                View customAd = adContainer.getChildAt(1);

                if (customAd instanceof MoPubView) {
                    ((MoPubView) customAd).destroy();
                    return;
                }
            }
        }
    }

    public void addBannerView(Activity activity, ViewGroup contentContainer) {
        // Nothing is added when the container is null or ads are turned off, and mAdView is then
        // left as it was.
        if (contentContainer != null && Utility.isAdsEnabled(activity)) {
            float density = activity.getResources().getDisplayMetrics().density;

            AdView adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getAdMediationId());
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("YOUR_TEST_DEVICE_ID");
            builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
            AdRequest adRequest = builder.build();

            adView.loadAd(adRequest);
            // The 320 by 52 dp banner size is converted to pixels with the screen density, and the
            // cast truncates. At density 2.0 the view is 640 by 104 px, and at 1.5 it is 480 by 78
            // px.
            contentContainer.addView(adView, getLayoutParams((int)(320.0f * density), (int)(52.0f * density)));
            mAdView = adView;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        if (mAdView == null) {
            return;
        }
        // The provider serving this banner is read from the view's tag under the ad_provider_tag
        // key, and if nothing is stored there the result is dropped.
        AdProvider provider = (AdProvider)mAdView.getTag(R.string.ad_provider_tag);
        if (provider != null) {
            provider.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onCreate() {
        if (Logging.DEBUG_UI)
            Log.d(TAG, "onCreate");
    }

    public void onDestroy() {
        if (mAdView != null) {
            if (Logging.DEBUG_UI)
                Log.d(TAG, "destroy");
            // The nested MoPub view is handled while the AdView still holds its children, and only
            // then is the AdView destroyed. Nulling the field turns repeated onDestroy calls into
            // no-ops.
            propagateDestroy(mAdView);
            mAdView.destroy();
            mAdView = null;
        }
    }
}
