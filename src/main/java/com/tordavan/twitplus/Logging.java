/*
 * A non-instantiable holder for the constant flag DEBUG_UI, which is false.
 */
package com.tordavan.twitplus;

/**
 * 디버그 로그 스위치
 */
public final class Logging {

    public static final boolean DEBUG_UI = false;

    private Logging() {
    }
}
