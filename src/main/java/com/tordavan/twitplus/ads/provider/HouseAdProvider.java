/*
 * Shows a house ad that sells an ad-removal purchase through IabHelper. The constructor starts
 * billing setup. Once setup is done, a click on the inflated view launches the purchase flow and
 * reports the click to the mediation listener. The host must pass activity results to
 * onActivityResult so the helper can finish the purchase. After that, mPurchaseFinishedListener
 * stores enable_ad=false in the TwitPlus preferences and hides the view. destroy disposes the
 * helper and unhooks the click handler.
 */
package com.tordavan.twitplus.ads.provider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tordavan.twitplus.R;
import com.tordavan.twitplus.billing.IabHelper;
import com.tordavan.twitplus.billing.IabResult;
import com.tordavan.twitplus.billing.Purchase;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

public class HouseAdProvider extends AdProvider implements View.OnClickListener {

    public static final String PROVIDER_KEY = "housead";
    private static final String TAG = "NbpAdProvider";
    // SKUs for our products: the premium upgrade (non-consumable)
    private static final String SKU_PREMIUM = "remove_all_ads";
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    /**
     * IabHelper calls this when a purchase flow ends. Only a failure with response 7 or a
     * successful purchase of SKU_PREMIUM turns ads off, and any other failure just shows an error
     * dialog.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) {
                // 7: item already owned
                if(result.getResponse() == 7) {
                    setEnableAds(false); // black out advertisement view
                    Log.d(TAG, "already purchased item.");
                    // In the already-owned case the error dialog is still shown after ads are
                    // turned off.
                    complain("already purchased item ");
                } else {
                    complain("Error purchasing: " + result);
                }
                return;
            }

            Log.d(TAG, "Purchase successful.");

            // A successful purchase of any other SKU is only logged.
            if (purchase.getSku().equals(SKU_PREMIUM)) {
                Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
                setEnableAds(false); // black out advertisement view
            }
        }
    };

    private IabHelper mHelper;
    private LinearLayout mAdView;
    Activity mActivity;

    public HouseAdProvider(Activity activity, CustomEventBannerListener listener) {
        super(listener);
        mActivity = activity;

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(activity, base64EncodedPublicKey);

        mHelper.enableDebugLogging(false);

        // A failed setup is ignored here, and onClick checks isSetupDone before any purchase is
        // attempted.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    return;
                }

                Log.d(TAG, "Setup successful. Querying inventory.");
            }
        });
    }

    private void detachView() {
        if (mAdView != null) {
            mAdView.setOnClickListener(null);
        }
    }

    /**
     * Saves the value under enable_ad with commit, which writes synchronously, and then hides the
     * current ad view for either value. Callers in this class pass only false.
     */
    final void setEnableAds(boolean value) {
        SharedPreferences sharedPrefs = mActivity.getSharedPreferences(
                "TwitPlus",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("enable_ad", value);
        editor.commit();

        mAdView.setVisibility(View.GONE);
    }

    /**
     * Shows a dialog whose single OK button just dismisses it.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(mActivity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    @Override
    public void destroy() {
        // The helper and activity references are released first, and then detachView removes the
        // click handler from the current view.
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
        mActivity = null;

        detachView();
    }

    @Override
    public View getCustomAdView(Context context) {
        // A view inflated earlier loses its click handler before the field points to the new one.
        detachView();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAdView = (LinearLayout) inflater.inflate(R.layout.adview, null, false);
        mAdView.setOnClickListener(this);
        return mAdView;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to IabHelper and returns its answer unchanged.
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
            // Clicks made before billing setup is done are ignored: no purchase starts and no
            // mediation callback is sent.
            if (mHelper.isSetupDone()) {
                mHelper.launchPurchaseFlow(mActivity, SKU_PREMIUM, RC_REQUEST, mPurchaseFinishedListener);

                // perform custom event for google admob
                if (mListener.get() != null) {
                    // Reported as a click that leaves the app, the same way DaumAdProvider reports
                    // its clicks.
                    mListener.get().onClick();
                    mListener.get().onLeaveApplication();
                }
            }
    }
}
