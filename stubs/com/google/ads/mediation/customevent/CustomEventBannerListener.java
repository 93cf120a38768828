/*
 * Stand-in for the ad mediation's custom banner listener, which is not rebuilt here.
 */
package com.google.ads.mediation.customevent;

public interface CustomEventBannerListener {

    void onClick();

    void onLeaveApplication();

    void onFailedToReceiveAd();
}
