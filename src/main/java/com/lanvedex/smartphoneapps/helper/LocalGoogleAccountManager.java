package com.lanvedex.smartphoneapps.helper;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.handler.GTSharedPreferences;

import java.io.File;

/**
 * Class which shows default android account picker, so user is able select his account
 * which he wants use in app.
 */
public class LocalGoogleAccountManager {

    /**
     * Result code that the calling activity must match in onActivityResult for the picker result.
     */
    public static final int GOOGLE_AUTH_REQUEST_CODE = 18;
    private static final String[] SUPPORTED_ACCOUNT_TYPES = {"com.google"};
    private static GoogleAccountInterface mGoogleAccountInterface;

    /**
     * Set google account interface callback
     *
     * @param googleAccountInterface account callback interface
     */
    public static void setGoogleAccountInterface(GoogleAccountInterface googleAccountInterface) {
        mGoogleAccountInterface = googleAccountInterface;
    }

    /**
     * Get GoogleAccountInterface
     *
     * @return GoogleAccountInterface
     */
    public static GoogleAccountInterface getGoogleAccountInterface() {
        return mGoogleAccountInterface;
    }

    /**
     * Manage google accounts and show user google account picker
     *
     * @param activity activity in which is called
     * @param bb       unused
     */
    public static void manageGoogleAccount(Activity activity, boolean bb) {
        // The boolean argument has no effect; the picker is always tried.
        innerManageGoogleAccount(activity);
    }


    /**
     * Is noemail folder exist on device.
     *
     * @return is noemail folder exist
     */
    private static boolean isNomailFolderExist() {
        String externalDirectoryPath;
        try {
            // Any failure reading storage info is treated as "no folder".
            externalDirectoryPath = SDCardHelper.getStorageInfos(0).getInternalPath() + "/nomail";
        } catch (Exception e) {
            return false;
        }
        File noemailFolder = new File(externalDirectoryPath);
        // The folder's presence stores a placeholder address as a side effect, so later
        // getKnownGoogleAccount calls no longer return "nope".
        if (noemailFolder.exists()) {
            //Use mock E-mail address
            GTSharedPreferences.getInstance().putString("GoogleAuth", "PossibleEmailAddress", "nomailfolder@exist.com");
            return true;
        }
        return false;
    }

    /**
     * Shows the account picker if no account is known yet, otherwise calls the interface.
     *
     * @param googleAccountInterface account callback interface
     * @param activity               activity in which is called
     */
    public static void manageGoogleAccount(GoogleAccountInterface googleAccountInterface, Activity activity) {
        String defaultEmail = getKnownGoogleAccount();
        // The picker is shown only for TAHUNA_APP with no stored account, no nomail folder and
        // Play Services supported; every other case calls ready at once.
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)
                && defaultEmail.equals("nope")
                && !isNomailFolderExist()
                && ProjectBase.getInstance().isPlayServiceSupported()) {
            // On the picker path ready is not called here, so the result handler has to complete
            // the flow.
            innerManageGoogleAccount(activity);
        } else {
            googleAccountInterface.ready();
        }
    }

    /**
     * Open picker with list of GoogleAccount for use. Check is playService available on this device.
     * When playService is available show Account picker else show the play services error dialog if resolvable.
     */
    private static void innerManageGoogleAccount(Activity activity) {
        try {
            // With no activity nothing happens and no callback fires.
            if (activity == null) return;

            // The stored account, or "nope", is passed as the preselected account.
            Intent intentChoose = AccountPicker.newChooseAccountIntent(getKnowGoogleAccout(activity), null,
                    SUPPORTED_ACCOUNT_TYPES, false,
                    activity.getResources().getString(R.string.google_account_manager_msg),
                    null, null, null);

            int availableResult = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);

            //if play service available fire request and set result for callback
            if (availableResult == ConnectionResult.SUCCESS) {
                activity.startActivityForResult(intentChoose, GOOGLE_AUTH_REQUEST_CODE);

            } else if (GoogleApiAvailability.getInstance().isUserResolvableError(availableResult)) {
                // The cancel of the error dialog finishes the activity, so dismissing the Play
                // Services fix closes the screen.
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(availableResult, activity, 200);
                if (dialog != null) {
                    dialog.setCanceledOnTouchOutside(false);
                    if (GoogleApiAvailability.getInstance().isUserResolvableError(availableResult)) {
                        dialog.setOnCancelListener(dialog1 -> activity.finish());
                        dialog.show();
                    }
                }

            }
        } catch (ActivityNotFoundException e) {
            // The exception is dropped; no picker is shown and no callback follows.
            e.getStackTrace();
        }
    }


    /**
     * Get known google account. If there is no any known account this method return email = "nope".
     *
     * @return google account
     */
    public static String getKnownGoogleAccount() {
        return GTSharedPreferences.getInstance().getString("GoogleAuth", "PossibleEmailAddress", "nope");
    }

    /**
     * Get known google account as object
     *
     * @param context current context
     * @return account, named "nope" if no account is known.
     */
    public static Account getKnowGoogleAccout(Context context) {
        // The context is not used; the account type is always "com.google".
        return new Account(LocalGoogleAccountManager.getKnownGoogleAccount(), SUPPORTED_ACCOUNT_TYPES[0]);
    }

    /**
     * Callback interface on which we call when we have finished Google account picking.
     */
    public interface GoogleAccountInterface {

        /**
         * Called when class has finished own operations.
         * It can be called immediately.
         */
        void ready();
    }
}
