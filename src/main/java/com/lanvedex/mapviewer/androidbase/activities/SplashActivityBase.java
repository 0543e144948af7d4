/*
 * Drives a splash screen's startup sequence. On creation it checks Google Play services and either
 * hands control to a subclass hook or shows an error dialog; dismissing that dialog runs the check
 * again. Subclasses start the async init task, whose three stages only forward to abstract hooks.
 * Subclasses also run permission handling, which alternates between rationale dialogs and
 * permission requests and starts the background process when there is no list or nothing left to
 * request. One field holds the permission list: initPermissionList fills it, request results
 * update it, and the rationale and background-location checks read it, so initPermissionList must
 * run before those methods.
 */
package com.lanvedex.mapviewer.androidbase.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.dialog.PlayServicesDialog;
import com.lanvedex.mapviewer.androidbase.handler.GooglePlayServicesHandler;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.mapviewer.androidbase.utils.PermissionItem;
import com.lanvedex.mapviewer.androidbase.utils.PermissionUtils;

import java.util.List;

public abstract class SplashActivityBase extends BaseActivity {
    /**
     * Filled by initPermissionList and updated in place from request results. The rationale,
     * background-location and denial handlers iterate it without a null check, so a non-null list
     * must be set before they run.
     */
    private List<PermissionItem> mPermissionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // start init sequence
        checkGooglePlayServices();
    }

    private void checkGooglePlayServices() {
        // If services are available, the subclass hook decides what comes next. Otherwise an error
        // dialog is shown under a tag that handleDialogInterfaceEvent matches, so dismissing the
        // dialog repeats this check.
        if(GooglePlayServicesHandler.getInstance().isGooglePlayServicesAvailable()) {
            // check google play services is correct
            googlePlayServicesCorrect();
        } else {
            PlayServicesDialog playServicesDialog = new PlayServicesDialog();
            ApplicationBase.getAppInstance().showDialog(playServicesDialog, "google_play_services_error");
        }
    }

    protected void startApplicationInitAsync() {
        ApplicationInitAsync applicationInitAsync = new ApplicationInitAsync();
        // Runs on the shared thread pool instead of the default serial executor, so this task does
        // not queue behind other AsyncTasks.
        applicationInitAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Non-static inner task that only forwards its stages to the abstract hooks. Pre- and
     * post-execute run on the main thread and doInBackground on a worker thread, so
     * applicationInitAsyncDoInBackground must not touch views.
     */
    private class ApplicationInitAsync extends AsyncTask<Void, Void, InitResult> {
        @Override
        protected void onPreExecute() {
            applicationInitAsyncPreExecute();
        }

        @Override
        protected InitResult doInBackground(Void... params) {
            return applicationInitAsyncDoInBackground();
        }

        @Override
        protected void onPostExecute(InitResult result) {
            applicationInitAsyncPostExecute(result);
        }
    }

    /**
     * No code here branches on these values. The background hook returns one, and the post-execute
     * hook receives that same value.
     */
    public enum InitResult {
        START_MAIN_MENU,
        START_INIT_SEQUENCE,
        START_BLE_CONNECTION_SCREEN,
        INVALID_RESULT
    }

    //region methods to override
    protected abstract void googlePlayServicesCorrect();
    protected abstract void applicationInitAsyncPreExecute();
    protected abstract InitResult applicationInitAsyncDoInBackground();
    protected abstract void applicationInitAsyncPostExecute(InitResult result);
    //endregion

    //region inherit from base activity - not needed for SplashActivity
    @Override
    protected void unSubscribeLocationUpdate() {
        // not needed
    }

    @Override
    protected void subscribeLocationUpdate() {
        // not needed
    }
    //endregion

    //region permission
    protected void initPermissionList() {
        mPermissionList = getPermissionList();
        // A null list means there is nothing to request, so the background process starts at once
        // and the rationale check is skipped.
        if(mPermissionList == null) {
            startBackgroundProcess();
        } else {
            checkPermissionsWithRationale();
        }
    }

    protected abstract List<PermissionItem> getPermissionList();

    protected abstract void startBackgroundProcess();

    protected void checkPermissions() {
        String[] permissions = PermissionUtils.getPermissionArray(mPermissionList);
        // A null array means there is nothing left to request. Otherwise the request is made with
        // the project-wide request code.
        if (permissions != null) {
            PermissionUtils.checkPermissions(this, ProjectBase.getInstance().getAppPermissionRequestCode(), permissions);
        } else {
            startBackgroundProcess();
        }
    }

    /**
     * On Android 10 (Q) and later, returns true when every item that is not granted is the
     * background-location permission. Example: fine location granted and background location
     * denied gives true, while any other denied item gives false. An empty list also gives true.
     * Before Q the result is always false.
     */
    protected boolean isOnlyBackgroundLocationRequest() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (PermissionItem permissionItem: mPermissionList) {
                if (permissionItem.getPermissionState() != PackageManager.PERMISSION_GRANTED
                        && !Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(permissionItem.getPermissionName())) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void handleAllPermissionResult(String[] permissions, int[] grantResults) {
        // States are refreshed first so that the rationale check sees the new results; request,
        // result and recheck therefore form a loop.
        PermissionUtils.updatePermissionList(mPermissionList, permissions, grantResults);
        checkPermissionsWithRationale();
    }

    @Override
    protected void handlePermissionDenied(String permission, int requestCode) {
        // A denied background-location item is marked as not required and needing no rationale.
        // checkRationale then never picks it again, and the loop can move on without re-asking for
        // it.
        if (permission.equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            for (PermissionItem permissionItem: mPermissionList) {
                if (permissionItem.getPermissionName().equals(permission)) {
                    permissionItem.setNeedShowRationale(false);
                    permissionItem.setIsRequestedFromUser(false);
                    permissionItem.setIsRequired(false);
                }
            }
        }
        super.handlePermissionDenied(permission, requestCode);
    }

    private void checkPermissionsWithRationale() {
        if (checkRationale()) {
            showRationaleDialog();
        } else {
            checkPermissions();
        }
    }

    protected abstract void showRationaleDialog();

    private boolean checkRationale() {
        for(PermissionItem item : mPermissionList) {
            // For the CONTI_APP project, a denied phone-state permission is recorded in shared
            // preferences. The flag is only ever set to true here, and items after the first
            // rationale match are not visited.
            if(ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP) && item.getPermissionState() == PackageManager.PERMISSION_DENIED && item.getPermissionName().equals(Manifest.permission.READ_PHONE_STATE)) {
                ProjectBase.getInstance().getSharedPreference().putBoolean("Permission", "IsPhoneStateDenied", true);
            }
            // Returns at the first item that is denied, needs a rationale and is required. An
            // empty list gives false, which leads straight to checkPermissions.
            if (item.getPermissionState() == PackageManager.PERMISSION_DENIED && item.isNeedShowRationale() && item.isRequired()) {
                return true;
            }
        }
        return false;
    }
    //endregion

    //region handle google dialog service events
    @Override
    protected void handleDialogInterfaceEvent(String dialogTag, DialogHelper.GTDialogInterfaceEvent dialogAction) {
        // Only the Play services dialog is handled here. Its dismissal reruns the check, so the
        // dialog reappears until services become available; every other dialog goes to the base
        // class.
        if(dialogTag.equals("google_play_services_error")) {
            if(dialogAction == DialogHelper.GTDialogInterfaceEvent.DISMISS ) {
                checkGooglePlayServices();
            }
        } else {
            super.handleDialogInterfaceEvent(dialogTag, dialogAction);
        }
    }
    //endregion
}
