/*
 * Keeps two persisted device lists in BTSettingsBase, the saved known devices and the temporary
 * ones, and offers lookup, filtering, add, replace and remove on either. Every operation is
 * wrapped in a callable and run on one single-thread executor. Each read-filter or
 * read-modify-write of a list therefore completes before the next starts. Most public methods
 * block on the returned future, so callers see the result synchronously. The two removeAll methods
 * only queue their task.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.handler;

import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class KnownDeviceHandler {
    /**
     * Lazily created singleton. All callers share one executor and therefore one queue of list
     * operations.
     */
    private static KnownDeviceHandler mInstance;
    /**
     * A single worker runs tasks one at a time in submission order. This is what keeps concurrent
     * add and remove calls from interleaving their list edits.
     */
    private ExecutorService mKnowDeviceExecutor = Executors.newSingleThreadExecutor();

    public static KnownDeviceHandler getInstance() {
        if (mInstance == null)
            mInstance = new KnownDeviceHandler();

        return mInstance;
    }

    private void setKnownDeviceList(List<KnownDevice> knownDeviceList, boolean isTemporary) {
        if (isTemporary)
            BTSettingsBase.getInstance().setTemporaryKnownDevices(knownDeviceList);
        else
            BTSettingsBase.getInstance().setKnownDevices(knownDeviceList);
    }

    private List<KnownDevice> getKnownDeviceList(boolean isTemporary) {
        if (isTemporary)
            return BTSettingsBase.getInstance().getTemporaryKnownDevices();
        else
            return BTSettingsBase.getInstance().getKnownDevices();
    }

    public boolean isAvailableKnownDevice() {
        // Kind 0 reaches the default branch of the filter, so this is true when any saved device
        // exists, regardless of BLE settings.
        return getKnownDevices(0).size() > 0;
    }

    public KnownDevice getKnownDevice(String macAddress) {
        final Future future = mKnowDeviceExecutor.submit(new GetKnownDeviceCallable(false, macAddress));
        KnownDevice knownDevice = null;
        try {
            // Waits for the lookup. Returns null both when no device has the MAC address and when
            // the wait is interrupted or the task fails.
            knownDevice = (KnownDevice) future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return knownDevice;
    }

    public List<KnownDevice> getKnownDevices(int knownDeviceKind) {
        return getKnownDevices(false, knownDeviceKind, null);
    }

    public List<KnownDevice> getKnownDevicesByDeviceTypes(DeviceType deviceType) {
        // Builds a one-element list so the single-type case reuses the list filter (kind 4).
        return getKnownDevicesByDeviceTypes(new ArrayList<DeviceType>() {{
            add(deviceType);
        }});
    }

    public List<KnownDevice> getKnownDevicesByDeviceTypes(List<DeviceType> deviceTypes) {
        return getKnownDevices(false, 4, deviceTypes);
    }

    public int addKnownDevice(KnownDevice knownDevice) {
        // The three flags select add, replace or remove in SetKnownDeviceCallable. Exactly one is
        // set by each public method.
        return setKnownDevice(false, knownDevice, true, false, false);
    }

    public int setKnownDevice(KnownDevice knownDevice) {
        return setKnownDevice(false, knownDevice, false, true, false);
    }

    public int removeKnownDevice(KnownDevice knownDevice) {
        return setKnownDevice(false, knownDevice, false, false, true);
    }

    public void removeKnownDevices() {
        // execute does not wait, so the list may still be unchanged when this returns. Tasks
        // submitted afterwards still run only after it.
        mKnowDeviceExecutor.execute(() -> setKnownDeviceList(new ArrayList<>(), false));
    }

    // TEMPORARY DEVICES
    public boolean isAvailableTemporaryDevice() {
        return getActiveTemporaryDevices().size() > 0;
    }

    public KnownDevice getTemporaryDevice(String macAddress) {
        final Future future = mKnowDeviceExecutor.submit(new GetKnownDeviceCallable(true, macAddress));
        KnownDevice knownDevice = null;
        try {
            knownDevice = (KnownDevice) future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return knownDevice;
    }

    public List<KnownDevice> getActiveTemporaryDevices() {
        // Kind 3 on the temporary list selects devices that are temporary-managed and not yet
        // expired.
        return getKnownDevices(true, 3, null);
    }

    public int addTemporaryDevice(KnownDevice knownDevice) {
        return setKnownDevice(true, knownDevice, true, false, false);
    }

    public int setTemporaryDevice(KnownDevice knownDevice) {
        return setKnownDevice(true, knownDevice, false, true, false);
    }

    public int removeTemporaryDevice(KnownDevice knownDevice) {
        return setKnownDevice(true, knownDevice, false, false, true);
    }

    public void removeTemporaryDevices() {
        mKnowDeviceExecutor.execute(() -> setKnownDeviceList(new ArrayList<>(), true));
    }
    // \TEMPORARY DEVICES

    private List<KnownDevice> getKnownDevices(boolean isTemporary, int knownDeviceKind, List<DeviceType> deviceTypes) {
        final Future future = mKnowDeviceExecutor.submit(new GetKnownDeviceListCallable(isTemporary, knownDeviceKind, deviceTypes));
        List<KnownDevice> result = new ArrayList<>();
        try {
            // On interruption or task failure the empty list created above is returned.
            result = (List<KnownDevice>) future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    private int setKnownDevice(boolean isTemporary, KnownDevice knownDevice, boolean isAdd, boolean isSet, boolean isRemove) {
        final Future future = mKnowDeviceExecutor.submit(new SetKnownDeviceCallable(isTemporary, knownDevice, isAdd, isSet, isRemove));
        int result = 0;
        try {
            // On interruption or failure this returns 0, the same code an add of an already
            // present device returns.
            result = (Integer) future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs as two separate queued tasks. The temporary entry is removed even if the add then
     * returns 0 because the MAC address is already in the saved list.
     */
    public void switchTemporaryToKnownDevice(KnownDevice knownDevice) {
        removeTemporaryDevice(knownDevice);
        addKnownDevice(knownDevice);
    }

    class GetKnownDeviceCallable implements Callable<KnownDevice> {
        private boolean mIsTemporaryList;
        private String mMacAddress;

        GetKnownDeviceCallable(boolean isTemporaryList, String macAddress) {
            mIsTemporaryList = isTemporaryList;
            mMacAddress = macAddress;
        }

        @Override
        public KnownDevice call() throws Exception {
            List<KnownDevice> knownDevices = getKnownDeviceList(mIsTemporaryList);
            for (KnownDevice knownDevice : knownDevices) {
                // Matching is by exact MAC string; the first entry with that address is returned.
                if (knownDevice.getMacAddress().equals(mMacAddress)) {
                    return knownDevice;
                }
            }
            return null;
        }
    }

    class GetKnownDeviceListCallable implements Callable<List<KnownDevice>> {
        private boolean mIsTemporaryList;
        private int mType;
        private List<DeviceType> mDeviceTypes;

        GetKnownDeviceListCallable(boolean isTemporaryList, int type, List<DeviceType> deviceTypes) {
            mIsTemporaryList = isTemporaryList;
            mType = type;
            mDeviceTypes = deviceTypes;
        }

        @Override
        public List<KnownDevice> call() throws Exception {
            List<KnownDevice> result = new ArrayList<>();
            List<KnownDevice> loadedKnownDevices = getKnownDeviceList(mIsTemporaryList);
            // Kinds: 1 bikes, 2 sensors, 3 usable or active, 4 by given types, 5 LEVs. Any other
            // value, including 0, returns every stored device.
            switch (mType) {
                case 1: // only bikes
                    for (KnownDevice knownDevice :
                            loadedKnownDevices) {
                        if (knownDevice.getDeviceType().isBike())
                            result.add(knownDevice);
                    }
                    break;
                case 2: // only sensors
                    for (KnownDevice knownDevice :
                            loadedKnownDevices) {
                        if (knownDevice.getDeviceType().isSensor())
                            result.add(knownDevice);
                    }
                    break;
                case 4: // filtered by the given device types
                    // A null type list yields an empty result. A device is added once per matching
                    // entry, so a type listed twice adds the device twice.
                    if (mDeviceTypes != null) {
                        for (KnownDevice knownDevice :
                                loadedKnownDevices) {
                            for (DeviceType deviceType :
                                    mDeviceTypes) {
                                if ((knownDevice.getDeviceType().equals(deviceType)))
                                    result.add(knownDevice);
                            }
                        }
                    }
                    break;
                case 3: // all usable devices, or the active temporary ones
                    // For the saved list, nothing is returned while BLE use is disabled.
                    // Tire-pressure devices are included only when tire-pressure use is also
                    // enabled.
                    if (!mIsTemporaryList) {
                        if (BleHelper.getInstance().isEnableBleUsing()) {
                            boolean isEnabledTirePressureUsing = BleHelper.getInstance().isEnableTirePressureUsing();
                            for (KnownDevice knownDevice :
                                    loadedKnownDevices) {
                                if (BleHelper.getInstance().isTirePressureDevice(knownDevice.getDeviceType())) {
                                    if (isEnabledTirePressureUsing)
                                        result.add(knownDevice);
                                } else
                                    result.add(knownDevice);
                            }
                        }
                    } else {
                        for (KnownDevice knownDevice :
                                loadedKnownDevices) {
                            // Temporary entries count only while temporary-managed and within
                            // their handling delay, as judged by BleHelper.
                            if (knownDevice.isTemporaryManagedDevice() && !BleHelper.getInstance().isExpiredTempHandleDelay(knownDevice))
                                result.add(knownDevice);
                        }
                    }
                    break;
                case 5: // only LEVs
                    for (KnownDevice knownDevice :
                            loadedKnownDevices) {
                        if (knownDevice.getDeviceType().isLEV())
                            result.add(knownDevice);
                    }
                    break;
                default:
                    result.addAll(loadedKnownDevices);
                    break;
            }
            return result;
        }
    }

    class SetKnownDeviceCallable implements Callable<Integer> {
        private boolean mIsAdd;
        private boolean mIsSet;
        private boolean mIsRemove;
        private boolean mIsTemporaryList;
        private KnownDevice mDevice;

        SetKnownDeviceCallable(boolean isTemporaryList, KnownDevice knownDevice, boolean isAdd, boolean isSet, boolean isRemove) {
            mDevice = knownDevice;
            mIsAdd = isAdd;
            mIsSet = isSet;
            mIsRemove = isRemove;
            mIsTemporaryList = isTemporaryList;
        }

        @Override
        public Integer call() throws Exception {
            // Result codes: 1 added, 2 replaced, 3 removed, 0 no change. Example: replacing a
            // device whose MAC address is absent finds index -1, skips both branches, returns 0
            // and does not insert it.
            List<KnownDevice> knownDevices = getKnownDeviceList(mIsTemporaryList);
            int indexOfDevice = -1;
            for (int i = 0; i < knownDevices.size(); i++) {
                if (knownDevices.get(i).getMacAddress().equals(mDevice.getMacAddress())) {
                    indexOfDevice = i;
                    // An add whose MAC address already exists returns 0 before the list is written
                    // back, so the stored entry stays as it was.
                    if (mIsAdd) {
                        return 0;
                    }
                    break;
                }
            }
            int result = 0;
            if (indexOfDevice >= 0) {
                result = 3;
                // Both replace and remove drop the old entry. Replace then appends the new one at
                // the end, so the device's position changes.
                knownDevices.remove(indexOfDevice);

                if (mIsSet) {
                    result = 2;
                    // Marks the device saved only when it goes into the saved list, not the
                    // temporary one.
                    mDevice.setSaved(!mIsTemporaryList);
                    knownDevices.add(mDevice);
                }
            }
            if (mIsAdd) {
                mDevice.setSaved(!mIsTemporaryList);
                result = 1;
                if (mDevice.isTemporaryManagedDevice())
                    mDevice.setLastTemporaryUpdateTime(System.currentTimeMillis());
                knownDevices.add(mDevice);
            }
            // The list is written back even when nothing matched, such as a replace or remove of
            // an unknown MAC address.
            setKnownDeviceList(knownDevices, mIsTemporaryList);
            return result;
        }
    }
}
