// Stands in for the Google Play billing store. It answers unpaid: nothing is owned unless a
// test's own call sets the purchases.
package com.android.vending.billing;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingStore {

    private static List<String> sPurchasedSkus = new ArrayList<>();

    public static Inventory queryInventory(Context context) {
        return new Inventory(sPurchasedSkus);
    }

    /**
     * For tests only.
     */
    public static void setPurchasedSkus(List<String> skus) {
        sPurchasedSkus = new ArrayList<>(skus);
    }
}
