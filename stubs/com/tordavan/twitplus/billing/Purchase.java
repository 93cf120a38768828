/*
 * Stand-in for the in-app billing helper's purchase (billing is not rebuilt here). The stand-in
 * never completes a purchase, so none is ever handed to a listener.
 */
package com.tordavan.twitplus.billing;

public class Purchase {

    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
