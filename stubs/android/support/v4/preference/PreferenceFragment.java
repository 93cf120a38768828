/*
 * Stand-in for the support-v4 PreferenceFragment library, which no registry serves: a support-v4
 * Fragment that shows a preference screen in a list. Written from its callers (SettingFragment);
 * it drives the framework's android.preference classes through PreferenceManager's hidden members.
 */
package android.support.v4.preference;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class PreferenceFragment extends Fragment {

    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager mPreferenceManager;
    private ListView mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferenceManager = new PreferenceManager(getActivity(), FIRST_REQUEST_CODE);
        try {
            Field listener = PreferenceManager.class.getDeclaredField("mOnPreferenceTreeClickListener");
            listener.setAccessible(true);
            listener.set(mPreferenceManager, new PreferenceManager.OnPreferenceTreeClickListener() {
                @Override
                public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
                    return PreferenceFragment.this.onPreferenceTreeClick(screen, preference);
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bare ListView is built in code, whereas the framework's PreferenceFragment inflates a
        // layout that holds its list.
        mList = new ListView(getActivity());
        mList.setId(android.R.id.list);
        return mList;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No saved preference state is restored here, unlike the framework's PreferenceFragment,
        // which restores the screen's hierarchy state from the saved bundle.
        bindPreferences();
    }

    @Override
    public void onStop() {
        super.onStop();
        call("dispatchActivityStop", new Class<?>[0]);
    }

    @Override
    public void onDestroyView() {
        mList = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        call("dispatchActivityDestroy", new Class<?>[0]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        call("dispatchActivityResult", new Class<?>[] {int.class, int.class, Intent.class},
                requestCode, resultCode, data);
    }

    public void addPreferencesFromResource(int preferencesResId) {
        PreferenceScreen screen = mPreferenceManager.inflateFromResource(getActivity(), preferencesResId,
                getPreferenceScreen());
        if ((Boolean) call("setPreferences", new Class<?>[] {PreferenceScreen.class}, screen)) {
            // Binds at once, whereas the framework's PreferenceFragment posts the binding to its
            // handler.
            bindPreferences();
        }
    }

    public Preference findPreference(CharSequence key) {
        return mPreferenceManager == null ? null : mPreferenceManager.findPreference(key);
    }

    public PreferenceScreen getPreferenceScreen() {
        return (PreferenceScreen) call("getPreferenceScreen", new Class<?>[0]);
    }

    /**
     * Called when an entry is clicked. Returning false lets the preference do what it does by
     * itself (a checkbox has already toggled, a dialog preference opens, an intent starts).
     */
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        return false;
    }

    private void bindPreferences() {
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null && mList != null) {
            screen.bind(mList);
        }
    }

    /** Calls one of PreferenceManager's package-private members. */
    private Object call(String name, Class<?>[] types, Object... args) {
        try {
            Method method = PreferenceManager.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(mPreferenceManager, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
