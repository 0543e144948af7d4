/*
 * Drives the app from its launcher intent through each screen it opens, with Robolectric acting as
 * the phone: services are bound, location is granted, and activities outside the app are answered.
 * Each screen is built, left to settle and has its visible texts printed. The first in-app
 * activity it starts for a result becomes the next screen, up to ten. NATIVE graphics mode lets
 * the last decor view be drawn into a real bitmap for the PNG.
 */
package com.lanvedex.smartphoneapps;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import com.lanvedex.mapviewer.androidbase.location.LocationUpdatesService;
import com.lanvedex.mapviewer.androidbase.services.NotificationService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * README's start command: launches the app the way a phone does, from the manifest's launcher intent,
 * follows the activities that it starts, prints each screen's class and texts, and saves a screenshot
 * of the last one to target/screenshot.png. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        bindServices(app);
        // The phone's user allows location when the app asks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // The cap of ten ends a chain of screens that keep starting one another; a null intent
        // means the last screen started nothing inside the app.
        for (int screen = 0; intent != null && screen < 10; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, post-create, resume and visible, so the screen is ready
            // to be read.
            activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            System.out.println("== screen " + screen + ": " + type.getName());
            printTexts(activity.getWindow().getDecorView(), "  ");
            // Cleared so that the inner loop can look for the next screen; it stops at the first
            // in-app intent or when no started activity is left.
            intent = null;
            for (ShadowActivity.IntentForResult next; intent == null
                    && (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                if (next.intent.getComponent() != null) {
                    intent = next.intent;
                } else {
                    // An activity outside the app: the Google account picker, which on this host
                    // has no account to offer, so it answers with an empty account name.
                    System.out.println("-- host answers " + next.intent.getAction());
                    // The result goes back to this same activity, and any activity it starts in
                    // turn is picked up by the loop.
                    shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, new Intent().putExtra("authAccount", ""));
                    settle();
                    printTexts(activity.getWindow().getDecorView(), "  ");
                }
            }
        }
        if (activity != null) {
            View root = activity.getWindow().getDecorView();
            // Bitmap.createBitmap rejects a zero width or height, so a root that was never laid
            // out still gets a 1 × 1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File("target", "screenshot.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /**
     * The host's side of bindService for the services that the app binds on its way in: as a phone
     * does, it creates each service and hands its binder to the connection.
     */
    public static void bindServices(Application app) {
        // Each service is actually created, so its onCreate runs, and the binder from its onBind
        // is registered with the shadow application for that intent, ready for the app's
        // bindService.
        for (Class<? extends Service> type : Arrays.asList(LocationUpdatesService.class, NotificationService.class)) {
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        }
    }

    /** Runs the main looper and background work until both are idle. */
    private static void settle() throws InterruptedException {
        // Runs a fixed 40 rounds with 50 ms sleeps, about two seconds, so that work finishing on
        // other threads can post back and be run.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static void printTexts(View view, String indent) {
        // Invisible and gone views are skipped along with their whole subtree; groups recurse at
        // the same indent, so the output is a flat list in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
