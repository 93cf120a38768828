package com.tordavan.twitplus;

import com.squareup.otto.Bus;

/**
 * 앱 전체에서 하나인 Otto 버스
 */
public final class BusProvider {

    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
