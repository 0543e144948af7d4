// Stands in for the inventory that Google Play in-app billing returns: the products owned.
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

public class Inventory {

    private final List<String> mPurchases;

    public Inventory(List<String> purchasedSkus) {
        mPurchases = new ArrayList<>(purchasedSkus);
    }

    public List<String> getAllPurchases() {
        return mPurchases;
    }

    public boolean hasPurchase(String sku) {
        return mPurchases.contains(sku);
    }
}
