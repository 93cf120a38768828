package com.tordavan.twitplus.service;

import android.content.Context;

import java.util.HashMap;

/**
 * 서비스 주소를 해석하는 확장기. ServiceUrlMatcher가 주소에서 뽑은 키를 setKey로 넘긴 뒤
 * APITask가 백그라운드에서 read를 부릅니다
 */
public abstract class Extender {

    public abstract HashMap read(Context context, String url);

    public abstract void setKey(String key);
}
