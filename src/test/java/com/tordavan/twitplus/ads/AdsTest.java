/*
 * Tests the banner pieces. AdLifecycleHelper places an AdView, forwards activity results to the
 * provider tagged on it and tears down nested views. The house, Daum and NBP providers report
 * clicks, exits and failures to a CustomEventBannerListener. Each test gets a fresh AboutActivity
 * as its context and a listener that records every callback name in mCalls, so assertions compare
 * the order of calls. tearDown resets the ownership flag that the house-ad test sets.
 */
package com.tordavan.twitplus.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubView;
import com.tordavan.twitplus.AboutActivity;
import com.tordavan.twitplus.R;
import com.tordavan.twitplus.ads.provider.DaumAdProvider;
import com.tordavan.twitplus.ads.provider.HouseAdProvider;
import com.tordavan.twitplus.ads.provider.NbpAdProvider;
import com.tordavan.twitplus.billing.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * JUnit creates a new test object for each method, so every test has its own activity and call
     * list.
     */
    private final Activity mActivity = Robolectric.setupActivity(AboutActivity.class);
    private final List<String> mCalls = new ArrayList<>();
    private final CustomEventBannerListener mListener = new CustomEventBannerListener() {
        public void onClick() { mCalls.add("click"); }
        public void onLeaveApplication() { mCalls.add("leave"); }
        public void onFailedToReceiveAd() { mCalls.add("failed"); }
    };

    @After
    public void tearDown() {
        IabHelper.setOwnedForTest("remove_all_ads", false);
    }

    @Test
    public void helperAddsRoutesAndDestroysTheBanner() {
        // The banner is sized 320 by 52 density-independent pixels, converted with the screen
        // density and truncated; at density 2 that gives 640 by 104.
        AdLifecycleHelper helper = new AdLifecycleHelper();
        RelativeLayout container = new RelativeLayout(mActivity);
        helper.addBannerView(mActivity, container);
        AdView banner = (AdView) container.getChildAt(0);
        float density = mActivity.getResources().getDisplayMetrics().density;
        assertEquals((int) (320 * density), banner.getLayoutParams().width);
        assertEquals((int) (52 * density), banner.getLayoutParams().height);

        // mCalls later holding only "result 3" confirms that this call reached no provider.
        helper.onActivityResult(1, 2, null); // no provider tagged: dropped
        // The helper finds the provider through the R.string.ad_provider_tag tag on the banner.
        // This subclass records each result it receives before delegating.
        banner.setTag(R.string.ad_provider_tag, new DaumAdProvider(mListener) {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                mCalls.add("result " + requestCode);
                return super.onActivityResult(requestCode, resultCode, data);
            }
        });
        helper.onActivityResult(3, 0, null);
        assertEquals(Arrays.asList("result 3"), mCalls);

        // the mediation nests a MoPubView as the second view of its container
        FrameLayout mediation = new FrameLayout(mActivity);
        MoPubView moPub = new MoPubView(mActivity);
        moPub.addView(new View(mActivity));
        mediation.addView(new View(mActivity));
        mediation.addView(moPub);
        banner.addView(mediation);
        // Destroy empties that MoPubView and then removes every child of the banner.
        helper.onDestroy();
        assertEquals(0, moPub.getChildCount());
        assertEquals(0, banner.getChildCount());
        banner.addView(new View(mActivity));
        // A second onDestroy leaves the view added after the first one in place.
        helper.onDestroy();
        assertEquals(1, banner.getChildCount());

        // With "enable_ad" false, the helper adds no banner to the container.
        mActivity.getSharedPreferences("TwitPlus", Context.MODE_PRIVATE).edit().putBoolean("enable_ad", false).commit();
        ViewGroup none = new RelativeLayout(mActivity);
        new AdLifecycleHelper().addBannerView(mActivity, none);
        assertEquals(0, none.getChildCount());
    }

    @Test
    public void houseAdBuysAdRemoval() {
        HouseAdProvider house = new HouseAdProvider(mActivity, mListener);
        // The house ad is a LinearLayout whose first child shows the remove_ads label.
        LinearLayout view = (LinearLayout) house.getCustomAdView(mActivity);
        assertEquals(mActivity.getString(R.string.remove_ads), ((android.widget.TextView) view.getChildAt(0)).getText());

        // While the item is unowned, a tap reports a click and then leaving the app, opens the
        // purchase dialog and keeps the ad visible.
        view.performClick();
        assertEquals(Arrays.asList("click", "leave"), mCalls);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(View.VISIBLE, view.getVisibility());

        // Once the item is owned, a tap turns "enable_ad" off and hides the ad.
        IabHelper.setOwnedForTest("remove_all_ads", true);
        view.performClick();
        assertFalse(mActivity.getSharedPreferences("TwitPlus", Context.MODE_PRIVATE).getBoolean("enable_ad", true));
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void daumAndNbpForwardTheirCallbacks() throws Exception {
        DaumAdProvider daum = new DaumAdProvider(mListener);
        // The private mClientId field is read by reflection to check the id the provider
        // configures.
        net.daum.adam.publisher.AdView daumView = (net.daum.adam.publisher.AdView) daum.getCustomAdView(mActivity);
        Field clientId = daumView.getClass().getDeclaredField("mClientId");
        clientId.setAccessible(true);
        assertEquals("YOUR_DAUM_CLIENT_ID", clientId.get(daumView));
        // A click reports both click and leave, a failure reports failed, and a load reports
        // nothing.
        daum.OnAdClicked();
        daum.OnAdFailed(net.daum.adam.publisher.impl.AdError.NO_AD, "none");
        daum.OnAdLoaded();
        assertEquals(Arrays.asList("click", "leave", "failed"), mCalls);

        mCalls.clear();
        NbpAdProvider nbp = new NbpAdProvider(mListener);
        nbp.getCustomAdView(mActivity);
        // NBP forwards nothing for code 0 and reports a failure for code 103.
        nbp.onReceive(0);
        assertTrue(mCalls.isEmpty());
        nbp.onReceive(103);
        assertEquals(Arrays.asList("failed"), mCalls);
        // Both providers are released once the test is done.
        nbp.destroy();
        daum.destroy();
    }
}
