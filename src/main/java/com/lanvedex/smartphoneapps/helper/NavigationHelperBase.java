package com.lanvedex.smartphoneapps.helper;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.dialog.GTSimpleChoiceDialog;
import com.lanvedex.smartphoneapps.fragment.GoScreenFragment;
import com.lanvedex.smartphoneapps.handler.DebugHandler;

/**
 * <p>
 * Helper for starting and stopping navigation in applications.
 *
 */
public class NavigationHelperBase {

    /**
     * Start navigation to destination coordinates.
     *
     * @param context The context of current screen.
     * @param dest    The destination
     */
    public static void GoToNavigationScreen(Context context, LatLon dest) {
        GoToNavigationScreen(context, dest, null);
    }

    /**
     * Start navigation to destination coordinates.
     *
     * @param context       The context of current screen.
     * @param dest          The destination
     * @param eventListener fired before the navigation screen is shown, may be null
     */
    public static void GoToNavigationScreen(final Context context, final LatLon dest, GTMapViewer.EventListener eventListener) {
        // The event listener fires only after any running navigation has been stopped or there was
        // none; a declined stop fires nothing.
        checkStopNavigation(context, () -> {
            if (eventListener != null) eventListener.fire();
            showGoScreen(context, dest);
        }, null);


    }

    /**
     * Start navigation to destination name.
     *
     * @param context The context of current screen.
     * @param dest    The destination
     * @param type    The fitness type
     */
    public static void GoToNavigationScreen(final Context context, final String dest, final FitnessType type) {
        // The fitness type is not passed to the fragment, so showGoScreen ignores it.
        checkStopNavigation(context, () -> showGoScreen(context, dest, type), null);
    }

    /**
     * Show navigation screen from destination coordinates.
     *
     * @param context The context of current screen.
     * @param dest    The destination
     */
    public static void showGoScreen(Context context, LatLon dest) {
        GoScreenFragment goScreenFragment = GoScreenFragment.newInstance(dest);
        // The context must be a FragmentActivity whose layout has frame_container, otherwise the
        // cast or the replace fails.
        FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, goScreenFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Added to the back stack so that Back returns to the previous screen.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    /**
     * Show navigation screen from destination name.
     *
     * @param context The context of current screen.
     * @param dest    The destination
     * @param type    The fitness type
     */
    public static void showGoScreen(Context context, String dest, FitnessType type) {
        GoScreenFragment goScreenFragment = GoScreenFragment.newInstance(dest);
        FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, goScreenFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    /**
     * Check if a navigation is currently active and ask the user whether to stop it.
     *
     * @param context      the context of the screen
     * @param confirmEvent fired when there is no navigation or the user stopped it, may be null
     * @param declineEvent fired when the user declined stopping, may be null
     */
    public static void checkStopNavigation(Context context, GTMapViewer.EventListener confirmEvent, GTMapViewer.EventListener declineEvent) {
        if (GTMapViewer.getInstance().isInNavigation()) {

            GTSimpleChoiceDialog popup = new GTSimpleChoiceDialog();
            popup.setTitle(GTMapViewer.getInstance().getLocalization("stop_navigation_popup")).setMessage(GTMapViewer.getInstance().getLocalization("stop_current_navigation_popup"));
            // TRANZX_APP uses a different label for the stop button.
            popup.setPositiveButton(GTMapViewer.getInstance().getLocalization(ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ? "map_action_stop" : "navigation_stop_confirm"), v -> {
                // Navigation stops and the keyguard comes back on before confirmEvent fires, so
                // the follow-up starts from a clean state.
                GTMapViewer.getInstance().stopNavigation();

                //enable OS unlock
                GTApplication.getInstance().enableAndroidOSKeyguard();


                //if the debug folder exists, stop the planned route
                if (DataPathHelper.getInstance().isDebugFolderExist()) {
                    DebugHandler.getInstance().stopPlannedRoute();
                }
                if (confirmEvent != null) confirmEvent.fire();

            }).setNegativeButton(GTMapViewer.getInstance().getLocalization("messagebox_no"), v -> {
                if (declineEvent != null) declineEvent.fire();
            });

            try {
                // Falls back to the application context cast to FragmentActivity, which fails on a
                // plain application; the catch then drops the dialog and neither event fires.
                popup.show((ApplicationBase.getAppInstance().getActivity() != null ? ApplicationBase.getAppInstance().getActivity() : (FragmentActivity) ApplicationBase.getAppInstance().getApplicationContext()).getSupportFragmentManager(), null);
            } catch (Exception e) {
                //showing the dialog can fail, it is then skipped
            }

        } else {
            // When no navigation is running, confirm fires synchronously on the calling thread.
            if (confirmEvent != null) confirmEvent.fire();
        }

    }

    public enum FitnessType {
        RACE,
        PLAN,
        NONE
    }

}
