/*
 * Checks the Meltavel SDK debug screen's scan button and its cleanup. Pressing scan twice adds
 * only one live-data listener to the shared SDK. Destroying the screen removes that listener and
 * hands scanned-bike callbacks back to MeltavelSDKScanner.
 */
package com.lanvedex.smartphoneapps.activities

import android.view.View
import app.bike.connection.BikeInformationManagerImpl
import app.bike.connection.model.ConnectableBikeImpl
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.MeltavelSDKScanner
import com.lanvedex.smartphoneapps.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The Meltavel SDK debug screen, whose scan button hooks the screen onto the app's shared SDK. */
@RunWith(RobolectricTestRunner::class)
class MeltavelSDKActivityTest {

    @Test
    fun scanningTwiceThenLeavingLeavesTheSdkAsItWas() {
        // The listener count is read before the screen exists, so both assertions compare against
        // the SDK's own baseline.
        val sdk = MeltavelSDKScanner.mMeltavelSdk
        val info = sdk.bikeInformationManager as BikeInformationManagerImpl
        val listeners = info.liveDataListeners.size
        GTMapViewer.getInstance().initMapViewer(480, 800, 300, 300, "", "")
        val screen = Robolectric.buildActivity(MeltavelSDKActivity::class.java).setup()
        val scan = screen.get().findViewById<View>(R.id.startScanBtn)!!
        scan.performClick()
        scan.performClick()
        // Two presses and one extra listener: with a baseline of n the list must hold n + 1, so
        // the second press does not register again.
        assertEquals(listeners + 1, info.liveDataListeners.size)
        screen.pause().stop().destroy()
        assertEquals(listeners, info.liveDataListeners.size)
        // the app's own scanner hears scanned bikes again
        sdk.connectionManager.scannedConnectableBikes!!(listOf(ConnectableBikeImpl("Bike", MAC, -60, false)))
        assertNotNull(MeltavelSDKScanner.getSelectedBike(MAC))
    }

    companion object {
        const val MAC = "00:11:22:33:44:88"
    }
}
