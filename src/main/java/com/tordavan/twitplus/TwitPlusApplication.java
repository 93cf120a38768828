package com.tordavan.twitplus;

import android.app.Application;

import dagger.ObjectGraph;

/**
 * 앱 전체에서 하나인 Dagger 그래프를 만들고 화면들에 주입해주는 Application
 */
public class TwitPlusApplication extends Application {

    private ObjectGraph mObjectGraph;

    @Override
    public void onCreate() {
        super.onCreate();
        mObjectGraph = ObjectGraph.create(new TwitplusModule(), new VolleyModule(this));
    }

    public void inject(Object object) {
        mObjectGraph.inject(object);
    }
}
