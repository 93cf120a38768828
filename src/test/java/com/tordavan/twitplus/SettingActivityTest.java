/*
 * Checks the settings screen that SettingActivity hosts in R.id.container: the summaries it shows,
 * what tapping its entries does, and how the ad-removal entry depends on the installer and on
 * IabHelper's ownership flag. Entries are tapped through the fragment's ListView, so the screen's
 * own click handling runs. Ad state is read back from the "enable_ad" flag in the "TwitPlus"
 * preferences. tearDown resets the ownership flag so that a later test does not start as an owner.
 */
package com.tordavan.twitplus;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.Preference;
import android.widget.ListView;

import com.tordavan.twitplus.billing.IabHelper;
import com.tordavan.twitplus.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Context mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Makes the screen see mounted external storage when it builds the download-folder summary
        // and file paths.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        IabHelper.setOwnedForTest("remove_all_ads", false);
    }

    private static SettingFragment launch() {
        // setup() takes the activity to resumed, so the fragment has built its preference list
        // before it is returned.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        return (SettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the entry in the screen's list, as a user would. */
    private static void click(SettingFragment fragment, String key) {
        // The fragment's root view is cast to ListView. Each adapter row is compared with the
        // Preference by identity, and only a matching row is clicked, so an unknown key taps
        // nothing.
        ListView list = (ListView) fragment.getView();
        Preference preference = fragment.findPreference(key);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
            }
        }
    }

    private boolean adsEnabled() {
        // Defaults to false, so a missing flag reads as ads off.
        return mApp.getSharedPreferences("TwitPlus", Context.MODE_PRIVATE).getBoolean("enable_ad", false);
    }

    @Test
    public void showsVersionCacheAndDownloadFolderAndClearsTheCache() throws Exception {
        File cache = new File(Utility.getCacheDirPath(), "sub");
        cache.mkdirs();
        // Placing the 3000-byte file in a subfolder checks that the size counts nested files.
        Files.write(new File(cache, "a.jpg").toPath(), new byte[3000]);

        SettingFragment fragment = launch();
        assertEquals("TwitPlus v1.0", fragment.findPreference("about.app_name_version").getTitle());
        String summary = fragment.findPreference("about.clear_image_cache").getSummary().toString();
        // The pattern accepts any single digit from 3 to 9, so the exact KB figure shown for 3000
        // bytes is not pinned down.
        assertTrue(summary, summary.matches(Utility.getCacheDirPath() + " \\([3-9] KB\\)"));
        assertEquals(Environment.getExternalStorageDirectory() + "/twitplus",
                fragment.findPreference("download_dir").getSummary());

        click(fragment, "about.clear_image_cache");
        assertFalse(new File(cache, "a.jpg").exists());
        assertEquals(mApp.getString(R.string.image_cache_cleared), ShadowToast.getTextOfLatestToast());
        // After clearing, the summary is rebuilt and reports zero.
        assertEquals(Utility.getCacheDirPath() + " (0 KB)", fragment.findPreference("about.clear_image_cache").getSummary());
    }

    @Test
    public void opensAboutOnTheFirstLaunchOnly() {
        // Each test starts with fresh app state, so the first launch opens AboutActivity. The
        // second launch shares that state and opens nothing.
        assertEquals(AboutActivity.class.getName(),
                shadowOf(launch().getActivity()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(launch().getActivity()).getNextStartedActivity());
    }

    @Test
    public void shareOptionsSwitchTheirAliases() {
        SettingFragment fragment = launch();
        PackageManager pm = mApp.getPackageManager();
        String[][] options = {{"option_enable_rt", "ReTweetActivityAlias"},
                {"option_enable_translate", "TextPreviewActivityAlias"},
                {"option_enable_reply_to_all", "ReplyToAllActivityAlias"}};
        for (String[] option : options) {
            // Each alias is a component in the app's own package.
            ComponentName alias = new ComponentName(mApp, "com.tordavan.twitplus." + option[1]);
            // Every option starts enabled: the first tap disables its alias component and the
            // second enables it again, as read back from the package manager.
            click(fragment, option[0]);
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alias));
            click(fragment, option[0]);
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias));
        }
    }

    @Test
    public void removeAdsEntryIsOnlyForStoreInstalls() {
        // With no installer recorded, the entry is absent.
        assertNull(launch().findPreference("remove_all_ads"));

        // Recording com.android.vending as the installer makes the entry appear, with ads still
        // on.
        mApp.getPackageManager().setInstallerPackageName(mApp.getPackageName(), "com.android.vending");
        SettingFragment fragment = launch();
        assertTrue(adsEnabled());
        assertNotNull(fragment.findPreference("remove_all_ads"));

        click(fragment, "remove_all_ads");
        // While the item is unowned, the tap opens a dialog and leaves ads on.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(adsEnabled());

        // already owned (7): the entry goes and ads stay off
        IabHelper.setOwnedForTest("remove_all_ads", true);
        // Once the item is owned, the same tap removes the entry and turns ads off.
        click(fragment, "remove_all_ads");
        assertNull(fragment.findPreference("remove_all_ads"));
        assertFalse(adsEnabled());
    }

    @Test
    public void anOwnedItemTurnsAdsOffAtLaunch() {
        mApp.getPackageManager().setInstallerPackageName(mApp.getPackageName(), "com.android.vending");
        // Setting ownership before launch makes the screen drop the entry and turn ads off
        // straight away.
        IabHelper.setOwnedForTest("remove_all_ads", true);
        assertNull(launch().findPreference("remove_all_ads"));
        assertFalse(adsEnabled());
    }
}
