/*
 * Holds the enum of package ids that PackageManager matches, by constant name, against store
 * purchases and Bluetooth unlocks.
 */
package com.lanvedex.smartphoneapps.manager;

/**
 * Names of the app's purchasable packages.
 */
public class PackageManagerHelper {

    public static class PackageManagerDetails {

        /**
         * The constant's name is the product id in the store.
         */
        public enum ePackages {
            PACKAGE_BASIC
        }
    }
}
