package com.lanvedex.smartphoneapps.helper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.jni.TurnInfo;
import com.lanvedex.smartphoneapps.activities.MainActivityBase;

/**
 * <p>
 * Class that handles showing the navigation popup with the current turn instruction.
 *
 */
public class NavigationPopUpHelper {

    /**
     * Static flag set from outside; while it is true no navigation popup is shown.
     */
    public static boolean mIsBluetoothWindowShowing;
    NavigationPopup mNavigationPopUp = null;

    /**
     * Show navigation popup, or schedule closing it if it is already showing
     */
    public void showNavigationPopup() {
        if (mNavigationPopUp == null) {
            innerShowNavigationPopup();
        } else {
            // A popup whose dialog was closed or never created is rebuilt, but only when there is
            // an activity.
            if (mNavigationPopUp.getDialog() == null || !mNavigationPopUp.getDialog().isShowing()) {
                // Dialog is closed, so show it
                if (ApplicationBase.getAppInstance().getActivity() != null) {
                    innerShowNavigationPopup();
                }
            } else {
                if (mNavigationPopUp.getDialog() != null
                        && mNavigationPopUp.getDialog().isShowing()) {

                    // Dialog is already open, close it after a delay
                    mNavigationPopUp.scheduleClosing();
                }
            }
        }
    }

    /**
     * Create a new navigation popup and show it with the current turn instruction
     */
    private void innerShowNavigationPopup() {
        String turnDrawable;
        // A new instance is created even when the conditions below skip showing it, so the next
        // call sees a popup with no dialog and tries again.
        mNavigationPopUp = new NavigationPopup();
        TurnInfo turnInfo = GTMapViewer.getInstance().getCurrentTurnInstruction();
        String distance = turnInfo.getDistanceValue();
        turnDrawable = turnInfo.getTurnInfoImage();
        // All of these must hold: popups allowed, no warning popup or Bluetooth window showing, a
        // real icon name with a known non-empty icon, and a distance without a decimal point.
        if (MainActivityBase.mPopupAllowed && !WarningPopup.isShowing() && ApplicationBase.getAppInstance().getActivity() != null &&
                ApplicationBase.getAppInstance().getActivity().getSupportFragmentManager() != null &&
                !mIsBluetoothWindowShowing &&
                !"null".equals(turnDrawable) && !"".equals(turnDrawable) &&
                !distance.contains(".") &&
                NavigationPopup.mTurnInfoIcons != null && NavigationPopup.mTurnInfoIcons.get(turnInfo.getTurnInfoImage()) != null
                && NavigationPopup.mTurnInfoIcons.get(turnInfo.getTurnInfoImage()).length() > 0) {
            mNavigationPopUp.show(ApplicationBase.getAppInstance().getActivity().getSupportFragmentManager(), "mNavigationPopUp");
        }
        // TAHUNA_APP calls getMapViewOnScreen on the new popup whether it was shown or not.
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
            mNavigationPopUp.getMapViewOnScreen();
        }
    }

    /**
     * Get turn info drawable.
     *
     * @param turnDrawable    - turn drawable string id.
     * @param isAllfunctional - passed on to NavigationPopup.
     * @return turn info drawable.
     */
    public static String getTurnInfoDrawable(String turnDrawable, boolean isAllfunctional) {
        return NavigationPopup.getTurnInfoDrawable(turnDrawable, isAllfunctional);
    }
}
