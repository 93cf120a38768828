/*
 * Stand-in for the NBP mobile ad view, which is not rebuilt here: a plain view that loads and
 * shows nothing.
 */
package com.nbpcorp.mobilead.sdk;

import android.content.Context;
import android.view.View;

public class MobileAdView extends View {

    private MobileAdListener mListener;
    private String mChannelId;
    private boolean mTest;

    public MobileAdView(Context context) {
        super(context);
    }

    public void setListener(MobileAdListener listener) {
        mListener = listener;
    }

    public void setChannelID(String channelId) {
        mChannelId = channelId;
    }

    public void setTest(boolean test) {
        mTest = test;
    }

    /** Loads nothing: no ad service is reached. */
    public void start() {
    }

    public void stop() {
    }

    public void destroy() {
        mListener = null;
    }
}
