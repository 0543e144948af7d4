/*
 * Provides the shared base for init sequence steps: each step carries a needed flag, its step enum
 * and progress numbers, which setParams puts into the arguments bundle and onCreate reads back.
 * setupFooter builds the skip link, the progress counter and the next button, and these hand
 * control to the hosting InitSequenceActivity through nextStep or skipPersonalSettings.
 * startSearching checks the network and Bluetooth, opens a searching dialog and unlocks a package
 * over Bluetooth. On success it waits for a bike serial if none is stored, then calls
 * callWebRegister, which maps the register state to advancing, a license prompt or an error
 * dialog. mSearchDialog and mGTbleBikeCB are shared across this flow, and showResultDialog
 * dismisses the search dialog, if there is one, before its popup appears.
 */
package com.lanvedex.smartphoneapps.init_sequence;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.activities.BaseActivity;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVBaseDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;
import com.lanvedex.mapviewer.androidbase.interfaces.OnBackPressedListener;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivity;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivityBase;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivityBase.InitStepEnum;
import com.lanvedex.smartphoneapps.dialog.GTDialog;
import com.lanvedex.smartphoneapps.dialog.GTSimpleChoiceDialogWhitContentText;
import com.lanvedex.smartphoneapps.fragment.ShopUnlockRedeemAddBatteryType;
import com.lanvedex.smartphoneapps.helper.LicenseHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.manager.PackageManager;
import com.lanvedex.smartphoneapps.receiver.NetworkStateReceiver;

import java.util.Locale;

public abstract class InitFragment extends BaseFragment implements OnBackPressedListener {
    /**
     * Keys for the progress counter. onCreate reads them, but setParams never writes them, so they
     * must be placed in the params bundle passed to the three-argument setParams.
     */
    public static final String EXTRA_ALL_STEP = "allStep";
    public static final String EXTRA_STEP = "step";

    protected static final String EXTRA_STEP_ENUM = "stepEnum";
    protected static final String EXTRA_STEP_NEEDED = "stepNeeded";
    /**
     * Package-private flag behind stepIsNeeded; it is set by setParams, restored in onCreate and
     * changed by allowStep.
     */
    boolean mInitStepNeeded;
    /**
     * When not null, it replaces the {0} placeholder, wrapped in quotes, in result dialog
     * messages.
     */
    protected String mFrameId;
    protected InitStepEnum mStepEnum;
    /**
     * onCreate overwrites both defaults with getInt, which yields 0 for a missing key, so the
     * footer shows 0/0 unless the arguments carry the keys. Only when there are no arguments at
     * all do 0 and 10 remain, shown as 0/10.
     */
    protected Integer mStepNum = 0;
    protected Integer mAllStepNum = 10;
    /**
     * Kept so that a second license-limit popup is not built while one is already visible.
     */
    private GTDialog mLimitReachedDialog;

    /**
     * Listener registered after a successful unlock when no bike serial is stored. It removes
     * itself on the first identifier it receives, and the search dialog's cancel button also
     * removes it.
     */
    LEVBaseDataListener mGTbleBikeCB;
    /**
     * Searching popup shown during the Bluetooth unlock. showSearchDialog creates it, and result
     * dialogs, register outcomes or its own cancel button close it.
     */
    protected Dialog mSearchDialog;

    /**
     * @param initStepNeeded true if the step should be executed
     * @param stepEnum       enum for the actual step, used for allowing steps
     */
    public void setParams(boolean initStepNeeded, InitStepEnum stepEnum) {
        // A new empty Bundle is passed, so any earlier arguments are replaced rather than
        // extended.
        setParams(initStepNeeded, stepEnum, new Bundle());
    }

    /**
     * @param initStepNeeded true if the step should be executed
     * @param stepEnum       enum for the actual step, used for allowing steps
     * @param params         additional params that will be set
     */
    public void setParams(boolean initStepNeeded, InitStepEnum stepEnum, Bundle params) {
        this.mInitStepNeeded = initStepNeeded;
        this.mStepEnum = stepEnum;
        // Writing the values into the arguments as well lets onCreate restore them when the
        // fragment is recreated, because arguments are kept across recreation.
        params.putBoolean(EXTRA_STEP_NEEDED, initStepNeeded);
        params.putSerializable(EXTRA_STEP_ENUM, stepEnum);
        setArguments(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, getArguments returns null and the caught NullPointerException falls
        // back to a step that is not needed, with NextActivity as its enum; the step numbers then
        // stay at 0 and 10.
        try {
            mInitStepNeeded = getArguments().getBoolean(EXTRA_STEP_NEEDED);
            mStepEnum = (InitStepEnum) getArguments().getSerializable(EXTRA_STEP_ENUM);
            mStepNum = getArguments().getInt(EXTRA_STEP);
            mAllStepNum = getArguments().getInt(EXTRA_ALL_STEP);
        } catch (NullPointerException e) {
            // set default values
            mInitStepNeeded = false;
            mStepEnum = InitStepEnum.NextActivity;
        }
    }

    /**
     * This enum is passed to the activity's nextStep and skipPersonalSettings, and its name is
     * logged to analytics when the step is skipped.
     */
    public InitStepEnum getFragmentId() {
        return mStepEnum;
    }

    public void allowStep(boolean stepAllowed) {
        mInitStepNeeded = stepAllowed;
    }

    public boolean stepIsNeeded() {
        return mInitStepNeeded;
    }

    /**
     * Does nothing by default; subclasses override it, as the welcome step does to clear its flag.
     */
    public void goToNextStep() {

    }

    /**
     * The view must contain iv_skip, tv_skip, tv_progress and buttonAgree. The skip views are
     * shown and wired only when showSkip is true, while the progress text and the next button are
     * always set up.
     */
    protected void setupFooter(View view, boolean showSkip) {
        if (showSkip) {
            // Skip init step
            ImageView iv_skip = view.findViewById(R.id.iv_skip);
            iv_skip.setVisibility(View.VISIBLE);
            iv_skip.setColorFilter(SkinHelper.getColorByAttr(getContext(), R.attr.textColoAttr_grey_45_98));
            iv_skip.setOnClickListener(v -> skip());
            TextView tv_skip = view.findViewById(R.id.tv_skip);
            tv_skip.setVisibility(View.VISIBLE);
            tv_skip.setText(GTMapViewer.getInstance().getLocalization("init_skip"));
            tv_skip.setOnClickListener(v -> skip());
        }

        // Progress Number
        TextView tv_progress = view.findViewById(R.id.tv_progress);
        tv_progress.setVisibility(View.VISIBLE);
        // Uses the default locale; for example, step 3 of 7 is shown as 3/7.
        tv_progress.setText(String.format(Locale.getDefault(), "%d/%d", mStepNum, mAllStepNum));

        // Button Next
        Button buttonAgree = view.findViewById(R.id.buttonAgree);
        buttonAgree.setBackground(SkinHelper.getDrawable(getContext(), R.drawable.init_btn));
        buttonAgree.setText(GTMapViewer.getInstance().getLocalization("init_sequence_next"));
        buttonAgree.setOnClickListener(v -> {
            // A click does nothing when the host is not an InitSequenceActivity.
            if (getActivity() instanceof InitSequenceActivity) {
                ((InitSequenceActivity) getActivity()).nextStep(getFragmentId());
            }
        });
    }

    /**
     * Launches/handles skip:
     *
     * - Log skipped step in GA
     * - Mark current step as skipped
     * - Move on to the next step
     */
    private void skip() {
        // The analytics event is logged before the host check, so it is recorded even when the
        // step cannot be marked skipped or advanced.
        GoogleAnalyticsHelper.getInstance().initSequenceSkiped(getFragmentId().name());
        if (getActivity() instanceof InitSequenceActivity) {
            ((InitSequenceActivity) getActivity()).skipPersonalSettings(getFragmentId());
            ((InitSequenceActivity) getActivity()).nextStep(getFragmentId());
        }
    }

    /**
     * Method to set the same setting for all profiles
     *
     * @param settingName  name of the setting as {@link String#format(String, Object...)} with a %d argument for the profile number
     * @param settingValue value of the setting
     */
    protected void setProfileSetting(String settingName, String settingValue) {
        // getSettingCount is read again on every pass. With 3 profile items, a name containing %d
        // is formatted with 1, 2 and 3, and the same value is written to each.
        for (int i = 0; i < GTMapViewer.getInstance().getSettingCount("Profiles.Items"); i++) {
            GTMapViewer.getInstance().setSetting(String.format(settingName, i + 1), settingValue);
        }
    }

    /**
     * Passes a wording key to the activity; this does nothing outside an InitSequenceActivityBase.
     */
    protected void setToolbarRes(String wordingKey) {
        if (getActivity() instanceof InitSequenceActivityBase) {
            ((InitSequenceActivityBase) getActivity()).setToolBarTitle(wordingKey);
        }
    }

    /**
     * call toolbar method with localized title
     */
    protected void setToolbarResLocalized(String wordingKey) {
        // Unlike setToolbarRes, this calls setToolBarTitleLocalized on the activity.
        if (getActivity() instanceof InitSequenceActivityBase) {
            ((InitSequenceActivityBase) getActivity()).setToolBarTitleLocalized(wordingKey);
        }
    }

    /**
     * returns the activity holding the toolbar, or null
     */
    protected InitSequenceActivityBase getToolbarActivity() {
        if (getActivity() instanceof InitSequenceActivityBase) {
            return ((InitSequenceActivityBase) getActivity());
        } else {
            return null;
        }
    }

    /**
     * Works in three stages. Without a network, an OK-only dialog (type 2) is shown. With a
     * network but Bluetooth off, only the activity's enable screen opens. Otherwise the searching
     * dialog opens and the package unlock starts, and its callback continues the flow.
     */
    protected void startSearching() {

        if (!NetworkStateReceiver.getInstance().hasNetwork()) {
            showResultDialog("redeem_no_internet_connection", 2);

        } else {
            if (!BleManager.getInstance().isBleEnabled()) {
                ((BaseActivity) getActivity()).openBluetoothEnableScreen();
            } else {
                showSearchDialog();
                // The callback reports success, a package id, an error key and an error id; only
                // success and errorId are used here.
                PackageManager.getInstance().unlockPackageViaBluetooth((success, packageId, errorStringKey, errorId) -> {
                    if (success) {
                        String bikeSerial = GTMapViewer.getInstance().getEbikeSerial();
                        // A serial of "--" or a blank one counts as missing, so registration waits
                        // for onDeviceIdentifierReceived. Otherwise callWebRegister runs straight
                        // away.
                        if ("--".equals(bikeSerial) || bikeSerial.trim().isEmpty()) {
                            mGTbleBikeCB = new LEVBaseDataListener() {
                                @Override
                                public void onDeviceIdentifierReceived(BluetoothDevice dev, String serialNumber) {
                                    // The listener removes itself before registering, so later
                                    // identifier events do not start another registration.
                                    LEVManager.getInstance().removeLEVBaseDataListener(mGTbleBikeCB);
                                    callWebRegister(false);
                                }

                                @Override
                                public void onDeviceTypeDiscovered(BluetoothDevice dev) {
                                }

                                @Override
                                public void onRHAChanged(BluetoothDevice dev) {
                                }
                            };
                            LEVManager.getInstance().addLEVBaseDataListener(mGTbleBikeCB);
                        } else {
                            // Removes any listener left from an earlier attempt before registering
                            // directly.
                            LEVManager.getInstance().removeLEVBaseDataListener(mGTbleBikeCB);
                            callWebRegister(false);
                        }
                    } else {
                        // Every failure disconnects the bikes first. The error id only chooses
                        // which message key is shown in a retry dialog (type 1), and ids not
                        // listed fall to the generic key.
                        BleManager.getInstance().disconnectEbikes();
                        switch (errorId) {
                            case 3050:
                                showResultDialog("shop_redeem_unlock_local_fail_bluetooth", 1);
                                break;
                            case 4070:
                                showResultDialog("shop_redeem_unlock_local_fail_multiple_fischer", 1);
                                break;
                            case 4080:
                                showResultDialog("shop_redeem_unlock_local_fail_none_fischer", 1);
                                break;
                            default:
                                showResultDialog("shop_redeem_unlock_local_fail_other_fischer", 1);
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Resets registration, then registers, passing freeOneLicense through. The register state
     * picks the outcome: 1 completes the step, 2 offers to free a license, 3 and 4 show the
     * invalid bike id popup, 5 and 6 either advance or show an error, and 7 and any other value
     * show error dialogs.
     */
    protected void callWebRegister(boolean freeOneLicense) {
        if (NetworkStateReceiver.getInstance().hasNetwork()) {
            GTMapViewer.getInstance().webResetRegister();
            int registerState = GTMapViewer.getInstance().webDoRegister(freeOneLicense);
            // When webDoRegister returns -1, the status is fetched separately. For example, -1
            // followed by a status of 2 leads to the license-limit branch.
            if (registerState == -1) {
                registerState = GTMapViewer.getInstance().webGetRegisterStatus();
            }
            switch (registerState) {
                case 1:
                    // On success the last connected device is stored as known, validity is checked
                    // and the search dialog is closed, all before the sequence advances.
                    BleManager.getInstance().addNewKnownDevice(LEVManager.getInstance().getLastConnectedDevice().createKnownDevice(), false);
                    GTMapViewer.getInstance().webCheckValidity();
                    if (mSearchDialog != null) {
                        try {
                            mSearchDialog.dismiss();
                        } catch (Exception ign) {
                        }
                    }

                    // enable next step
                    if (mStepEnum != InitStepEnum.BikeFameLicence) {
                        // mark the frame licence step as not needed
                        ((InitSequenceActivity) GTApplication.getInstance().getActivity()).allowStep(InitStepEnum.BikeFameLicence, false);
                    }
                    // The host is taken from the application's current activity, not from
                    // getActivity; if that is null, the sequence does not advance.
                    InitSequenceActivity activity = (InitSequenceActivity) GTApplication.getInstance().getActivity();
                    if (activity != null) {
                        activity.nextStep(getFragmentId());
                    }

                    // ask for the max battery capacity value, if setting not set
                    if (GTMapViewer.getInstance().getEbikeMaxBatteryCapacity(GTMapViewer.getInstance().getSetting("ConnectedBikeId")) == 0 &&
                            LEVManager.getInstance().isEnableLEVMaxBatteryCapacitySet()) {
                        // This runs only when the stored max battery capacity for ConnectedBikeId
                        // is 0 and the LEV max-capacity flag is set. A battery type fragment for
                        // the last device's MAC address is pushed onto the back stack, in
                        // init_frame_container when the current activity's class name contains
                        // InitSequence, otherwise in frame_container.
                        FragmentTransaction transaction = GTApplication.getInstance().getActivity().getSupportFragmentManager().beginTransaction();
                        ShopUnlockRedeemAddBatteryType addBatteryType = ShopUnlockRedeemAddBatteryType.newInstance(LEVManager.getInstance().getLastConnectedDevice().getMacAddress());

                        transaction.replace(
                                GTApplication.getInstance().getActivity().getClass().getSimpleName().contains("InitSequence") ? R.id.init_frame_container : R.id.frame_container, addBatteryType);
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.addToBackStack(null);
                        // commitAllowingStateLoss lets the transaction commit even after the
                        // activity has saved its state.
                        transaction.commitAllowingStateLoss();
                    }
                    break;
                case 2:
                    // show warning that there are not enough licenses, with a yes/no dialog
                    if (mLimitReachedDialog == null || !mLimitReachedDialog.isVisible()) {
                        mLimitReachedDialog = LicenseHelper.getInstance().getLimitReachedPopup()
                                .setPositiveButton(GTMapViewer.getInstance().getLocalization("ble_button_ok"), (dialog, which) -> {
                                    GTMapViewer.getInstance().webResetRegister();
                                    callWebRegister(true);
                                })
                                .setNegativeButton(GTMapViewer.getInstance().getLocalization("ble_button_cancel"), (dialog, which) -> {
                                    BleManager.getInstance().disconnectEbikes();
                                    if (mSearchDialog != null) {
                                        mSearchDialog.dismiss();
                                    }
                                });
                        mLimitReachedDialog.show(ApplicationBase.getAppInstance().getActivity().getSupportFragmentManager(), "limitReached");
                    }
                    break;
                case 3:
                case 4:
                    BleManager.getInstance().disconnectEbikes();
                    mSearchDialog.cancel();
                    LicenseHelper.getInstance().showInvalidBikeIdPopup();
                    break;
                case 5:
                case 6:
                    // Outside the frame licence step these states count as done: the search dialog
                    // closes, the sequence advances and the method returns early. On the frame
                    // licence step an OK-only error is shown instead.
                    if (mStepEnum != InitStepEnum.BikeFameLicence) {
                        mSearchDialog.cancel();
                        InitSequenceActivity activityGA = (InitSequenceActivity) GTApplication.getInstance().getActivity();
                        if (activityGA != null) {
                            activityGA.nextStep(getFragmentId());
                        }
                        return;
                    }
                    showResultDialog("shop_redeem_unlock_fail_caused_by_wrong_fischer", 2);
                    break;
                case 7:
                    // Type 2 gives an OK-only dialog here, while the default case offers a retry
                    // with type 1.
                    showResultDialog("licence_banned_too_many_times", 2);
                    BleManager.getInstance().disconnectEbikes();
                    break;
                default:
                    showResultDialog("shop_redeem_unlock_local_fail_other_fischer", 1);
                    BleManager.getInstance().disconnectEbikes();
                    break;
            }
        } else {
            // Without a network a retry dialog (type 1) is shown, whereas startSearching uses the
            // OK-only type 2 in the same situation.
            showResultDialog("redeem_no_internet_connection", 1);
        }
    }

    /**
     * FISCHER_APP uses the WhiteDimDialog style and keeps the default window. Other projects use a
     * plain dialog whose window, after show, is shrunk to wrap its content and given a transparent
     * background.
     */
    protected void showSearchDialog() {
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
            mSearchDialog = new Dialog(GTApplication.getInstance().getActivity(), R.style.WhiteDimDialog);
        } else {
            mSearchDialog = new Dialog(GTApplication.getInstance().getActivity());
        }
        LayoutInflater inflater = LayoutInflater.from(GTApplication.getInstance().getActivity());
        View searchingView = inflater.inflate(R.layout.searching_dialog, null);
        // requestWindowFeature has to be called before setContentView, as Android requires.
        mSearchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSearchDialog.setContentView(searchingView);
        mSearchDialog.setCanceledOnTouchOutside(false);
        mSearchDialog.show();
        if (!ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
            mSearchDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mSearchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ((Button) searchingView.findViewById(R.id.cancelButton)).setText(GTMapViewer.getInstance().getLocalization("messagebox_cancel"));
        // Cancel stops the scan, drops the pending serial listener, disconnects the bikes and
        // cancels the dialog, so the step stays where it was.
        searchingView.findViewById(R.id.cancelButton).setOnClickListener(v -> {
            PackageManager.getInstance().cancelScan();
            if (mGTbleBikeCB != null) {
                LEVManager.getInstance().removeLEVBaseDataListener(mGTbleBikeCB);
                mGTbleBikeCB = null;
            }
            BleManager.getInstance().disconnectEbikes();
            mSearchDialog.cancel();
        });
    }

    /**
     * type selects the buttons: 1 adds a try-again button that reruns startSearching and labels
     * the other button cancel, 0 and 2 give a single OK button, and any other value gives a single
     * cancel button.
     */
    protected void showResultDialog(String wordingKey, int type) {

        if (mSearchDialog != null) {
            try {
                mSearchDialog.dismiss();
            } catch (Exception e) {
                // nothing to do here
            }
        }

        Activity activity = GTApplication.getInstance().getActivity();
        if (activity != null) {
            // Building the dialog inside runOnUiThread lets this method be called from callbacks
            // on any thread.
            activity.runOnUiThread(() -> {
                // Display error message in an popup window
                GTSimpleChoiceDialogWhitContentText dialog = new GTSimpleChoiceDialogWhitContentText();

                // type 1 offers a retry
                if (type == 1) {
                    dialog.setPositiveButton(GTMapViewer.getInstance().getLocalization("init_sequence_try_again"), v -> {
                        // try again
                        startSearching();
                    });
                }

                // Literal backslash-n sequences become line breaks. If mFrameId is ABC, {0} is
                // replaced with "ABC", quotes included.
                String message = GTMapViewer.getInstance().getLocalization(wordingKey).replace("\\n", "\n");
                if (message.contains("{0}") && mFrameId != null) {
                    message = message.replace("{0}", "\"" + mFrameId + "\"");
                }
                dialog.setNegativeButton(GTMapViewer.getInstance().getLocalization((type == 0 || type == 2) ? "messagebox_ok" : "messagebox_cancel"), v -> {
                })
                        .setMessage(message)
                        .show(ApplicationBase.getAppInstance().getActivity().getSupportFragmentManager(), null);
            });
        }
    }

    /**
     * Reports the back press as handled for every step that does not override this.
     */
    @Override
    public boolean onBackPressed() {
        //Do not go back in the beginning
        return true;
    }
}
