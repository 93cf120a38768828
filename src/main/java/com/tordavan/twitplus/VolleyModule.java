/*
 * Dagger module for the RequestQueue. @Singleton makes the graph call provideRequestQueue once and
 * reuse that queue. The module keeps only the application context, so the queue holds no activity.
 */
package com.tordavan.twitplus;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * 앱의 하나뿐인 Volley RequestQueue를 제공하는 모듈
 */
@Module(library = true)
public class VolleyModule {

    private final Context mContext;

    public VolleyModule(Context context) {
        mContext = context.getApplicationContext();
    }

    @Provides @Singleton
    RequestQueue provideRequestQueue() {
        return Volley.newRequestQueue(mContext);
    }
}
