/*
 * Launches the activity the manifest marks MAIN/LAUNCHER and prints what it shows instead of
 * asserting anything. It resolves that activity through the package manager and builds it with
 * setup(). Then it prints the class and title, each preference title and summary from the
 * PreferenceFragment in R.id.container, and any activity started along the way.
 */
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.FragmentActivity;
import android.support.v4.preference.PreferenceFragment;

import com.tordavan.twitplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher would (MAIN/LAUNCHER from the manifest) and prints its screen.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Requires a MAIN/LAUNCHER entry in the manifest; launcher must not be null.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // Makes the intent explicit so the built activity receives what the launcher would send.
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();

        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        // Assumes the launcher activity is a FragmentActivity with a PreferenceFragment in
        // R.id.container; otherwise the casts throw.
        PreferenceFragment settings = (PreferenceFragment) ((FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.container);
        PreferenceScreen screen = settings.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference preference = screen.getPreference(i);
            System.out.println("  " + preference.getTitle()
                    + (preference.getSummary() == null ? "" : "  [" + preference.getSummary() + "]"));
        }
        // Only the first activity started during setup is read.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("== then opens " + next.getComponent().getShortClassName());
        }
    }
}
