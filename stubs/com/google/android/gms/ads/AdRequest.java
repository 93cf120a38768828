/*
 * Stand-in for the Google Mobile Ads request, which is not rebuilt here: it only holds what the
 * builder was given.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    private final List<String> mTestDevices;
    private final List<String> mKeywords;

    private AdRequest(Builder builder) {
        mTestDevices = builder.mTestDevices;
        mKeywords = builder.mKeywords;
    }

    public static final class Builder {
        private final List<String> mTestDevices = new ArrayList<String>();
        private final List<String> mKeywords = new ArrayList<String>();

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public Builder addKeyword(String keyword) {
            mKeywords.add(keyword);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
