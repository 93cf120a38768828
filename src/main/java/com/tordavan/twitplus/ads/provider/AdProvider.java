/*
 * Abstract base for a custom banner. Subclasses supply the ad view, its teardown and
 * activity-result handling. The base keeps the mediation listener and reads manifest meta-data for
 * them.
 */
package com.tordavan.twitplus.ads.provider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.ads.mediation.customevent.CustomEventBannerListener;

import java.lang.ref.WeakReference;

/**
 * 광고 미디에이션이 요청하는 커스텀 배너의 기반. 리스너는 약한 참조로 가지고 있습니다
 */
public abstract class AdProvider {

    /**
     * Weak, so the provider does not keep the listener alive; subclasses must check get() for null
     * before each use.
     */
    protected final WeakReference<CustomEventBannerListener> mListener;

    public AdProvider(CustomEventBannerListener listener) {
        mListener = new WeakReference<CustomEventBannerListener>(listener);
    }

    public abstract void destroy();

    public abstract View getCustomAdView(Context context);

    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 앱 매니페스트의 meta-data 값. 없으면 null
     */
    protected String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An app with no meta-data block has a null Bundle, hence the check; a missing key
            // also yields null.
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
