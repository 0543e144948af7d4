/*
 * Feeds two synthetic advertisements through ScanResultProcessor for one scan session limited to
 * heart-rate devices, after one of the advertisers has been saved as a known device. It checks
 * that the known-device store keeps only the first entry per address, that the session's result
 * holds only the matching advertiser and marks it as saved, and that the same call also updates
 * the processor's known-device RSSI list and its last-scan map.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.util.SparseArray;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DefEnums;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.handler.KnownDeviceHandler;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

@RunWith(RobolectricTestRunner.class)
public class ScanResultProcessorTest {

    private static ScanResult advertised(String mac, int uuid16) throws Exception {
        // parseFromBytes of the scanner library's ScanRecord is reached through reflection and
        // setAccessible, since this package cannot call it directly.
        Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
        parse.setAccessible(true);
        // A flags entry followed by a 16-bit service UUID list entry with the UUID low byte first;
        // 0x180D gives 0x0D, 0x18.
        byte[] adv = {2, 1, 6, 3, 3, (byte) uuid16, (byte) (uuid16 >> 8)};
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), (ScanRecord) parse.invoke(null, adv), -60, 0);
    }

    @Test
    public void aSessionGetsTheAdvertisersOfItsTypeAndKnownDevicesAreMarked() throws Exception {
        // a known device is saved (once per address) and read back
        KnownDeviceHandler.getInstance().addKnownDevice(new KnownDevice("Belt", "00:11:22:33:44:01", DeviceType.HR,
                false, true, -70, 0, false, false, 0, 0, false));
        // A second device at the same address is refused with 0, and the stored name stays "Belt".
        assertEquals(0, KnownDeviceHandler.getInstance().addKnownDevice(new KnownDevice(DeviceType.SAC, "00:11:22:33:44:01", "Other", true)));
        assertEquals("Belt", KnownDeviceHandler.getInstance().getKnownDevice("00:11:22:33:44:01").getName());
        SparseArray sessions = new SparseArray();
        // The session is stored under key 5, and the result is read back with that same key.
        sessions.put(5, new ScanSession(DefEnums.ScanType.ALL_DEVICE_TYPE, DeviceType.HR, null));
        // One advertiser offers the heart-rate service from the known address; the other offers
        // 0x180A from a new address.
        List<ScanResult> results = Arrays.asList(advertised("00:11:22:33:44:01", 0x180D), advertised("00:11:22:33:44:02", 0x180A));

        List<ExtendedBluetoothDevice> devices = (List<ExtendedBluetoothDevice>) ScanResultProcessor.getInstance()
                .processScanResult(results, sessions).get(5);

        // the heart-rate advertiser is typed HR and, being known, takes its saved state
        assertEquals(1, devices.size());
        assertEquals(DeviceType.HR, devices.get(0).getDeviceType());
        assertTrue(devices.get(0).isSaved());
        // The known-device RSSI list holds exactly the same entries as the session's result.
        assertEquals(devices, ScanResultProcessor.getInstance().getKnownDeviceRssiList());
        // The 0x180A advertiser is absent from the session's result but is still recorded in the
        // last-scan map by address, typed UnknowEbike.
        assertEquals(DeviceType.UnknowEbike, ScanResultProcessor.getInstance().getLastScanDeviceList().get("00:11:22:33:44:02").getDeviceType());
    }
}
