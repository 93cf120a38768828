/*
 * Hosts the settings screen: it inflates activity_setting and places a SettingFragment in its
 * container.
 */
package com.tordavan.twitplus;

import android.os.Bundle;

public class SettingActivity extends TrackedActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new SettingFragment())
                    .commit();
        }
    }
}
