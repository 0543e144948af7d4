/*
 * Routes camera, storage, phone-state and SMS permission requests through one shared state. A
 * request method fills mPermissionList and sets mPermissionType and mPermissionAction, then either
 * shows a rationale dialog or asks the system through checkPermissions. The system's answer comes
 * back in handleAllPermissionResult, which may show the rationale, re-enter the original request
 * or ask again. When nothing is left to request, runPermissionGrantedActions performs the pending
 * action and clears it. The three fields are written to the saved-instance Bundle and read back in
 * onCreate, so a flow survives recreation; while resumed the activity also shows BleManager's
 * battery and error dialogs.
 */
package com.lanvedex.smartphoneapps.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.activities.BaseActivity;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui.ShowBatteryDialogListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui.ShowBleErrorDialogListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.utils.PermissionItem;
import com.lanvedex.mapviewer.androidbase.utils.PermissionUtils;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.dialog.GTDialog;
import com.lanvedex.smartphoneapps.fragment.ShopUnlockRedeemAddBatteryType;
import com.lanvedex.smartphoneapps.helper.PhotoHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.UriImportDataHelper;
import com.lanvedex.smartphoneapps.helper.WarningPopup;

import java.util.ArrayList;
import java.util.List;

public abstract class SmartphoneActivity extends BaseActivity implements ShowBatteryDialogListener, ShowBleErrorDialogListener {

    /**
     * Action codes kept in mPermissionAction tell runPermissionGrantedActions what to do once
     * permissions are granted; 0 means no action is pending.
     */
    private static final int PERMISSION_ACTION_TAKE_PICTURE = 1;
    public static final int PERMISSION_ACTION_START_QR = 2;
    public static final int PERMISSION_ACTION_FILE_READ = 4;
    public static final String PERMISSIONTYPE = "PermissionType";
    public static final String PERMISSIONACTION = "PermissionAction";
    /**
     * Type codes kept in mPermissionType choose which rationale dialog setRationaleDialog builds;
     * any other value yields no dialog.
     */
    private static final int PERMISSION_TYPE_CAMERA = 1;
    private static final int PERMISSION_TYPE_CALL_AND_SMS = 2;
    private static final int PERMISSION_TYPE_AUTOSEARCH = 3;
    private static final int PERMISSION_TYPE_FILE_READ = 4;
    /**
     * Holds the permissions of the request in progress; it is null until the first request or
     * restore, and each request method replaces it with a new list.
     */
    private List<PermissionItem> mPermissionList;
    private int mPermissionType;
    /**
     * Kept so showRationaleDialog can tell whether a rationale is already on screen.
     */
    private GTDialog mRationaleDialog = null;
    private int mPermissionAction;

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and removed on pause, so BleManager reaches this activity for
        // battery and error dialogs only while it is in the foreground.
        BleManager.getInstance().addShowBatteryDialogListener(this);
        BleManager.getInstance().addShowBleErrorDialogListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The skin is applied and the permission state restored before super.onCreate, so both are
        // in place when the base class's onCreate runs.
        SkinHelper.getInstance().setActivitySkin(this);
        if (savedInstanceState != null) {
            mPermissionType = savedInstanceState.getInt(PERMISSIONTYPE);
            mPermissionAction = savedInstanceState.getInt(PERMISSIONACTION);
            // The list is rebuilt from the indexed keys written by onSaveInstanceState; if the
            // Bundle has no size entry, getInt returns 0 and the list comes back empty but
            // non-null.
            mPermissionList = new ArrayList<>();
            for (int index = 0; index < savedInstanceState.getInt("PermissionListSize"); index++) {
                mPermissionList.add(new PermissionItem(this, savedInstanceState.getString("permissionName" + index), savedInstanceState.getBoolean("isRequired" + index), savedInstanceState.getBoolean("isNeedShowRationale" + index)));
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Nothing is saved while no request has been made. For a two-item camera list the Bundle
        // gets PermissionListSize 2, plus permissionName0, isRequired0 and isNeedShowRationale0,
        // and the same keys with suffix 1.
        if (mPermissionList != null) {
            savedInstanceState.putInt(PERMISSIONTYPE, mPermissionType);
            savedInstanceState.putInt(PERMISSIONACTION, mPermissionAction);
            savedInstanceState.putInt("PermissionListSize", mPermissionList.size());
            for (int index = 0; index < mPermissionList.size(); index++) {
                savedInstanceState.putString("permissionName" + index, mPermissionList.get(index).getPermissionName());
                savedInstanceState.putBoolean("isRequired" + index, mPermissionList.get(index).isRequired());
                savedInstanceState.putBoolean("isNeedShowRationale" + index, mPermissionList.get(index).isNeedShowRationale());
            }
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BleManager.getInstance().removeShowBatteryDialogListener(this);
        BleManager.getInstance().removeShowBleErrorDialogListener();
    }

    public void takePicture(boolean isPhotoPoi) {
        // Stored in a static field of PhotoHelper so handleAllPermissionResult can re-enter
        // takePicture with the same flag after the system dialog.
        PhotoHelper.mIsPhotoPoi = isPhotoPoi;
        mPermissionType = PERMISSION_TYPE_CAMERA;
        mPermissionAction = PERMISSION_ACTION_TAKE_PICTURE;
        requestCamera();
    }

    public void fileReadPermissionForImportTrack() {
        // The type value 4 matches none of the branches in setRationaleDialog, so no rationale
        // dialog is built for this flow.
        mPermissionType = PERMISSION_ACTION_FILE_READ;
        mPermissionAction = PERMISSION_ACTION_FILE_READ;
        requestFilePermission();
    }

    public void startQR() {
        mPermissionType = PERMISSION_TYPE_CAMERA;
        mPermissionAction = PERMISSION_ACTION_START_QR;
        requestCamera();
    }

    public void requestCamera() {
        // The camera is always requested; below Android Q write-external-storage is added as well.
        // Both items start flagged for a rationale, so the explanation is shown first when either
        // reports PERMISSION_DENIED.
        mPermissionList = new ArrayList<PermissionItem>() {{
            add(new PermissionItem(SmartphoneActivity.this, Manifest.permission.CAMERA, false, true));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                add(new PermissionItem(SmartphoneActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, false, true));
            }
        }};
        if (checkRationale()) {
            showRationaleDialog();
        } else {
            checkPermissions();
        }
    }

    public void requestFilePermission() {
        // Created with the rationale flag off, so this request and the single phone-state and SMS
        // requests below go straight to the system.
        mPermissionList = new ArrayList<PermissionItem>() {{
            add(new PermissionItem(SmartphoneActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, false, false));
        }};
        checkPermissions();
    }

    public void requestIncomingCall() {
        mPermissionList = new ArrayList<PermissionItem>() {{
            add(new PermissionItem(SmartphoneActivity.this, Manifest.permission.READ_PHONE_STATE, false, false));
        }};
        checkPermissions();
    }

    public void requestReceiveSms() {
        mPermissionList = new ArrayList<PermissionItem>() {{
            add(new PermissionItem(SmartphoneActivity.this, Manifest.permission.RECEIVE_SMS, false, false));
        }};
        checkPermissions();
    }

    public void requestCallSms() {
        mPermissionList = new ArrayList<PermissionItem>() {{
            // Both items start flagged for a rationale; when checkRationale finds neither of them
            // denied, this method requests nothing further.
            add(new PermissionItem(SmartphoneActivity.this, Manifest.permission.READ_PHONE_STATE, false, true));
            add(new PermissionItem(SmartphoneActivity.this, Manifest.permission.RECEIVE_SMS, false, true));
        }};
        mPermissionType = PERMISSION_TYPE_CALL_AND_SMS;
        if (checkRationale()) {
            showRationaleDialog();
        }
    }

    private void checkPermissions() {
        // A null array from getPermissionArray means there is nothing to ask the system for, so
        // the pending action runs at once; otherwise the answer arrives later in
        // handleAllPermissionResult.
        String[] permissionArray = PermissionUtils.getPermissionArray(mPermissionList);
        if (permissionArray != null) {
            PermissionUtils.checkPermissions(this, ProjectBase.getInstance().getAppPermissionRequestCode(), permissionArray);
        } else {
            runPermissionGrantedActions();
        }
    }

    private void runPermissionGrantedActions() {
        // Each branch resets mPermissionAction to 0 after running, so a later result or re-entry
        // does not repeat the picture, QR start or import. The QR start is handed to the subclass
        // hook, and the file import reads the Uri held by GTApplication.
        if (mPermissionAction == PERMISSION_ACTION_TAKE_PICTURE) {
            PhotoHelper.takePicture(this, getApplicationContext());
            mPermissionAction = 0;
        } else if (mPermissionAction == PERMISSION_ACTION_START_QR) {
            handlePermissionAction(mPermissionAction);
            mPermissionAction = 0;
        } else if (mPermissionAction == PERMISSION_ACTION_FILE_READ) {
            UriImportDataHelper helper = new UriImportDataHelper(GTApplication.getInstance().getImportUri(), this);
            helper.processUri();
            mPermissionAction = 0;
        }
    }

    @Override
    protected void handleAllPermissionResult(final String[] permissions, final int[] grantResults) {
        // Grant results are merged into mPermissionList first, so that checkRationale and
        // needToRecheckPermissions see the system's answer.
        PermissionUtils.updatePermissionList(mPermissionList, permissions, grantResults);
        // we need rationale dialogs but not for permission type "API_PermissionType_AutoSearch"
        if (checkRationale()) {
            showRationaleDialog();
        } else if (!PermissionUtils.needToRecheckPermissions(mPermissionList)) {
            // Any list that contains CAMERA re-enters startQR when the request came from startQR,
            // and takePicture otherwise.
            if (containsPermission(Manifest.permission.CAMERA)) {
                // Re-entering rebuilds the list and calls checkPermissions again; once nothing
                // remains to request, that path reaches runPermissionGrantedActions with the
                // original action.
                if (mPermissionAction == PERMISSION_ACTION_START_QR) {
                    startQR();
                } else {
                    takePicture(PhotoHelper.mIsPhotoPoi);
                }
            } else if (mPermissionAction == PERMISSION_ACTION_FILE_READ) {
                // Only the first result is checked because requestFilePermission puts a single
                // item in the list.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissions();
                } else {
                    Toast.makeText(this, GTMapViewer.getInstance().getLocalization("gpx_not_supported"), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // PermissionUtils reports that something must be asked again, so the current list is
            // requested once more.
            checkPermissions();
        }
    }

    private boolean containsPermission(String permissionName) {
        for (PermissionItem item : mPermissionList) {
            if (item.getPermissionName().equals(permissionName)) {
                return true;
            }
        }
        return false;
    }

    private void showRationaleDialog() {
        // Returns early while a rationale is visible, so repeated results cannot stack a second
        // dialog.
        if (mRationaleDialog != null && mRationaleDialog.getDialog() != null &&
                mRationaleDialog.getDialog().isShowing()) {
            return;
        }
        setRationaleDialog();
        // Stays null when mPermissionType has no matching dialog and no earlier dialog was built.
        if (mRationaleDialog != null) {
            mRationaleDialog.show(getSupportFragmentManager(), "needPermissionRationale");
        }
    }

    private void setRationaleDialog() {
        if (mPermissionType == PERMISSION_TYPE_CAMERA) {
            mRationaleDialog = new GTDialog();
            String text = GTMapViewer.getInstance().getLocalization("permission_needed");
            mRationaleDialog.setTitle(text);
            // The message mentions storage when PermissionUtils.needStoragePermission finds a
            // storage item in the current list.
            text = GTMapViewer.getInstance().getLocalization(PermissionUtils.needStoragePermission(mPermissionList) ? "permission_camera_and_storage_text" : "permission_camera_text");
            mRationaleDialog.setMessage(text);
            text = GTMapViewer.getInstance().getLocalization("tripmanager_okay");
            mRationaleDialog.setPositiveButton(text, ((dialog, which) -> {
                // Clearing every rationale flag before asking makes checkRationale return false on
                // the following result, so a denial does not reopen the same dialog.
                for (PermissionItem item : mPermissionList) {
                    item.setNeedShowRationale(false);
                }
                checkPermissions();
            }));
            text = GTMapViewer.getInstance().getLocalization("tripmanager_cancel");
            mRationaleDialog.setNegativeButton(text, null);
        } else if (mPermissionType == PERMISSION_TYPE_CALL_AND_SMS) {
            mRationaleDialog = new GTDialog();
            String text = GTMapViewer.getInstance().getLocalization("permission_needed");
            mRationaleDialog.setTitle(text);
            text = GTMapViewer.getInstance().getLocalization("permission_smartphonenotifications_text");
            mRationaleDialog.setMessage(text);
            text = GTMapViewer.getInstance().getLocalization("tripmanager_okay");
            mRationaleDialog.setPositiveButton(text, ((dialog, which) -> {
                // Confirming this dialog also turns on the incoming-call and SMS notification
                // settings before the system request goes out.
                GTMapViewer.getInstance().setSetting("SmartPhoneNotification.IncomingCall", "true");
                GTMapViewer.getInstance().setSetting("SmartPhoneNotification.SMSRecived", "true");
                for (PermissionItem item : mPermissionList) {
                    item.setNeedShowRationale(false);
                }
                checkPermissions();
            }));
            text = GTMapViewer.getInstance().getLocalization("tripmanager_cancel");
            mRationaleDialog.setNegativeButton(text, null);
        } else if (mPermissionType == PERMISSION_TYPE_AUTOSEARCH) {
            // Auto-search skips the dialog: the flags are cleared and the system request goes out
            // immediately.
            for (PermissionItem item : mPermissionList) {
                item.setNeedShowRationale(false);
            }
            checkPermissions();
        } else {
            mRationaleDialog = null;
        }
    }

    private boolean checkRationale() {
        // Returns true as soon as one item is denied and still flagged for a rationale; an empty
        // list returns false.
        for (PermissionItem item : mPermissionList) {
            if (item.getPermissionState() == PackageManager.PERMISSION_DENIED && item.isNeedShowRationale()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showBleErrorDialog() {
        final GTDialog dialog = new GTDialog();
        String text = GTMapViewer.getInstance().getLocalization("sensor_status_dialog_title");
        dialog.setTitle(text);
        text = GTMapViewer.getInstance().getLocalization("sensor_status_dialog_msg");
        dialog.setMessage(text);
        text = GTMapViewer.getInstance().getLocalization("messagebox_ok");
        dialog.setPositiveButton(text, (dialogInterface, i) -> {
            dialogInterface.dismiss();
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onShowConnectionPrioritySetError() {
        // Posted with runOnUiThread so the toast appears on the main thread whichever thread
        // reports the error; it uses the application context rather than this activity.
        runOnUiThread(() -> {
            Toast errorToast = Toast.makeText(GTApplication.getInstance().getApplicationContext(), GTMapViewer.getInstance().getLocalization("ble_error_retrying"), Toast.LENGTH_LONG);
            errorToast.show();
        });
    }

    @Override
    public void showBatterySelectorDialog(String displayId) {
        // The transaction runs on the application's current activity, which is not necessarily
        // this one. A class name containing "InitSequence" selects init_frame_container, and any
        // other name selects frame_container. commitAllowingStateLoss lets the commit go through
        // even after that activity's state has been saved.
        FragmentTransaction fragmentTransaction = GTApplication.getInstance().getActivity().getSupportFragmentManager().beginTransaction();
        ShopUnlockRedeemAddBatteryType shopUnlockRedeemAddBatteryType = ShopUnlockRedeemAddBatteryType.newInstance(displayId);
        fragmentTransaction.replace(GTApplication.getInstance().getActivity().getClass().getSimpleName().contains("InitSequence") ? R.id.init_frame_container : R.id.frame_container, shopUnlockRedeemAddBatteryType);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Empty here; runPermissionGrantedActions calls it with PERMISSION_ACTION_START_QR when that
     * action is pending and nothing remains to request.
     */
    protected void handlePermissionAction(final int action) {
        // implemented in subclasses
    }

    @Override
    protected void onDestroy() {
        // A new WarningPopup is created only to call dismissPopup before the activity is torn
        // down.
        new WarningPopup().dismissPopup();
        super.onDestroy();
    }

}
