package com.lanvedex.mapviewer.androidbase.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;

import com.lanvedex.engine.ShadowGTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike.ContiAC01_AC02DataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeConti;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.dialog.DefaultDialog;
import com.lanvedex.mapviewer.androidbase.dialog.DialogBase;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper.GTDialogBackgroundStore;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper.GTDialogInstanceCount;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper.GTDialogInterfaceEvent;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper.GTDialogPriority;
import com.lanvedex.mapviewer.androidbase.receivers.NetworkStateReceiver;
import com.lanvedex.mapviewer.androidbase.wifi.TcpClient;
import com.lanvedex.smartphoneapps.menu.MenuScreensTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The dialog queue's job, then androidbase's e-bike data managers, location service, network state
 * and box client.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidBaseJobsTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void resetEngine() {
        // Clears the engine shadow's state before each test.
        ShadowGTMapViewer.reset();
    }

    private static String shown(DialogBase... popups) {
        // Idles first so pending dialog transactions complete; each popup then gives its tag if
        // shown or "-", one character per popup since every tag here is one letter.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder names = new StringBuilder();
        for (DialogBase popup : popups) names.append(popup.isShown() ? popup.getTag() : "-");
        return names.toString();
    }

    @Test
    public void queuedDialogsShowOneAtATimeInOrderBesideTheParallelOne() {
        MenuScreensTest.startMainActivity();
        DialogBase a = DefaultDialog.newBleErrorInstance("a"), b = DefaultDialog.newBleErrorInstance("b"),
                c = DefaultDialog.newBleErrorInstance("c"), p = DefaultDialog.newBleErrorInstance("p");
        ApplicationBase app = ApplicationBase.getAppInstance();
        // a and b queue in order, p with PARALLEL priority shows beside a, and c waits behind b,
        // giving "a--p".
        app.showDialog(a, "a");
        app.showDialog(b, "b");
        app.showDialog(p, "p", GTDialogPriority.PARALLEL, GTDialogBackgroundStore.DISCARD, GTDialogInstanceCount.ONE, -1);
        app.showDialog(c, "c");
        assertEquals("a--p", shown(a, b, c, p));
        // Dismissing the shown queued dialog lets the next one show while p stays: "-b-p", then
        // "--cp".
        a.dismiss();
        assertEquals("-b-p", shown(a, b, c, p));
        b.dismiss();
        assertEquals("--cp", shown(a, b, c, p));
    }

    @Test
    public void aShownDefaultDialogTellsItsListener() {
        DialogBase dialog = DefaultDialog.newBleErrorInstance("s");
        List<GTDialogInterfaceEvent> events = new ArrayList<>();
        dialog.setDialogInterfaceListener((name, event) -> events.add(event));
        dialog.show(MenuScreensTest.startMainActivity().getSupportFragmentManager(), "s");
        // The show is a fragment transaction, so the SHOW event is delivered only after the looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains(GTDialogInterfaceEvent.SHOW));
    }

    @Test
    public void contiGetsTheContiDataManagerAndTheTyreSwitchEnablesPressureSensors() {
        // initDataManager on a Conti bike must return the Conti data manager, with null as the
        // third constructor argument.
        assertTrue(new EbikeConti(mApp, DeviceType.Conti, null).initDataManager() instanceof ContiAC01_AC02DataManager);
        // With tyre pressure use on, StatCap must count as an enabled temporarily managed device.
        BleHelper.getInstance().setEnableTirePressureUsing(true);
        assertTrue(BleHelper.getInstance().isEnabledTemporaryManagedDevice(DeviceType.StatCap));
    }

    @Test
    public void theNotificationExitStopsTheLocationService() {
        // The exit action is expected to come out as a start of LocationUpdatesService flagged as
        // started from the notification, read from Robolectric's recorded start requests.
        new NotificationActionReceiver().onReceive(mApp, new Intent(ProjectBase.getInstance().getNotificationIntentActionExit()));
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(LocationUpdatesService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(LocationUpdatesService.EXTRA_STARTED_FROM_NOTIFICATION, false));
    }

    @Test
    public void theDefaultNetworkCallbackUpdatesTheNetworkState() {
        NetworkStateReceiver receiver = new NetworkStateReceiver(mApp);
        ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Takes the first network callback registered on the shadow manager, expected to be the
        // one the receiver just registered.
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();
        // With no active network info, onLost leaves no connection; onAvailable with a null
        // network then restores it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        callback.onLost(connectivity.getActiveNetwork());
        assertFalse(receiver.hasNetworkConnection());
        callback.onAvailable((Network) null);
        assertTrue(receiver.hasNetworkConnection());
    }

    @Test
    public void theBoxClientConnectsToTheAddressSetting() throws Exception {
        // The client takes its server address from this preference.
        ProjectBase.getInstance().getSharedPreference().putString("BleGpstBox", "ServerIp", "127.0.0.1");
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        TcpClient client = new TcpClient((message, length) -> received.write(message, 0, length));
        try (ServerSocket box = new ServerSocket(TcpClient.SERVER_PORT_RAWCAN, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(client::run).start();
            try (Socket socket = box.accept()) {
                socket.getOutputStream().write(new byte[]{1, 2, 3});
                // Polls up to 100 × 20 ms, about 2 s, for the three bytes to reach the message
                // callback.
                for (int i = 0; i < 100 && received.size() < 3; i++) Thread.sleep(20);
            }
        }
        // The client is stopped before the assertion so its thread ends whatever the check finds.
        client.resetTCPClient();
        assertEquals(3, received.size());
    }

    @Test
    public void theBoxClientEndsWhenTheBoxClosesTheConnection() throws Exception {
        ProjectBase.getInstance().getSharedPreference().putString("BleGpstBox", "ServerIp", "127.0.0.1");
        TcpClient client = new TcpClient((message, length) -> { });
        Thread reader = new Thread(client::run);
        try (ServerSocket box = new ServerSocket(TcpClient.SERVER_PORT_RAWCAN, 1, InetAddress.getByName("127.0.0.1"))) {
            reader.start();
            // The server accepts and closes at once; the reader gets at most 2 s to notice the
            // closed connection and return.
            box.accept().close();
            reader.join(2000);
        }
        // Aliveness is read before resetTCPClient, so a thread that ends only because of the reset
        // still fails the test.
        boolean stillReading = reader.isAlive();
        client.resetTCPClient();
        assertFalse(stillReading);
    }
}
