/*
 * Drives the bike-selection step of the setup sequence. It scans for e-bikes over Bluetooth LE,
 * lists them, connects to the row tapped and registers the bike before the activity moves on.
 * Listeners on the BLE and LEV managers are added in onResume and removed in onStop, and an
 * endless scan runs while the fragment is visible. When the connected bike reports its identifier,
 * onDeviceIdentifierReceived runs registration and checkRegistrationResultInInitSequence turns the
 * result into flags, dialogs or step resets. goToNextStep then reads mRestart and
 * mConnectionSucceded to choose which later steps the activity allows, while a two-second timer
 * blocks rapid repeat taps on the list.
 */
package com.lanvedex.smartphoneapps.init_sequence;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DeviceStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVBaseDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanSessionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivity;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivityBase.InitStepEnum;
import com.lanvedex.smartphoneapps.adapter.EBikeListAdapter;
import com.lanvedex.smartphoneapps.dialog.GTDialog;
import com.lanvedex.smartphoneapps.helper.LicenseHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;

import java.util.List;

public class InitFmBikeSelection extends InitFragment implements LEVBaseDataListener, DeviceStateListener, ScanSessionListener {

    /**
     * Result codes from webDoRegister, switched on in checkRegistrationResultInInitSequence; any
     * other value falls to that switch's default branch, which disconnects and clears the
     * selection.
     */
    static final int NO_ACTIVE_EBIKE = 3;
    static final int NO_NETWORK_CONNECTION = 2;
    static final int REGISTRATION_FAILED = -1;
    static final int REGISTRATION_NOT_STARTED_YET = 0;
    static final int REGISTRATION_SUCCEDED = 1;

    EBikeListAdapter mBikeListAdapter;
    ListView mBikeList;
    RelativeLayout noEbikeFound;
    TextView noEbikeFound1, noEbikeFound2;
    GTMapViewer mGTMap;
    /**
     * mConnectionSucceded turns true only in the successful-registration branch with a selected
     * device, and mRestart records that BLE was off when the step started; goToNextStep reads both
     * to pick the following steps.
     */
    boolean mConnectionSucceded = false, mRestart = false;

    /**
     * Timer state that re-enables list taps; mIsEnableAdapterSelection mirrors the ListView's
     * enabled state so the view is only touched when the value changes.
     */
    private Handler mEnableHandler;
    private Runnable mEnableRunnable;
    private boolean mIsEnableAdapterSelection;
    /**
     * Kept so a second limit-reached popup is not stacked over one that is already visible.
     */
    private GTDialog mLimitReachedDialog;

    public static InitFmBikeSelection newInstance(boolean isLastPosition, InitStepEnum currentStep){
        InitFmBikeSelection fm = new InitFmBikeSelection();
        fm.setParams(isLastPosition, currentStep);
        return  fm;
    }

    /**
     * Row device tapped last; cleared when the selected row is tapped again while connected, and
     * it must be non-null for a successful registration to be stored as a known device.
     */
    private ExtendedBluetoothDevice mSelectedDevice = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGTMap = GTMapViewer.getInstance();

        // Runs before any view exists, so enabling selection here only sets the flag; mBikeList is
        // still null.
        initEnableHandler();
    }

    @Override
    public void onStart() {
        // Without Bluetooth the step cannot scan, so it sets mRestart and asks the activity to
        // advance; with mRestart set, goToNextStep restarts the whole sequence.
        if(!BleManager.getInstance().isBleEnabled()){
            mRestart = true;
            ((InitSequenceActivity)getActivity()).nextStep(getFragmentId());
        }else{
            mRestart = false;
        }

        super.onStart();
    }

    @Override
    public void onResume() {
        registerListeners();

        // Old rows are dropped so the list shows only devices reported by the new scan.
        if(mBikeListAdapter != null) mBikeListAdapter.clear();

        // The scan has no end of its own; it is stopped in onStop or when a row is tapped.
        if(BleManager.getInstance().isBleEnabled()) BleManager.getInstance().startEbikeScanInfinity();
        super.onResume();
    }

    @Override
    public void onStop() {
        // Callbacks are detached first, then the scan stops, then any pending re-enable is
        // cancelled and taps are unlocked again.
        removeListeners();
        BleManager.getInstance().stopCurrentScan();
        stopEnableHandler();
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.init_sequence_bike_selection, container, false);

        noEbikeFound = (RelativeLayout) rootView.findViewById(R.id.no_ebike_found);
        noEbikeFound1 = (TextView) rootView.findViewById(R.id.no_ebike_found1);
        noEbikeFound2 = (TextView) rootView.findViewById(R.id.no_ebike_found2);

        // One project type shows a single scanning message; every other project shows the two-part
        // no-bike text.
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            noEbikeFound1.setText(mGTMap.getLocalization("init_sequence_ebike_scanning"));
        } else {
            noEbikeFound1.setText(mGTMap.getLocalization("no_bike_found_1"));
            noEbikeFound2.setText(mGTMap.getLocalization("no_bike_found_2"));
        }

        TextView textSelectBike = (TextView) rootView.findViewById(R.id.textSelectBike);

        // The localized text holds a literal backslash-n, replaced here with a real line break.
        String textSelectBikeStr = mGTMap.getLocalization("init_sequence_select_bike").replace("\\n", "\n");
        textSelectBike.setText(textSelectBikeStr);

        if (!ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            TextView textStep = (TextView) rootView.findViewById(R.id.textStep3);
            textStep.setText(mGTMap.getLocalization("init_sequence_step"));
            ImageView selectBikeIcon = (ImageView) rootView.findViewById(R.id.selectBikeIcon);
            selectBikeIcon.setImageDrawable(SkinHelper.getDrawable(getContext(), "initsequence_selectbike_graphics"));

            ImageView stepIcon = (ImageView) rootView.findViewById(R.id.stepNumIcon);
            stepIcon.setImageDrawable(SkinHelper.getDrawableWithColorByAttr(getContext(), "conti_initsequence_step3", R.attr.textColoAttr_highlightPrimary));
        }

        mBikeListAdapter = new EBikeListAdapter(rootView.getContext());

        mBikeList = (ListView) rootView.findViewById(R.id.BikeList);
        mBikeList.setAdapter(mBikeListAdapter);
        // With BLE on, a tap stops the scan, then may connect or disconnect. A tap on a new row
        // while no bike is connected selects it and connects, and a tap on the selected row while
        // connected deselects it and disconnects. Example: row 2 selected and connected, tap row 2
        // gives selection -1 and a disconnect; tap row 3 in that state only starts the two-second
        // lock.
        mBikeList.setOnItemClickListener((parent, view, position, id) -> {
            if(BleManager.getInstance().isBleEnabled()) {
                BleManager.getInstance().stopCurrentScan();
                // Outside two project types a tap without network only shows a dialog; the
                // selection is cleared before showing it and again on OK, so no row stays
                // highlighted.
                if (!LicenseHelper.getInstance().mNetAvailable && !ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP) && !ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ) {
                    GTDialog mNeedConnectToInternetDialog = new GTDialog();
                    mNeedConnectToInternetDialog.setTitle(GTMapViewer.getInstance().getLocalization("init_sequence_alert"))
                            .setMessage(GTMapViewer.getInstance().getLocalization("init_sequence_connect_to_internet").replace("\\n", " "))
                            .setPositiveButton(GTMapViewer.getInstance().getLocalization("map_delete_ok"), (dialog, which) -> {
                                mBikeListAdapter.setSelectedItem(-1);
                                dialog.dismiss();
                            });
                    mBikeListAdapter.setSelectedItem(-1);
                    mNeedConnectToInternetDialog.show(getActivity().getSupportFragmentManager(), "needInternetDialog");
                    return;
                }
                // isEnableAdapterSelection is false for two seconds after the previous accepted
                // tap, and the lock starts before any connect or disconnect call.
                if (position < mBikeListAdapter.getCount() && isEnableAdapterSelection()) {
                    startEnableHandler();
                    // The connected-state check decides whether this tap connects or disconnects.
                    if (!LEVManager.getInstance().isLEVInConnectedState(true)) {
                        if (mBikeListAdapter.getSelectedItem() != position) {
                            mBikeListAdapter.setSelectedItem(position);
                            mSelectedDevice = mBikeListAdapter.getDevice(position);
                            // The device is only connected here; it is saved as a known device
                            // later, after registration succeeds.
                            BleManager.getInstance().connectToKnownDevice(mSelectedDevice.createKnownDevice());
                        }
                    } else {
                        if (mBikeListAdapter.getSelectedItem() == position) {
                            mBikeListAdapter.setSelectedItem(-1);
                            mSelectedDevice = null;
                            BleManager.getInstance().disconnectEbikes();
                        }
                    }
                }
            } else{
                // BLE was switched off after onStart, so the step advances with no connection,
                // leaving goToNextStep on its fallback branch.
                mConnectionSucceded = false;
                ((InitSequenceActivity)getActivity()).nextStep(getFragmentId());
            }
        });

        return rootView;
    }

    private void registerListeners() {
        BleManager.getInstance().addScanSessionListener(this);
        BleManager.getInstance().addDeviceStateListener(this);
        LEVManager.getInstance().addLEVBaseDataListener(this);
    }

    private void removeListeners() {
        BleManager.getInstance().removeScanSessionListener(this);
        BleManager.getInstance().removeDeviceStateListener(this);
        LEVManager.getInstance().removeLEVBaseDataListener(this);
    }

    @Override
    public void onScanSessionResult(int sessionId, int result, List<ExtendedBluetoothDevice> bluetoothDeviceList) {
        // Merges scan results by MAC address: found stays true only when no listed device has the
        // same address, so each bike appears once. Example: list {A, B} and result {B, C} add only
        // C.
        for (ExtendedBluetoothDevice extendedBluetoothDevice : bluetoothDeviceList) {
            boolean found = true;
            for (int i = 0; i < mBikeListAdapter.getCount(); i++) {
                if (mBikeListAdapter.getDevice(i).getMacAddress().equals(extendedBluetoothDevice.getMacAddress())) {
                    found = false;
                }
            }
            if (found) {
                mBikeListAdapter.addDevice(extendedBluetoothDevice);
            }
        }
        // View changes are posted to the UI thread; the no-bike message shows only while the list
        // is empty.
        ApplicationBase.getAppInstance().getActivity().runOnUiThread(() -> {
            if (mBikeListAdapter.getCount() > 0) {
                noEbikeFound.setVisibility(View.GONE);
                mBikeListAdapter.notifyDataSetChanged();
            } else {
                noEbikeFound.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onScanSessionEnded(int sessionId, int result, int retryCount, DeviceType deviceType) { /* not used */ }

    @Override
    public void onDeviceTypeDiscovered(BluetoothDevice device) { /* not used */ }

    @Override
    public void onConnectionStateChanged(int newState, BluetoothDevice device, int unexpectedCallbackCount) {
        // States 1 and 2 are ignored; any other state makes the activity advance, posted to the UI
        // thread and only while the fragment is attached.
        if (newState == 2 || newState == 1) return;
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                ((InitSequenceActivity)activity).nextStep(getFragmentId());
            });
        }
    }

    @Override
    public void goToNextStep() {
        // Three outcomes: restart when BLE was off at start, only the done step allowed after
        // success, otherwise a disconnect with the earlier steps reopened for a retry, where the
        // timeout step is allowed only in two project types.
        if(mRestart){
            ((InitSequenceActivity)getActivity()).restartInitSequence();
        }else if(mConnectionSucceded){
            ((InitSequenceActivity)getActivity()).allowStep(InitStepEnum.TurnOnBike, false);
            ((InitSequenceActivity)getActivity()).allowStep(InitStepEnum.EnableHMI, false);
            ((InitSequenceActivity)getActivity()).allowStep(InitStepEnum.SelectBike, false);
            super.allowStep(false);
            ((InitSequenceActivity)getActivity()).allowStep(InitStepEnum.Timeout, false);
            ((InitSequenceActivity)getActivity()).allowStep(InitStepEnum.Done, true);
        }else{
            BleManager.getInstance().disconnectEbikes();
            ((InitSequenceActivity)getActivity()).allowStep(InitStepEnum.TurnOnBike, true);
            ((InitSequenceActivity)getActivity()).allowStep(InitStepEnum.EnableHMI, true);
            ((InitSequenceActivity)getActivity()).allowStep(InitStepEnum.SelectBike, true);
            ((InitSequenceActivity)getActivity()).allowStep(InitStepEnum.Timeout, ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) || ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP));
            ((InitSequenceActivity)getActivity()).allowStep(InitStepEnum.Done, false);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Leaving the step drops any bike connection before returning true.
        BleManager.getInstance().disconnectEbikes();
        return true;
    }

    private void showLimitReachedPopupInitSequence() {
        // A new popup is built unless one is visible. OK resets and retries registration with true
        // and feeds the result back into checkRegistrationResultInInitSequence; Cancel resets,
        // disconnects and clears the selection.
        if (mLimitReachedDialog == null || !mLimitReachedDialog.isVisible()) {
            mLimitReachedDialog = LicenseHelper.getInstance().getLimitReachedPopup()
                    .setPositiveButton(mGTMap.getLocalization("ble_button_ok"), (dialog, which) -> {
                        mGTMap.webResetRegister();
                        checkRegistrationResultInInitSequence(mGTMap.webDoRegister(true));
                    })
                    .setNegativeButton(mGTMap.getLocalization("ble_button_cancel"), (dialog, which) -> {
                        mGTMap.webResetRegister();

                        BleManager.getInstance().disconnectEbikes();
                        mBikeListAdapter.setSelectedItem(-1);
                    });
            mLimitReachedDialog.show(((ApplicationBase.getAppInstance().getActivity()).getSupportFragmentManager()), "limitReached");
        }
    }

    private void invalidIdPopup() {
        mBikeListAdapter.setSelectedItem(-1);
        LicenseHelper.getInstance().showInvalidBikeIdPopup();
    }

    /**
     * Maps a registration result to the next action, using the app's current activity cast to
     * InitSequenceActivity. Dialog and adapter changes are posted to the UI thread, while several
     * nextStep and resetSteps calls are made directly on the calling thread.
     */
    public void checkRegistrationResultInInitSequence(int result) {
        Activity activity = ApplicationBase.getAppInstance().getActivity();
        switch (result){
            case REGISTRATION_FAILED:
                mConnectionSucceded = false;
                // The failure detail comes from a separate status query, not from the result code
                // itself.
                int errCode = mGTMap.webGetRegisterStatus();
                // register status: 2 = limit reached, 4 = invalid bike id, 3 = no network
                if(errCode == 2){
                    activity.runOnUiThread(() -> {
                        showLimitReachedPopupInitSequence();
                        mConnectionSucceded = false;
                    });
                }else if(errCode == 4){
                    BleManager.getInstance().disconnectEbikes();
                    activity.runOnUiThread(() -> {
                        invalidIdPopup();
                        mConnectionSucceded = false;
                        ((InitSequenceActivity)activity).resetSteps();
                    });
                }
                else if (errCode == 3){
                    BleManager.getInstance().disconnectEbikes();
                    mConnectionSucceded = false;
                    ((InitSequenceActivity)activity).resetSteps();
                }
                else {
                    BleManager.getInstance().disconnectEbikes();
                    ((InitSequenceActivity)activity).resetSteps();
                }
                break;
            // Success counts only with a selected device; the device is then saved as known and
            // the step advances, which goToNextStep reads as a completed connection.
            case REGISTRATION_SUCCEDED:
                if(mSelectedDevice != null){
                    mConnectionSucceded = true;
                    BleManager.getInstance().addNewKnownDevice(mSelectedDevice.createKnownDevice(), false);

                    ((InitSequenceActivity)activity).nextStep(getFragmentId());
                } else {
                    mConnectionSucceded = false;
                    BleManager.getInstance().disconnectEbikes();
                    activity.runOnUiThread(() -> mBikeListAdapter.setSelectedItem(-1));
                }
                break;
            case NO_NETWORK_CONNECTION:
                // In two project types a missing network is treated as success by re-entering this
                // method with REGISTRATION_SUCCEDED.
                if (ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP) || ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
                    checkRegistrationResultInInitSequence(REGISTRATION_SUCCEDED);
                } else {
                    mConnectionSucceded = false;
                    BleManager.getInstance().disconnectEbikes();
                    activity.runOnUiThread(() -> mBikeListAdapter.setSelectedItem(-1));
                }
                break;
            case NO_ACTIVE_EBIKE:
                // Handled only while an activity exists; two project types advance anyway, the
                // others disconnect and reset the steps.
                if(activity != null) {
                    mConnectionSucceded = false;

                    if (ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP) || ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP))
                        ((InitSequenceActivity) activity).nextStep(getFragmentId());
                    else {
                        BleManager.getInstance().disconnectEbikes();
                        ((InitSequenceActivity) activity).resetSteps();
                    }
                }
                break;
            // Any unlisted code clears the flag, disconnects and deselects the row.
            default:
                mConnectionSucceded = false;
                BleManager.getInstance().disconnectEbikes();
                activity.runOnUiThread(() -> mBikeListAdapter.setSelectedItem(-1));
        }
    }

    @Override
    public void onDeviceIdentifierReceived(BluetoothDevice device, String identifier) {
        // The bike's identifier triggers registration with false, whereas the limit popup's retry
        // passes true.
        int registerResult = mGTMap.webDoRegister(false);
        checkRegistrationResultInInitSequence(registerResult);
    }

    @Override
    public void onRHAChanged(BluetoothDevice device) { /* not used */ }

    private void initEnableHandler() {
        // A Handler built with no looper argument posts to the thread that ran onCreate, so the
        // re-enable runnable runs there.
        mEnableHandler = new Handler();
        mEnableRunnable = () -> setEnableAdapterSelection(true);
        setEnableAdapterSelection(true);
    }

    private void startEnableHandler() {
        if (mEnableHandler != null && mEnableRunnable != null) {
            // Taps are locked now and unlocked 2000 ms later by the posted runnable.
            mEnableHandler.postDelayed(mEnableRunnable, 2000);
        }
        setEnableAdapterSelection(false);
    }

    private void stopEnableHandler() {
        if (mEnableHandler != null && mEnableRunnable != null) {
            // Drops pending re-enables and unlocks taps at once.
            mEnableHandler.removeCallbacks(mEnableRunnable);
        }
        setEnableAdapterSelection(true);
    }

    private void setEnableAdapterSelection(boolean enable) {
        // Writes only on change, and the list view may still be null before onCreateView has run.
        if (mIsEnableAdapterSelection != enable) {
            mIsEnableAdapterSelection = enable;
            if (mBikeList != null) {
                mBikeList.setEnabled(enable);
            }
        }
    }

    private boolean isEnableAdapterSelection() {
        return mIsEnableAdapterSelection;
    }
}
