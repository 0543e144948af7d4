package com.lanvedex.mapviewer.androidbase.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.lanvedex.engine.ShadowGTMapViewer;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.activities.BaseActivity;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.TestApp;
import com.lanvedex.mapviewer.androidbase.dialog.DialogBase;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper.GTDialogBackgroundStore;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper.GTDialogInstanceCount;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper.GTDialogPriority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DialogHandlerTest {
    public static class Screen extends BaseActivity { }

    public static class Popup extends DialogBase {
        @Override
        protected void getArgs(Bundle savedInstanceState) { }
    }

    private static String shown(Popup... popups) {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder names = new StringBuilder();
        for (Popup popup : popups) names.append(popup.isShown() ? popup.getTag() : "-");
        return names.toString();
    }

    @Test
    public void queuedDialogsShowOneAtATimeInOrderBesideTheParallelOne() {
        ShadowGTMapViewer.reset();
        GTMapViewer.getInstance().initMapViewer(100, 100, 160, 1, "", "");
        Robolectric.buildActivity(Screen.class).setup();
        Popup a = new Popup(), b = new Popup(), c = new Popup(), p = new Popup();
        ApplicationBase app = ApplicationBase.getAppInstance();
        app.showDialog(a, "a");
        app.showDialog(b, "b");
        app.showDialog(p, "p", GTDialogPriority.PARALLEL, GTDialogBackgroundStore.DISCARD, GTDialogInstanceCount.ONE, -1);
        app.showDialog(c, "c");
        assertEquals("a--p", shown(a, b, c, p));
        a.dismiss();
        assertEquals("-b-p", shown(a, b, c, p));
        b.dismiss();
        assertEquals("--cp", shown(a, b, c, p));
    }
}
