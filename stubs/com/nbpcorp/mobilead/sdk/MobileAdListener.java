/*
 * Stand-in for the NBP mobile ad listener, which is not rebuilt here.
 */
package com.nbpcorp.mobilead.sdk;

public interface MobileAdListener {
    void onReceive(int error);
}
