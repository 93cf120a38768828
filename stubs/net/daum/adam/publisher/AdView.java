/*
 * Stand-in for the Daum Ad@m banner view, which is not rebuilt here: a plain view that loads and
 * shows nothing. It keeps its client id and listeners, which the ad service would call.
 */
package net.daum.adam.publisher;

import android.content.Context;
import android.view.View;

import net.daum.adam.publisher.impl.AdError;

public class AdView extends View {

    private String mClientId;
    private OnAdClickedListener mClickedListener;
    private OnAdFailedListener mFailedListener;
    private OnAdLoadedListener mLoadedListener;

    public AdView(Context context) {
        super(context);
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public void setOnAdClickedListener(OnAdClickedListener listener) {
        mClickedListener = listener;
    }

    public void setOnAdFailedListener(OnAdFailedListener listener) {
        mFailedListener = listener;
    }

    public void setOnAdLoadedListener(OnAdLoadedListener listener) {
        mLoadedListener = listener;
    }

    public void destroy() {
        mClickedListener = null;
        mFailedListener = null;
        mLoadedListener = null;
    }

    public interface OnAdClickedListener {
        void OnAdClicked();
    }

    public interface OnAdFailedListener {
        void OnAdFailed(AdError error, String message);
    }

    public interface OnAdLoadedListener {
        void OnAdLoaded();
    }
}
