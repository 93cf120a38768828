/*
 * Stand-in for the in-app billing helper: billing is not rebuilt here, no store is reached, and it
 * answers unpaid. Setup succeeds, the inventory owns nothing, and a purchase flow ends with a
 * failure (not paid). Only a test's own call to setOwnedForTest marks an item owned;
 * after that the inventory holds it and a purchase of it answers "already owned" (7).
 */
package com.tordavan.twitplus.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {

    public static final int RESULT_OK = 0;
    public static final int RESULT_OWNED = 7;
    public static final int RESULT_NOT_PAID = -1;

    private static final Set<String> sOwnedForTest = new HashSet<String>();

    private boolean mSetupDone = false;
    private boolean mDisposed = false;
    private int mRequestCode = -1;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: marks an item owned (or not) for every helper. */
    public static void setOwnedForTest(String sku, boolean owned) {
        if (owned) {
            sOwnedForTest.add(sku);
        } else {
            sOwnedForTest.remove(sku);
        }
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        mSetupDone = !mDisposed;
        listener.onIabSetupFinished(mSetupDone
                ? new IabResult(RESULT_OK, "ready")
                : new IabResult(RESULT_NOT_PAID, "disposed"));
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "inventory read"),
                new Inventory(sOwnedForTest));
    }

    /** No store is shown: the flow ends at once, unpaid. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        mRequestCode = requestCode;
        if (sOwnedForTest.contains(sku)) {
            listener.onIabPurchaseFinished(new IabResult(RESULT_OWNED,
                    "owned"), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(RESULT_NOT_PAID, "not paid"), null);
        }
    }

    /** Takes only the request code of its own purchase flow. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return !mDisposed && requestCode == mRequestCode;
    }

    public void dispose() {
        mDisposed = true;
        mSetupDone = false;
    }
}
