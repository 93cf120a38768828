/*
 * Stand-in for the MoPub banner view, which is not rebuilt here: a plain view group that loads
 * nothing. destroy() drops its content.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    public MoPubView(Context context) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
    }
}
