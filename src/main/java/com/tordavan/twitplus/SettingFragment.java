/*
 * Builds the settings screen from the settings XML and handles taps on its entries: opening the
 * about screen, the market page or a share intent, clearing the image cache, switching activity
 * aliases on or off, and starting the ad-removal purchase. onCreate fills titles and defaults and
 * records the app version. Only when the app came from the market does it create mHelper and start
 * its asynchronous setup, whose callback queries inventory through mGotInventoryListener. Purchase
 * results return through onActivityResult into mHelper, which calls mPurchaseFinishedListener.
 * onDestroy disposes mHelper and nulls it, and every billing callback checks for that null.
 */
package com.tordavan.twitplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.FragmentActivity;
import android.support.v4.preference.PreferenceFragment;
import android.util.Log;

import com.tordavan.twitplus.billing.IabHelper;
import com.tordavan.twitplus.billing.IabResult;
import com.tordavan.twitplus.billing.Inventory;
import com.tordavan.twitplus.billing.Purchase;
import com.tordavan.twitplus.util.TweetUtils;
import com.tordavan.twitplus.util.Utility;
import com.androidquery.service.MarketService;

public class SettingFragment extends PreferenceFragment
{
    /**
     * Preference keys fetched with findPreference and matched in onPreferenceTreeClick.
     */
    private static final String APP_NAME_VERSION = "about.app_name_version";
    private static final String APP_CLEAR_CACHE = "about.clear_image_cache";
	/**
	 * Default-preferences key for the last versionCode seen by showHelpOnFirstLaunch; a missing
	 * value reads as 0, which marks a first launch.
	 */
	public static final String KEY_VERSION = "preferences_version";
	/**
	 * Opened when the "about.rate" entry is tapped.
	 */
	public static final String MARKET_LINK = "market://details?id=com.tordavan.twitplus";
    private static final String TAG = "SettingActivity";

    /**
     * Targets the component whose name is the package name plus "." plus name, so
     * "ReTweetActivityAlias" becomes "<package>.ReTweetActivityAlias". DONT_KILL_APP keeps the
     * running process alive across the change.
     */
    static void enableComponent(Context context, String name, boolean enabled)
    {
        ComponentName cn = new ComponentName(context, context.getPackageName() + "." + name);
        PackageManager pm = context.getPackageManager();
        if (enabled) {
            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {
            // Before disabling, clears the package's preferred-activity defaults so no stored
            // default choice among its activities survives the change.
            pm.clearPackagePreferredActivities(context.getPackageName());
            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Takes the post intent from TweetUtils and adds the recommendation text. If an activity
     * resolves it, it starts directly; otherwise a chooser is shown. Any exception while resolving
     * or starting ends in the cloud_error toast instead of a crash.
     */
    static void recommendTwitplus(Activity activity)
    {
        Intent intent = TweetUtils.getTwitterPostIntent(activity);
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_recommendation));
        PackageManager pm = activity.getPackageManager();
        try {
            ResolveInfo info = pm.resolveActivity(intent, 0);
            if (info == null) {
                intent.setClassName("", "");
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_recommendation)));
            } else {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            Utility.showLongToast(activity, activity.getString(R.string.cloud_error));
        }
    }

    final void removeBuyAdsPreference() {
        // The purchase entry's key is the SKU string itself, which is also what
        // onPreferenceTreeClick matches.
        Preference buyAd = findPreference(SKU_PREMIUM);
        getPreferenceScreen().removePreference(buyAd);
    }

    private void removePlayStoreReviewPreference() {
        Preference review = findPreference("about.rate");
        getPreferenceScreen().removePreference(review);
    }

	/**
	 * Stores the ad flag under "enable_ad" in the private "TwitPlus" preferences file, not in the
	 * default preferences used for KEY_VERSION; commit writes synchronously.
	 */
	final void setEnableAds(final boolean enabled) {
		SharedPreferences settings = getActivity().getSharedPreferences("TwitPlus", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("enable_ad", enabled);
		editor.commit();
	}

	/**
     * Records the current version and opens the about screen on first launch.
     * @return true if the current version is newer than the last recorded one
     */
    private boolean showHelpOnFirstLaunch() {
        boolean shown = false;
        try {
            int currentVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;

            FragmentActivity context = getActivity();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

            int lastVersion = preferences.getInt(KEY_VERSION, 0);

            // Example: versionCode 12 with stored 0 stores 12, opens AboutActivity and returns
            // true; stored 11 stores 12 and returns true without opening it; stored 12 returns
            // false.
            if (currentVersion > lastVersion) {
                // The current version is newer than last version.
                preferences.edit().putInt(KEY_VERSION, currentVersion).commit();
                if(lastVersion == 0){	// first launch
                	Intent intent = new Intent(context, AboutActivity.class);
                	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            		startActivity(intent);
                }
                shown = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, e);
        }

        return shown;
    }

    /**
     * Logs rather than crashes when no activity can handle the intent, such as a market: link on a
     * device without a market app.
     */
    private void startActivitySafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Activity not found", e);
        }
    }

    /**
     * Shows the cache path and its size in KB on the clear-cache entry. Integer division rounds
     * down, so 1500 bytes shows as 1 KB. Without mounted external storage the size reads "n/a" and
     * the cache is not measured.
     */
    private void updateCacheUsage()
    {
        String cacheSize = "n/a";
        Log.v(TAG, Environment.getExternalStorageState());
        String status = Environment.getExternalStorageState();
        if (status.compareTo(Environment.MEDIA_MOUNTED) == 0) {
            long bytes = Utility.getCacheSize();
            cacheSize = Long.toString(bytes / 1024);
        }
        Preference p = findPreference(APP_CLEAR_CACHE);
        p.setSummary(Utility.getCacheDirPath() + " (" + cacheSize + " KB)");
    }

    /*---------------------------------------------------------------
     * Google Play Billing Implementations
     -------------------------------------------------------------*/
    IabHelper mHelper;

    /**
     * Used both as the product id sent to billing and as the purchase entry's preference key.
     */
    private static final String SKU_PREMIUM = "remove_all_ads";

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    // Does the user have the premium upgrade?
    boolean mIsPremium;

    /**
     * Shows nothing once the host activity is finishing; the OK button only dismisses the dialog.
     */
    void alert(String message) {
    	if(!getActivity().isFinishing()) {
	        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
	        bld.setMessage(message);
	        bld.setNeutralButton("OK", null);
	        Log.d(TAG, "Showing alert dialog: " + message);
	        bld.create().show();
    	}
    }

    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    void setWaitScreen(boolean set) {
    }

 // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Does nothing after onDestroy has nulled mHelper. A failure with response 7 counts as an
        // item the user already owns: the purchase entry is removed and ads are turned off. Any
        // other failure shows an error dialog. On success only a SKU_PREMIUM purchase is acted on,
        // and in that branch the ad flag is not written.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            if(mHelper != null)
            {
            	if (result.isFailure()) {
            		if(result.getResponse() == 7) {
                        removeBuyAdsPreference();
            			setEnableAds(false);
                        Log.d(TAG, "already purchased item.");
            		} else {
	            		complain("Error purchasing: " + result);
	                    setWaitScreen(false);
            		}
        			return;
            	}

                Log.d(TAG, "Purchase successful.");

                if (purchase.getSku().equals(SKU_PREMIUM))
                {
                    // bought the premium upgrade!
                    Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
                    alert("Thank you for upgrading to premium!");
                    mIsPremium = true;
                    removeBuyAdsPreference();
                    setWaitScreen(false);
                }
            }
        }
    };

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Skipped once mHelper is null. A failed query shows an error and leaves the ad flag as it
        // was. On success, owning SKU_PREMIUM turns ads off and removes the purchase entry, and
        // otherwise ads are turned on, so each creation of the screen resets enable_ad from the
        // store's record.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            if(mHelper != null)
            {
	            if (result.isFailure()) {
	                complain("Failed to query inventory: " + result);
	                return;
	            }
	
	            Log.d(TAG, "Query inventory was successful.");

	            mIsPremium = inventory.hasPurchase(SKU_PREMIUM);
	            if(mIsPremium)
	            {
	            	setEnableAds(false);
	            	removeBuyAdsPreference();
	            }
	            else
	            {
	            	setEnableAds(true);
	            }
	            setWaitScreen(false);
	            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
            }
        }
    };
	/**
	 * Dispatches on the tapped entry's key and returns true for each key it handles, passing other
	 * keys to the superclass.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        boolean result = true;
        String key = preference.getKey();
        Activity activity = getActivity();

        if (key.compareTo(APP_NAME_VERSION) == 0) {
            Intent intent = new Intent(activity, AboutActivity.class);
            startActivity(intent);
        } else if (key.compareTo("about.rate") == 0) {
            startActivitySafely(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_LINK)));
        } else if (key.compareTo("about.recommend") == 0) {
            recommendTwitplus(activity);
        } else if (key.compareTo("about.moderater") == 0) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/moderator/#16/e=137de")));
        } else if (key.compareTo(APP_CLEAR_CACHE) == 0) {
            if (Utility.isExternalStorageAvailable()) {
                if (Utility.cleanupCacheDirectory()) {
                    updateCacheUsage();
                    Utility.showLongToast(activity, getString(R.string.image_cache_cleared));
                } else {
                    Utility.showLongToast(activity, getString(R.string.image_cache_clear_fail));
                }
            } else {
                Utility.showLongToast(activity, getString(R.string.ext_storage_not_avail));
            }
        } else if (key.compareTo(SKU_PREMIUM) == 0) {
            // A tap before the asynchronous setup has finished does nothing.
            if(mHelper.isSetupDone()) {
            	mHelper.launchPurchaseFlow(activity, SKU_PREMIUM, RC_REQUEST, mPurchaseFinishedListener);
            }
        } else if (key.startsWith("option_enable")) {
            SharedPreferences prefs = preference.getSharedPreferences();
            // Reads the value the checkbox has just stored, defaulting to true when unset. The
            // suffix picks the alias: "option_enable_rt" toggles ReTweetActivityAlias, and a
            // matching key with no listed suffix changes nothing.
            final boolean enabled = prefs.getBoolean(key, true);
            if (key.endsWith("rt")) {
                enableComponent(activity, "ReTweetActivityAlias", enabled);
            } else if (key.endsWith("translate")) {
                enableComponent(activity, "TextPreviewActivityAlias", enabled);
            } else if (key.endsWith("reply_to_all")) {
                enableComponent(activity, "ReplyToAllActivityAlias", enabled);
            }
        } else {
            result = super.onPreferenceTreeClick(screen, preference);
        }
        return result;
	}

    /**
     * Hands the result to mHelper first, so the flow started with RC_REQUEST can finish and reach
     * mPurchaseFinishedListener. Results the helper does not claim go to the superclass. With no
     * helper, every result is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult("+requestCode+","+resultCode+","+data);
        if (mHelper == null) return;

		// Pass on the activity result to the helper for handling
        if (mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data))
        {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
        else
        {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

	/**
	 * Starts a market version check, then loads the settings XML, which has to happen before any
	 * findPreference call below.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final FragmentActivity activity = getActivity();
        final MarketService ms = new MarketService(activity).level(0);
        ms.checkVersion();

        addPreferencesFromResource(R.xml.settings);

        Preference version = findPreference(APP_NAME_VERSION);
        version.setTitle(getString(R.string.app_name) + " v" + Utility.getVersion(activity));

        Preference language = findPreference("translate_language");
        // Uses the target language code both as the default and as the current text of the entry.
        language.setDefaultValue(Utility.getTargetLangCode(activity));
        ((EditTextPreference) language).setText(Utility.getTargetLangCode(activity));

        // In the edition that Utility.isTstoreEdition detects, the market review entry is removed.
        if (Utility.isTstoreEdition(activity)) {
            // TStore edition shouldn't have play store review preference
            removePlayStoreReviewPreference();
        }

        // The return value is unused; the call only records the version and may open the about
        // screen.
        showHelpOnFirstLaunch();

        // Set up in-app billing if the app was installed from the market.
        if(Utility.isInstalledFromMarket(activity))
        {
	        String encoded = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	        String base64EncodedPublicKey = encoded;

	        // Create the helper, passing it our context and the public key to verify signatures with
	        mHelper = new IabHelper(activity, base64EncodedPublicKey);

	        // enable debug logging (for a production application, you should set this to false).
	        mHelper.enableDebugLogging(false);

	        // Start setup. This is asynchronous and the specified listener
	        // will be called once setup completes.
	        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	            // On failure, shows an error and leaves mIsPremium and the ad flag unchanged. A
	            // null mHelper here means onDestroy ran while setup was pending, so the inventory
	            // query is skipped.
	            public void onIabSetupFinished(IabResult result)
	            {
	                if (!result.isSuccess()) {
	                    // Oh noes, there was a problem.
	                    complain("Problem setting up in-app billing: " + result);
	                    return;
	                }

	                // Have we been disposed of in the meantime? If so, quit.
	                if (mHelper == null) return;

	                // IAB is fully set up. Now, let's get an inventory of stuff we own.
	                Log.d(TAG, "Setup successful. Querying inventory.");
	                if(mHelper != null) mHelper.queryInventoryAsync(mGotInventoryListener);
	            }
	        });
        }
        else
        {
        	// Remove Ad Remover Button
        	removeBuyAdsPreference();
        }
    }

    /**
     * Nulling mHelper after dispose makes late billing callbacks and onActivityResult return
     * early.
     */
    @Override
    public void onDestroy()
    {
		super.onDestroy();
        if(mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    @Override
    public void onResume()
    {
        // Runs on every return to the screen, so the cache size and the download folder path stay
        // current.
        super.onResume();
        updateCacheUsage();
        Preference downloadDir = findPreference("download_dir");
        downloadDir.setSummary(Utility.getDownloadDirFullPath(getActivity()));
    }
}
