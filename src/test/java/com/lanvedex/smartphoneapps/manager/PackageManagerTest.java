/*
 * Checks that PackageManager reads purchases from BillingStore only when initInvertory runs: a SKU
 * added to the store counts as owned after the next initInvertory, not before.
 */
package com.lanvedex.smartphoneapps.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.vending.billing.BillingStore;
import com.lanvedex.smartphoneapps.manager.PackageManagerHelper.PackageManagerDetails.ePackages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PackageManagerTest {

    @After
    public void resetStore() {
        // Empties the store and reloads, so purchases from this test do not carry over through the
        // singleton.
        BillingStore.setPurchasedSkus(Collections.emptyList());
        PackageManager.getInstance().initInvertory(RuntimeEnvironment.getApplication());
    }

    @Test
    public void basicPackageIsOwnedOnlyOnceTheStoreSaysSo() {
        PackageManager manager = PackageManager.getInstance();
        manager.initInvertory(RuntimeEnvironment.getApplication());
        assertFalse(manager.hasPackageModule(ePackages.PACKAGE_BASIC));

        BillingStore.setPurchasedSkus(Collections.singletonList("PACKAGE_BASIC"));
        // The manager still answers from the inventory loaded earlier.
        assertFalse(manager.hasPackageModule(ePackages.PACKAGE_BASIC));
        manager.initInvertory(RuntimeEnvironment.getApplication());
        assertTrue(manager.hasPackageModule(ePackages.PACKAGE_BASIC));
    }
}
