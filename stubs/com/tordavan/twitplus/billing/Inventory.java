/*
 * Stand-in for the in-app billing helper's inventory (billing is not rebuilt here): the items the
 * user owns, which is none unless a test marked one owned.
 */
package com.tordavan.twitplus.billing;

import java.util.HashSet;
import java.util.Set;

public class Inventory {

    private final Set<String> mOwned;

    Inventory(Set<String> owned) {
        mOwned = new HashSet<String>(owned);
    }

    public boolean hasPurchase(String sku) {
        return mOwned.contains(sku);
    }
}
