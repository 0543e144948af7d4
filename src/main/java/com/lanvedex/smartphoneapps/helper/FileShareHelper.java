/*
 * Shares a file through an email-style chooser or directly to the system Bluetooth sender, using
 * FileProvider content URIs. Sharing a POI or tour requires a logged-in user (for email, only in
 * the TAHUNA_APP project), and otherwise a login prompt is shown. The prompt's "login now" button
 * clears trip and map state, logs out, and restarts the init sequence in login-only mode. Both
 * share paths take the provider authority from ApplicationBase's current activity and print,
 * rather than throw, any failure.
 */
package com.lanvedex.smartphoneapps.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;
import com.lanvedex.mapviewer.jni.InitSequenceInfo;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivity;
import com.lanvedex.smartphoneapps.dialog.GTSimpleChoiceDialog;

import java.io.File;
import java.util.List;

public class FileShareHelper extends FileProvider {

    public static final int SHARE_REQUEST_CODE = 858;
    private static File mTargetLocation;

    public static File getLastTargetLocation() {
        return mTargetLocation;
    }

    /**
     * Show alert dialog if the user is not logged in.
     * Show it on the top activity what could be the initsequence
     */
    private static void showLoginDialog(final Context context) {
        // The positive action logs the user out completely before relaunching the init sequence,
        // so the open trip, map overlays and selected POI are dropped first.
        GTSimpleChoiceDialog dialog = new GTSimpleChoiceDialog();
        dialog.setTitle(GTMapViewer.getInstance().getLocalization("tripmanager_share_registration_need"));
        dialog.setPositiveButton(GTMapViewer.getInstance().getLocalization("tripmanager_share_login_now"), view -> {
            GTMapViewer.getInstance().tripClose();
            GTMapViewer.getInstance().tripClearMap(0);
            GTMapViewer.getInstance().unselectPOI();
            GTMapViewer.getInstance().logOut();

            InitSequenceInfo info = new InitSequenceInfo();
            info.setStartInitOnlyForLogIn(true);
            Intent intent = new Intent(context, InitSequenceActivity.class);
            // The init sequence gets its login-only mode through the "INIT_INFO" extra as the flag
            // value from InitSequenceInfo.
            intent.putExtra("INIT_INFO", info.getFlags());
            context.startActivity(intent);
        }).setNegativeButton(GTMapViewer.getInstance().getLocalization("tripmanager_share_not_now"), view -> {
        }).setCancelable(true);
        // The dialog goes on ApplicationBase's current activity, not on the passed context; when
        // there is no such activity, nothing is shown.
        if (ApplicationBase.getAppInstance().getActivity() != null) {
            dialog.show(ApplicationBase.getAppInstance().getActivity().getSupportFragmentManager(), null);
        }
    }

    public static void fileShare(String file, Context context, boolean isPOIOrTour) {
        String header;

        // Tahuna app requires login for sharing POIs or tours
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP) && isPOIOrTour && !GTMapViewer.getInstance().userIsLoggedIn()) {
            showLoginDialog(context);
        } else {
            try {
                // the attachment
                String fileLoc = file;

                // the email body
                String emailText = GTMapViewer.getInstance().getLocalization("track_share_email_text");


                // FISCHER_APP uses the app_name resource for the subject and chooser title; every
                // other project uses the localized "application_name".
                if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
                    header = context.getResources().getString(R.string.app_name);
                } else {
                    header = GTMapViewer.getInstance().getLocalization("application_name");
                }
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

                // The message/rfc822 type limits matching apps to email-capable handlers.
                emailIntent.setType("message/rfc822");

                // set the data
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, header);
                emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);

                // The authority is the package name plus ".provider" and must match the declared
                // FileProvider; a null current activity or a file outside the provider's paths
                // throws here and is caught below.
                emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ApplicationBase
                                .getAppInstance()
                                .getActivity(), ApplicationBase.getAppInstance()
                                .getActivity()
                                .getApplicationContext()
                                .getPackageName() + ".provider",
                        new File(fileLoc)));
                context.startActivity(Intent.createChooser(emailIntent, header));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Unlike fileShare, the login requirement here applies in every project.
     */
    public static void fileShareBluetooth(String file, Activity activity, boolean isPOIOrTour) {

        // Login is required for sharing POIs or tours
        if (isPOIOrTour && !GTMapViewer.getInstance().userIsLoggedIn()) {
            showLoginDialog(activity);
        } else {
            try {

                String fileLoc = file;
                GoogleAnalyticsHelper.getInstance().tourShared("Shared_with_bluetooth");
                // This can be null when no Bluetooth handler is found; putExtra then throws, the
                // catch below prints it, and nothing is shared.
                Intent intent = getWorkingBluetoothShareType();
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ApplicationBase
                                .getAppInstance()
                                .getActivity(), ApplicationBase.getAppInstance()
                                .getActivity()
                                .getApplicationContext()
                                .getPackageName() + ".provider",
                        new File(fileLoc)));
                // Only on Android N (API 24) is the intent wrapped in a chooser titled
                // "send_via_bluetooth"; other versions start the pinned Bluetooth activity
                // directly.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                    activity.startActivity(Intent.createChooser(intent, GTMapViewer.getInstance().getLocalization("send_via_bluetooth")));
                } else {
                    activity.startActivity(intent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    }

    /**
     * Finds the system Bluetooth share activity by querying ACTION_SEND handlers for
     * message/rfc822 first and then for image/jpeg. The intent is pinned to the first matching
     * package, and the returned intent keeps whichever MIME type matched. It returns null when
     * there is no current activity or no handler matches.
     */
    public static Intent getWorkingBluetoothShareType() {
        Activity actiityRef = ApplicationBase.getAppInstance().getActivity();
        if (actiityRef != null) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("message/rfc822");

            List<ResolveInfo> resInfo = actiityRef.getPackageManager().queryIntentActivities(shareIntent, 0);

            for (ResolveInfo info : resInfo) {
                if (isContainBluetootActivity(info)) {
                    shareIntent.setPackage(info.activityInfo.packageName);
                    return shareIntent;
                }
            }

            // This fallback covers devices where the Bluetooth sender only registers for image
            // types.
            shareIntent.setType("image/jpeg");

            resInfo = actiityRef.getPackageManager().queryIntentActivities(shareIntent, 0);

            for (ResolveInfo info : resInfo) {
                if (isContainBluetootActivity(info)) {
                    shareIntent.setPackage(info.activityInfo.packageName);
                    return shareIntent;
                }
            }


        }
        return null;
    }

    private static boolean isContainBluetootActivity(ResolveInfo info) {
        // A handler counts as the Bluetooth sender when its activity class name contains
        // "BluetoothOppLauncherActivity".
        return info.activityInfo.name.contains("BluetoothOppLauncherActivity");
    }


}
