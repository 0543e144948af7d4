/*
 * Drives InitSequenceActivity through its first-start steps under Robolectric. The engine shadow's
 * localization returns each key as its own text, except for a long licence. Each test builds an
 * InitSequenceInfo, passes its flags as the INIT_INFO extra, then clicks through the fragment
 * shown in the init container. It idles the main looper after each action so fragment transactions
 * commit. Engine, analytics and network-receiver singletons are cleared around every test, so no
 * test sees another's state.
 */
package com.lanvedex.smartphoneapps.init_sequence;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanvedex.engine.ShadowGTMapViewer;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;
import com.lanvedex.mapviewer.jni.InitSequenceInfo;
import com.lanvedex.smartphoneapps.AppStart;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivity;
import com.lanvedex.smartphoneapps.dialog.GTDialog;
import com.lanvedex.smartphoneapps.fragment.EulaFragment;
import com.lanvedex.smartphoneapps.receiver.NetworkStateReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The init sequence as the splash starts it on a phone (not an emulator, which skips the EULA's scroll rule). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InitSequenceJobsTest.ShadowEngineOnline.class)
public class InitSequenceJobsTest {

    /** The engine with a licence text longer than a phone screen, and the server's package list loaded. */
    @Implements(GTMapViewer.class)
    public static class ShadowEngineOnline extends ShadowGTMapViewer {
        @Implementation
        protected String getLocalization(String key) {
            // A 100-char string of zero chars, each replaced by the 15-char line, gives 1500
            // characters of licence; every other key comes back unchanged.
            return "EndUserLicenseAgreement".equals(key) ? new String(new char[100]).replace("\0", "Licence terms.\n") : key;
        }

        @Implementation
        protected boolean packagesXMLLoaded() {
            return true;
        }
    }

    private InitSequenceActivity mActivity;

    @Before
    public void startEngine() {
        // Singletons from an earlier test's application must not survive into this one; the engine
        // is then built anew and initialised before the services bind.
        ReflectionHelpers.setStaticField(GoogleAnalyticsHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(GTMapViewer.class, "mWeakGTMapViewerRef", null);
        ShadowGTMapViewer.reset();
        GTMapViewer.getInstance().initMapViewer(0, 0, 0, 0, "", "");
        AppStart.bindServices(RuntimeEnvironment.getApplication());
    }

    @After
    public void dropEngine() {
        ShadowGTMapViewer.reset();
        ReflectionHelpers.setStaticField(GTMapViewer.class, "mWeakGTMapViewerRef", null);
        ReflectionHelpers.setStaticField(NetworkStateReceiver.class, "mInstance", null);
    }

    private static Intent sequence(InitSequenceInfo info) {
        // Only the flag value travels in the intent.
        return new Intent(RuntimeEnvironment.getApplication(), InitSequenceActivity.class).putExtra("INIT_INFO", info.getFlags());
    }

    private void start(Intent intent) {
        // setup() takes the activity through create, start and resume.
        mActivity = Robolectric.buildActivity(InitSequenceActivity.class, intent).setup().get();
    }

    private Fragment shown() {
        // Idling first commits any pending fragment transaction, so the lookup sees the current
        // step.
        ShadowLooper.idleMainLooper();
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.init_frame_container);
    }

    private void click(int id) {
        shown().getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void tickTermsAndPrivacy() {
        click(R.id.termsOfUseCheckBox);
        click(R.id.privacyPolicyCheckBox);
    }

    private void scrollToTheEndAndAgree() {
        // Scrolling by the content's full height reaches the end of the licence, which the agree
        // button checks on a phone.
        View scroll = shown().getView().findViewById(R.id.sv_eula);
        scroll.scrollTo(0, ((ViewGroup) scroll).getChildAt(0).getHeight());
        click(R.id.buttonAgree);
    }

    @Test
    public void phoneUserScrollsTheEulaToTheEndAndAgrees() {
        InitSequenceInfo info = new InitSequenceInfo();
        info.setFirstStart(true);
        info.setMapState(InitSequenceActivity.HAS_LATEST_MAP);
        start(sequence(info));
        tickTermsAndPrivacy();
        // Agreeing before the licence is scrolled to its end leaves the EULA step in place.
        click(R.id.buttonAgree);
        assertEquals(EulaFragment.class, shown().getClass());
        scrollToTheEndAndAgree();
        // After scrolling, the same button moves on to the welcome step.
        assertEquals(InitFmWelcome.class, shown().getClass());
    }

    @Test
    public void mobileDataForMapsIsAllowedAndRemembered() {
        InitSequenceInfo info = new InitSequenceInfo();
        info.setConnectionType(InitSequenceActivity.INTRENET_CONNENCTION_MOBILE);
        info.setServerStatus(true);
        start(sequence(info));
        // The phone is on mobile data and the server answered its ping.
        NetworkStateReceiver.getInstance().onChange(true, ConnectivityManager.TYPE_MOBILE, true);
        tickTermsAndPrivacy();
        scrollToTheEndAndAgree();
        // Once the licence is accepted, the mobile-data choice comes up as a dialog tagged
        // networkChoice.
        View dialog = ((GTDialog) mActivity.getSupportFragmentManager().findFragmentByTag("networkChoice")).getView();
        dialog.findViewById(R.id.checkBoxrememberDecision).performClick();
        dialog.findViewById(R.id.popup_button_right).performClick();
        // Ticking remember and pressing the right button stores DownloadMapMode as "1" and moves
        // on to the base map download.
        assertEquals("1", GTMapViewer.getInstance().getSetting("DownloadMapMode"));
        assertEquals(InitFmBaseMapDownload.class, shown().getClass());
    }

    @Test
    public void mobileDataTurnedOnInTheSystemSettingsPassesTheConnectionStep() {
        // Mobile data is already allowed for maps, so only the missing connection should hold the
        // sequence.
        GTMapViewer.getInstance().setSetting("DownloadMapMode", "1");
        InitSequenceInfo info = new InitSequenceInfo();
        info.setConnectionType(InitSequenceActivity.NOT_HAS_INTRENET_CONNENCTION);
        info.setServerStatus(true);
        ActivityController<InitSequenceActivity> controller = Robolectric.buildActivity(InitSequenceActivity.class, sequence(info)).setup();
        mActivity = controller.get();
        // No connection yet: the receiver is told the phone is offline.
        NetworkStateReceiver.getInstance().onChange(false, ConnectivityManager.TYPE_MOBILE, true);
        tickTermsAndPrivacy();
        scrollToTheEndAndAgree();
        // While offline, the sequence stops at the connection step.
        assertEquals(InitFmInternetConnection.class, shown().getClass());
        // The user leaves for the system settings, turns mobile data on and comes back.
        controller.pause().stop();
        NetworkStateReceiver.getInstance().onChange(true, ConnectivityManager.TYPE_MOBILE, true);
        // Runs whatever the network change left on the main looper before the activity resumes.
        ShadowLooper.idleMainLooper();
        controller.start().resume();
        // On return, the connection step gives way to the base map download without another click.
        assertEquals(InitFmBaseMapDownload.class, shown().getClass());
    }

    @Test
    public void bikeRegistrationWithoutFrameNumberIsRefused() {
        // As the new-bike popup's activation sends the user to register the bike.
        InitSequenceInfo info = new InitSequenceInfo();
        info.setMapState(InitSequenceActivity.HAS_LATEST_MAP);
        // Only the bike steps run, with the turn-on step skipped, so the frame and licence step
        // comes first.
        start(sequence(info).putExtra("INIT_ONLY_BIKE", true).putExtra("INIT_SKIP_TURN_ON_BIKE", true));
        assertEquals(InitFmBikeFrameLicence.class, shown().getClass());
        // Next is pressed with the frame number field left empty.
        click(R.id.buttonNext);
        // The refusal dialog sits next to the step as the second fragment.
        GTDialog result = (GTDialog) mActivity.getSupportFragmentManager().getFragments().get(1);
        // The shadow returns localization keys unchanged, so the message shows its key.
        assertEquals("shop_redeem_unlock_fail_caused_by_wrong_fischer", ((TextView) result.getView().findViewById(R.id.popup_short_message_text)).getText().toString());
        // Only the left button is offered.
        assertEquals(View.GONE, result.getView().findViewById(R.id.popup_button_right).getVisibility());
        result.getView().findViewById(R.id.popup_button_left).performClick();
        assertEquals(InitFmBikeFrameLicence.class, shown().getClass());
        // Dismissing removes the dialog and leaves the step as the only fragment.
        assertEquals(1, mActivity.getSupportFragmentManager().getFragments().size());
    }
}
