/*
 * Tracks which app packages the user owns, from the store inventory read in initInvertory and from
 * packages unlocked in memory when a Bluetooth scan finds exactly one e-bike. hasPackageModule
 * checks both sources by the enum constant's name. An unlock is one scan session:
 * unlockPackageViaBluetooth registers this object with BleManager and starts the scan,
 * onScanSessionResult collects distinct bikes, and onScanSessionEnded unregisters, reports to the
 * listener once and, on success, connects to the bike. These calls share the found bikes and the
 * pending listener, so only one unlock can run at a time.
 */
package com.lanvedex.smartphoneapps.manager;

import android.content.Context;

import com.android.vending.billing.BillingStore;
import com.android.vending.billing.Inventory;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanSessionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.smartphoneapps.manager.PackageManagerHelper.PackageManagerDetails;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Packages the user owns: bought in the store (the last inventory read) or unlocked by the e-bike
 * found over Bluetooth.
 */
public class PackageManager implements ScanSessionListener {

    public interface UnlockListener {
        /**
         * On success packageId is set, the key is null and the error is 0; on failure packageId is
         * null and errorStringKey is a localization key.
         */
        void onUnlockResult(boolean success, String packageId, String errorStringKey, int errorId);
    }

    public static final int ERROR_BLUETOOTH = 3050;
    public static final int ERROR_MULTIPLE_BIKES = 4070;
    public static final int ERROR_NO_BIKE = 4080;
    private static final int UNLOCK_SCAN_DURATION = 15000;

    private static PackageManager mInstance;

    private Inventory mLastGoogleInventory;
    /**
     * Held only in memory; nothing here stores the unlocked ids anywhere.
     */
    private final Set<String> mUnlockedPackages = new HashSet<>();
    /**
     * Non-null only while an unlock is pending; a second unlock call replaces it, so the earlier
     * listener never hears back.
     */
    private UnlockListener mUnlockListener;
    private final List<ExtendedBluetoothDevice> mFoundBikes = new ArrayList<>();

    public static synchronized PackageManager getInstance() {
        if (mInstance == null) {
            mInstance = new PackageManager();
        }
        return mInstance;
    }

    /**
     * Reads the owned products from the store.
     */
    public void initInvertory(Context context) {
        mLastGoogleInventory = BillingStore.queryInventory(context);
    }

    /**
     * Null until initInvertory has run.
     */
    public Inventory getLastGoogleInventory() {
        return mLastGoogleInventory;
    }

    public boolean hasPackageModule(PackageManagerDetails.ePackages ePackage) {
        String packageId = ePackage.name();
        // Before initInvertory has run, only the unlocked set counts.
        return mUnlockedPackages.contains(packageId)
                || (mLastGoogleInventory != null && mLastGoogleInventory.hasPurchase(packageId));
    }

    /**
     * Scans for the e-bike; exactly one found unlocks the basic package and connects to it.
     */
    public void unlockPackageViaBluetooth(UnlockListener listener) {
        if (!BleManager.getInstance().isBleEnabled()) {
            listener.onUnlockResult(false, null, "shop_redeem_unlock_local_fail_bluetooth", ERROR_BLUETOOTH);
            return;
        }
        mUnlockListener = listener;
        mFoundBikes.clear();
        BleManager.getInstance().addScanSessionListener(this);
        BleManager.getInstance().startEbikeScan(UNLOCK_SCAN_DURATION);
    }

    public void cancelScan() {
        // With the listener cleared, a session end that is still delivered returns without
        // reporting.
        mUnlockListener = null;
        BleManager.getInstance().removeScanSessionListener(this);
        BleManager.getInstance().stopCurrentScan();
    }

    @Override
    public void onScanSessionResult(int scanTime, int regionType, List<ExtendedBluetoothDevice> bluetoothDevices) {
        for (ExtendedBluetoothDevice device : bluetoothDevices) {
            boolean known = false;
            for (ExtendedBluetoothDevice found : mFoundBikes) {
                // Duplicates are matched by MAC address, so a bike seen in several result batches
                // counts once.
                known |= found.getMacAddress().equals(device.getMacAddress());
            }
            if (!known) {
                mFoundBikes.add(device);
            }
        }
    }

    @Override
    public void onScanSessionEnded(int scanTime, int regionType, int regionResult, DeviceType deviceType) {
        BleManager.getInstance().removeScanSessionListener(this);
        // Taken and cleared before reporting, so a listener that starts a new unlock from its
        // callback gets a fresh session.
        UnlockListener listener = mUnlockListener;
        mUnlockListener = null;
        if (listener == null) {
            return;
        }
        // Only exactly one bike unlocks; none or several leave the unlocked set unchanged.
        if (mFoundBikes.isEmpty()) {
            listener.onUnlockResult(false, null, "shop_redeem_unlock_local_fail_none_fischer", ERROR_NO_BIKE);
        } else if (mFoundBikes.size() > 1) {
            listener.onUnlockResult(false, null, "shop_redeem_unlock_local_fail_multiple_fischer", ERROR_MULTIPLE_BIKES);
        } else {
            String packageId = PackageManagerDetails.ePackages.PACKAGE_BASIC.name();
            mUnlockedPackages.add(packageId);
            BleManager.getInstance().connectToKnownDevice(mFoundBikes.get(0).createKnownDevice());
            listener.onUnlockResult(true, packageId, null, 0);
        }
    }
}
