/*
 * Holds one raw, untyped HashMap in a public final field set once by the constructor.
 */
package com.tordavan.twitplus;

import java.util.HashMap;

/**
 * APITask가 버스에 올리는 결과
 */
public class APIResult {

    public final HashMap mResult;

    public APIResult(HashMap result) {
        mResult = result;
    }
}
