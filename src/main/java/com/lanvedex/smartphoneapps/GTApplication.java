/*
 * Acts as the process-wide application object. onCreate stores the singleton, sets the data path
 * and registers for computer updates, and the class then serves activities with storage selection,
 * web setup, keyguard control, dialogs and shutdown. storageHandler picks the data folder from
 * SDCardHelper state and either reports it straight to a NewPath callback or goes through one of
 * the dialogs, whose buttons make that callback later. A move between internal storage and the SD
 * card runs in MoveWithPercentDialog, which copies on a background thread, drives progress and
 * cancel prompts on the UI thread through publishProgress, then deletes the source and reports the
 * new path. setupWeb builds the user agent and phone ID once and subscribes to network changes,
 * which onChange forwards to GTMapViewer.
 */
package com.lanvedex.smartphoneapps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.bugsnag.android.Bugsnag;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.activities.LocationServiceActivity;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.dialog.WarningDialogType;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.helper.ApplicationHelper;
import com.lanvedex.mapviewer.androidbase.helper.AssetsHelper;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;
import com.lanvedex.mapviewer.androidbase.helper.SizeAdjustHelper;
import com.lanvedex.mapviewer.helper.ComputerUpdateHelper;
import com.lanvedex.mapviewer.helper.UnitHelper;
import com.lanvedex.mapviewer.interfaces.Updatable;
import com.lanvedex.smartphoneapps.activities.SmartphoneActivity;
import com.lanvedex.smartphoneapps.dialog.GTDialog;
import com.lanvedex.smartphoneapps.dialog.GTSimpleChoiceDialog;
import com.lanvedex.smartphoneapps.helper.AccountHelper;
import com.lanvedex.smartphoneapps.helper.ComputerHelper;
import com.lanvedex.smartphoneapps.helper.SDCardHelper;
import com.lanvedex.smartphoneapps.helper.TypeFaceHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;
import com.lanvedex.smartphoneapps.helper.WarningPopup;
import com.lanvedex.smartphoneapps.receiver.BatteryInfoReceiver;
import com.lanvedex.smartphoneapps.receiver.NetworkStateReceiver;
import com.lanvedex.smartphoneapps.smartwatch.SmartWatchHelper;
import com.lanvedex.smartphoneapps.view.ProgressCircleView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class GTApplication extends ApplicationBase implements NetworkStateReceiver.NetworkStateListener, Updatable{

	private static final String TAG = "GTApplication";
	/**
	 * Gates the private log() helper: while this stays false, log() writes nothing to logcat.
	 */
	private boolean mIsEnableLog = false;
	private String mUserAgent;
	/**
	 * Set by setupWeb after its first run, so the agent, phone ID and network listener are set up
	 * at most once per process.
	 */
	private boolean mIsWebAdjusted = false;
	/**
	 * The deprecated import flag and URI are only stored and returned here; nothing in this class
	 * reads them.
	 */
	private boolean mNeedImport;
	private Uri mImportUri;
	private boolean mIsInDebugMode = false;
    /**
     * Guards setLicenseError so only one license-error dialog is open at a time; it is cleared
     * when the dialog is shown and set again when its button is pressed.
     */
    private boolean mShowDialog = true;
    /**
     * Remembers a keyguard-disable request so setActivity can reapply the window flags to each new
     * activity, because the flags belong to a single window.
     */
    private boolean mDisableAndroidOSKeyguard;

    public boolean getActuallySDCard() {
        return isActuallySDCard;
    }

    public void setActuallySDCard(boolean actuallySDCard) {
        isActuallySDCard = actuallySDCard;
    }

    /**
     * Plain flag with a public getter and setter; no method shown here reads or writes it.
     */
    private boolean isActuallySDCard = false;

    /**
     * Choice in the storage dialog. It is an instance field, so a second storage dialog starts
     * with the previous pick, and OK without any tap means internal storage because the default is
     * false.
     */
    private boolean sdChosen = false;

    /**
     * Refreshes the computer list first and then pushes computer data to the smartwatch, so the
     * watch gets the data as just refreshed.
     */
    @Override
    public void update() {
        ComputerHelper.getInstance().updateComputers();
        SmartWatchHelper.getInstance().sendComputerData();
    }

    /**
     * Asks the user to confirm a data move. Only the OK button starts MoveWithPercentDialog, with
     * internalToSD giving the direction. Without a current activity nothing is shown and no move
     * starts, so p is never called.
     */
    public void moveStorage(final NewPath p, final boolean internalToSD, final String internalPath, final String sdCardPath) {
        if(getActivity() != null) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = (dialog.getWindow()).getAttributes();
            params.dimAmount = 0.7f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View content = inflater.inflate(R.layout.init_storage_sd_not_found, null);

            TextView headerText = (TextView) content.findViewById(R.id.storage_popup_header_text);
            TextView okButton = (TextView) content.findViewById(R.id.ok_layout);
            TextView reInitText = (TextView) content.findViewById(R.id.init_storage_re_init_needed);
            TextView title = (TextView) content.findViewById(R.id.storage_popup_header_text);

            final Typeface typeface = TypeFaceHelper.getInstance().getTypeface("fonts/CoreSansA85Heavy.ttf", Typeface.DEFAULT_BOLD);
            headerText.setTypeface(typeface);
            reInitText.setTypeface(typeface);
            reInitText.setText(R.string.storage_moving_started);
            title.setText(R.string.storage_dialog_title);
            okButton.setText(getString(R.string.storage_dialog_ok));


            // Both listeners differ only in the direction flag passed to the task. Both paths are
            // handed over for either direction, because the task reads the source and destination
            // from them.
            if (internalToSD) {
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                        new MoveWithPercentDialog(p, sdCardPath, internalPath, true, getActivity()).execute();
                    }
                });
            } else {
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                        new MoveWithPercentDialog(p, sdCardPath, internalPath, false, getActivity()).execute();
                    }
                });
            }

            // The dialog cannot be cancelled or dismissed by an outside touch, so OK is the only
            // way out and the move always starts once it is shown.
            dialog.setCancelable(false);
            dialog.setContentView(content);
            dialog.show();
        }

    }

    /**
     * Picks the data folder and hands it to p.ready, at once or from a dialog. A pending move
     * comes first: with the SD card present and writable, the pending flag is cleared before
     * moving, so a crash mid-move won't retry it. With no move pending, a saved choice is reused.
     * On first use the choice defaults to internal unless internal storage is private-only or no
     * writable card exists. If storage info is null, or a move is pending but neither direction is
     * set, p is never called.
     */
    public void storageHandler(final NewPath p) {
        // Storage info is read once here and used by every branch below. showStorageDialog reads
        // it again when OK is pressed, because the card may change while the dialog is open.
        SDCardHelper.StorageInfo si = SDCardHelper.getStorageInfos(0);
       if(si != null) {
           if (SDCardHelper.isMovingRequired()) {
               // Internal to SD: the pending flag is cleared only when the move can start or the
               // card is missing. A card that exists but failed the write test leaves the move
               // pending, so it is tried again on the next call.
               if(SDCardHelper.isInternalTOSDRequired()) { // internal - SD
                   if (si.isSDExist()) {
                       if(si.isWriteToSDCardSuccess()) {
                           SDCardHelper.disableMovingRequired();
                           moveStorage(p, true, si.getInternalPath(), si.getSdCardPath());
                       } else {
                           showSDCardNotFound(p, si.getInternalPath(), getString(R.string.storage_moving_internal_to_sd_failed_write), true);
                       }
                   } else { // can not complete moving
                       SDCardHelper.disableMovingRequired();
                       showSDCardNotFound(p, si.getInternalPath(), getString(R.string.storage_moving_internal_to_sd_failed_card), true);
                   }
               } else if(SDCardHelper.isSDTOInternalRequired()) { // SD - internal
                   if(si.isSDExist()) {
                       if(si.isWriteToSDCardSuccess()) {
                           SDCardHelper.disableMovingRequired();
                           moveStorage(p, false, si.getInternalPath(), si.getSdCardPath());
                       } else {
                           showSDCardNotFound(p, si.getInternalPath(), getString(R.string.storage_moving_sd_to_internal_failed_write), true);
                       }
                   } else {
                       showSDCardNotFound(p, si.getInternalPath(), getString(R.string.storage_moving_sd_to_internal_failed_card), true);
                   }
               }
           } else {
               // Example: the user picked the SD card last time and the card is now gone. The path
               // goes to the "SD failed card" message, where the user can switch to internal
               // storage or quit the app.
               if (SDCardHelper.isUserChoseStorage()) { // user chose previously
                   if (SDCardHelper.getStorageChosen()) { // SD chosen
                       if (si.isSDExist()) {// SD chosen //SD exist
                           if (si.isWriteToSDCardSuccess()) {
                               p.ready(si.getSdCardPath(), true);
                           } else {
                               showSDCardNotFound(p, si.getInternalPath(), getString(R.string.storage_sd_failed_write), true);
                           }
                       } else { // SD chosen but not found
                           showSDCardNotFound(p, si.getInternalPath(), getString(R.string.storage_sd_failed_card), true);
                       }
                   } else { // internal chosen
                       p.ready(si.getInternalPath(), false);
                   }

               } else { // first usage need to show dialog
                   // Private internal storage skips the choice dialog and saves internal as the
                   // choice, so later calls take the user-chose branch.
                   if (si.isInternalPrivate()) {
                       SDCardHelper.setStorageChosen(false);
                       p.ready(si.getInternalPath(), false);
                   } else {
                       // The dialog appears only when a card exists and passed the write test.
                       // Every other first-use case saves internal as the choice and reports the
                       // internal path at once.
                       if (si.isSDExist()) { //SD exist
                           if (si.isSDExist() && si.isWriteToSDCardSuccess()) {
                               showStorageDialog(p);

                           } else {
                               SDCardHelper.setStorageChosen(false);
                               p.ready(si.getInternalPath(), false);
                           }
                       } else {
                           SDCardHelper.setStorageChosen(false);
                           p.ready(si.getInternalPath(), false);
                       }

                   }
               }

           }

       }
    }

	/**
	 * Lets the user pick internal storage or the SD card. The check-mark views and sdChosen change
	 * on each tap, and OK turns the pick into a path. Nothing is shown when there is no activity,
	 * so p is never called in that case.
	 */
	private void showStorageDialog(final NewPath p) {
        if(getActivity() != null) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = (dialog.getWindow()).getAttributes();
            params.dimAmount = 0.7f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            final View content = inflater.inflate(R.layout.init_storage_dialog, null);

            final TextView headerText = (TextView) content.findViewById(R.id.storage_popup_header_text);
            final TextView internalStorageLabel = (TextView) content.findViewById(R.id.storage_popup_internal_storage_label);
            final TextView sdCardLabel = (TextView) content.findViewById(R.id.storage_popup_sd_card_label);
            TextView okButton = (TextView) content.findViewById(R.id.ok_layout);
            LinearLayout choseSDCard = (LinearLayout) content.findViewById(R.id.choseSD);
            LinearLayout choseInternal = (LinearLayout) content.findViewById(R.id.choseInternal);

            final Typeface typeface = TypeFaceHelper.getInstance().getTypeface("fonts/CoreSansA85Heavy.ttf", Typeface.DEFAULT_BOLD);
            headerText.setTypeface(typeface);
            internalStorageLabel.setTypeface(typeface);
            sdCardLabel.setTypeface(typeface);

            headerText.setText(getString(R.string.storage_dialog_title));
            internalStorageLabel.setText(getString(R.string.storage_dialog_choose_internal));
            sdCardLabel.setText(getString(R.string.storage_dialog_choose_sd_card));
            okButton.setText(getString(R.string.storage_dialog_ok));
            // A fixed 250 x 400 dp window is set only in portrait; in landscape the dialog keeps
            // its default size.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                dialog.getWindow().setLayout((int) ViewHelper.dpToPx(250), (int) ViewHelper.dpToPx(400));
            }


            // Only one check mark is visible at a time; the listeners show one and hide the other.
            choseInternal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    content.findViewById(R.id.internal_check).setVisibility(View.VISIBLE);
                    content.findViewById(R.id.sdcard_check).setVisibility(View.GONE);
                    sdChosen = false;
                }
            });
            choseSDCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    content.findViewById(R.id.internal_check).setVisibility(View.GONE);
                    content.findViewById(R.id.sdcard_check).setVisibility(View.VISIBLE);
                    sdChosen = true;
                }
            });

            // The SD card is used only if it was picked and still passes the write test when OK is
            // pressed. Otherwise the internal path is used, so a card that failed after the dialog
            // opened quietly falls back to internal.
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String storagePath;
                    boolean storageChosen;
                    SDCardHelper.StorageInfo si = SDCardHelper.getStorageInfos(0);
                    if (sdChosen && si.isWriteToSDCardSuccess()) {
                        storageChosen = true;
                        storagePath = si.getSdCardPath();
                    } else {
                        storageChosen = false;
                        storagePath = si.getInternalPath();
                    }
                    // The choice is saved before p.ready runs, so any code started by the callback
                    // already sees the saved storage choice.
                    SDCardHelper.setStorageChosen(storageChosen);
                    dialog.dismiss();
                    p.ready(storagePath, storageChosen);
                }
            });
            dialog.setCancelable(false);
            dialog.setContentView(content);
            dialog.show();
        }
    }

    /**
     * Shows why the SD card cannot be used. With askUseInternal false, a single-button dialog
     * offers only internal storage. With true, a choice dialog also offers to quit. Either way,
     * choosing internal saves that choice and reports path with isOnSD false.
     */
    private void showSDCardNotFound(final NewPath p, final String path, String message, boolean askUseInternal) {
        // The single-button branch needs a current activity and returns silently without one; the
        // choice-dialog branch below does not check for one.
        if(!askUseInternal) {
            if(getActivity() != null) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(false);
                WindowManager.LayoutParams params = (dialog.getWindow()).getAttributes();
                params.dimAmount = 0.7f;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View content = inflater.inflate(R.layout.init_storage_sd_not_found, null);

                TextView headerText = (TextView) content.findViewById(R.id.storage_popup_header_text);
                TextView okButton = (TextView) content.findViewById(R.id.ok_layout);

                TextView reInitText = (TextView) content.findViewById(R.id.init_storage_re_init_needed);

                Typeface typeface = TypeFaceHelper.getInstance().getTypeface("fonts/CoreSansA85Heavy.ttf", Typeface.DEFAULT_BOLD);
                headerText.setTypeface(typeface);
                reInitText.setTypeface(typeface);
                headerText.setText(getString(R.string.storage_dialog_title));
                reInitText.setText(message);
                okButton.setText(getString(R.string.storage_dialog_use_internal));
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                        SDCardHelper.setStorageChosen(false);
                        p.ready(path, false);
                    }
                });
                dialog.setCancelable(false);
                dialog.setContentView(content);
                dialog.show();
            }

        } else {
            // GTSimpleChoiceDialog is shown through the current activity's support FragmentManager
            // and is not cancellable, so one of its two buttons must be pressed.
            final GTSimpleChoiceDialog dialog = new GTSimpleChoiceDialog();
            dialog.setTitle(message);
            dialog.setPositiveButton(getString(R.string.storage_dialog_use_internal), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    SDCardHelper.setStorageChosen(false);
                    p.ready(path, false);
                }
            });
            // Quit goes through killApp instead of calling p, so startup never gets a path on this
            // route.
            dialog.setNegativeButton(getString(R.string.storage_dialog_quit_app), new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                    killApp(getActivity());
                }
            });
            dialog.setCancelable(false);
            dialog.show(getActivity().getSupportFragmentManager(), "");

        }
    }

    /**
     * Ends the app hard: finishAffinity closes this activity's task stack, the shell force-stop
     * command targets the package named in the string, and System.exit(0) stops this process. An
     * IOException from exec is only printed, and the exit still runs.
     */
    private void killApp(final Activity activity) {
        ActivityCompat.finishAffinity(activity);
        Runtime rt = Runtime.getRuntime();
        try {
            rt.exec("am force-stop com.lanvedex.smartphoneapps.tahuna");
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.exit(0);

    }

    /**
     * Moves the data folder on a worker thread. doInBackground copies and then deletes the source.
     * Each publishProgress call runs onProgressUpdate on the UI thread, which builds the dialogs
     * on first use, shows the percent done and handles cancel taps. onPostExecute stores the
     * result and shows the outcome, which calls newPathInterface with the folder that now holds
     * the data.
     */
    private class MoveWithPercentDialog extends AsyncTask{


        private ProgressCircleView mProgressView;

        private Dialog percentDialog;
        private String sdCardPath;
        private String internalPath;
        private boolean internalToSD;
        /**
         * Size of the source folder in bytes, measured once in initProgressUI, and the denominator
         * of the percent shown.
         */
        private long fromSize = 0;
        /**
         * Set by the progress dialog's cancel text to ask onProgressUpdate to swap in the cancel
         * prompt; cleared by either button of that prompt.
         */
        private boolean cancelClicked = false;
        /**
         * Set only by confirming the cancel prompt. The copy checks it at each file or folder it
         * enters, and doInBackground then skips deleting the source.
         */
        private boolean isCancelled = false;
        private GTSimpleChoiceDialog cancelDialog;
        private NewPath newPathInterface;
        /**
         * True once onPostExecute has run, so the resume button knows the task already finished
         * and the result dialog is still owed.
         */
        private boolean itsReady = false;
        private boolean movingResult = false;
        /**
         * Lets showResultDialog run only once, though it is called from onPostExecute and from the
         * resume button.
         */
        private boolean resultShown = false;
        /**
         * Stays false while initProgressUI keeps failing, so each progress update tries to build
         * the UI again.
         */
        private boolean isUIelementsInited=  false;
        private Activity mActivity;


        public MoveWithPercentDialog(NewPath newPathInterface, String sdCardPath, String internalPath, boolean internalToSD, Activity mActivity) {
           this.newPathInterface = newPathInterface;
            this.sdCardPath = sdCardPath;
            this.internalPath = internalPath;
            this.internalToSD = internalToSD;
            this.mActivity = mActivity;
        }

        /**
         * Builds the progress and cancel dialogs on the UI thread during the first progress
         * update, and measures the source size first so the percent has a denominator. Any
         * exception is logged and returns false, leaving the UI for a later update to build.
         */
        private boolean initProgressUI(){

            try {
                if (internalToSD)
                    fromSize = getFolderSize(new File(internalPath));
                else
                    fromSize = getFolderSize(new File(sdCardPath));

                percentDialog = new Dialog(mActivity);
                percentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                LayoutInflater inflater = LayoutInflater.from(getInstance().getActivity());
                View percentContent = inflater.inflate(R.layout.init_storage_percent_dialog, null);

                percentDialog.setContentView(percentContent);
                percentContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                TextView title = (TextView) percentDialog.findViewById(R.id.tv_title);
                Typeface typeface = TypeFaceHelper.getInstance().getTypeface("fonts/CoreSansA85Heavy.ttf", Typeface.DEFAULT_BOLD);
                title.setTypeface(typeface);
                title.setText(R.string.storage_moving_in_progress);

                mProgressView = (ProgressCircleView) percentDialog.findViewById(R.id.progress_bar);
                percentDialog.setCancelable(false);
                // The cancel text does not stop the copy; it only flags the request and triggers a
                // progress update, which shows the confirmation prompt.
                TextView cancelText = (TextView) percentDialog.findViewById(R.id.tv_cancel);
                cancelText.setText(getResources().getString(R.string.storage_moving_cancel_button));
                cancelText.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        cancelClicked = true;
                        publishProgress();
                    }
                });

                cancelDialog = new GTSimpleChoiceDialog();
                cancelDialog.setTitle(getResources().getString(R.string.storage_moving_cancel_message));
                // Confirming sets isCancelled for the worker thread to see and closes both
                // dialogs. The copy then removes what it wrote, and the result dialog later
                // reports the cancel.
                cancelDialog.setPositiveButton(getResources().getString(R.string.storage_moving_cancel_button), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelClicked = false;
                        isCancelled = true;
                        cancelDialog.dismiss();
                        if(percentDialog.isShowing()) percentDialog.dismiss();
                    }
                });
                // Resume clears the request. If the task already finished while the prompt was
                // open, the outcome is shown now. Otherwise publishProgress brings back the
                // progress dialog.
                cancelDialog.setNegativeButton(getResources().getString(R.string.storage_moving_resume_button), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelClicked = false;
                        if(itsReady)
                            showResultDialog();

                        publishProgress();

                    }
                });

                return true;
            } catch (Exception e) {
                Log.i("exception", e.getMessage());
                return false;
            }

        }



        /**
         * Deletes children depth-first before their parent, because File.delete fails on a
         * non-empty directory. The return value comes only from deleting the top entry; failures
         * on children are ignored. An entry that no longer exists gives false.
         */
        private boolean deleteRecursive(File fileOrDirectory) {
            boolean state = false;
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);

            if (fileOrDirectory != null && fileOrDirectory.exists())
                state =  fileOrDirectory.delete();

            return state;
        }
        /**
         * Copies a tree depth-first and returns false if any part fails, while still trying the
         * remaining siblings. Once a cancel has been confirmed, each call deletes its target and
         * returns false instead of copying, which removes the copied data as the recursion
         * unwinds.
         */
        private boolean copyDirectoryOneLocationToAnotherLocation(File sourceLocation , File targetLocation)
        {
            if(!isCancelled) {
                if (sourceLocation.isDirectory())
                {
                    // The destination folder is reused if it exists; mkdirs is tried after mkdir
                    // so missing parent folders get created too.
                    if (!targetLocation.exists() && !targetLocation.mkdir() && !targetLocation.mkdirs())
                    {
                        return false;
                    }

                    String[] children = sourceLocation.list();
                    boolean allCopied = true;
                    for (int i=0; i<sourceLocation.listFiles().length; i++)
                    {
                        if (!copyDirectoryOneLocationToAnotherLocation(new File(sourceLocation, children[i]),
                                new File(targetLocation, children[i])))
                            allCopied = false;
                    }
                    if (!allCopied)
                        return false;
                }
                else
                {

                    // A file that cannot be opened leaves its stream null; the exception that
                    // follows in the copy loop is caught below and reported as false for that
                    // file.
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = new FileInputStream(sourceLocation);
                        out = new FileOutputStream(targetLocation);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    try {
                        // Copy the bits from input stream to output stream
                        byte[] buf = new byte[1024];
                        int len;
                        int count = 0;

                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                            count++;
                            // Progress is published once per 1024 reads of up to 1024 bytes, about
                            // every 1 MiB; for example, a 3.5 MiB file publishes three times in
                            // the loop and once after it.
                            if(count >= 1024) {
                                count = 0;
                                publishProgress();
                            }
                        }
                        in.close();
                        out.close();
                        publishProgress();
                    } catch(Exception e) {
                        return  false;
                    }

                }

                return true;
            } else {
                deleteRecursive(targetLocation);
                return false;
            }
        }
        /**
         * Sums the file lengths under f recursively. A null argument, an empty folder or a folder
         * that cannot be listed counts as 0, and a single file gives its own length.
         */
        private long getFolderSize(File f) {
            long size = 0;
            if (f != null) {
                if (f.isDirectory()) {
                    File[] fileList = f.listFiles();
                    if (fileList != null && fileList.length > 0) {
                        for (int i = 0; i < fileList.length; i++) {
                            size += getFolderSize(fileList[i]);
                        }
                    }
                } else {
                    size = f.length();
                }

            }
            return size;
        }
        /**
         * Shows the outcome once and decides which folder the app uses. Only a successful,
         * uncancelled move saves the new storage choice and reports the destination. A failure or
         * a cancel reports the source folder with its matching isOnSD flag.
         */
        private void showResultDialog() {
            if (resultShown) return;
            resultShown = true;
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = (dialog.getWindow()).getAttributes();
            params.dimAmount = 0.7f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View content = inflater.inflate(R.layout.init_storage_sd_not_found, null);

            TextView headerText = (TextView) content.findViewById(R.id.storage_popup_header_text);
            TextView okButton = (TextView) content.findViewById(R.id.ok_layout);
            TextView reInitText = (TextView) content.findViewById(R.id.init_storage_re_init_needed);
            TextView title = (TextView) content.findViewById(R.id.storage_popup_header_text);

            final Typeface typeface = TypeFaceHelper.getInstance().getTypeface("fonts/CoreSansA85Heavy.ttf", Typeface.DEFAULT_BOLD);
            headerText.setTypeface(typeface);
            reInitText.setTypeface(typeface);
            if(!isCancelled){
                if (movingResult) {
                    // internalToSD equals the SD flag of the destination, so saving it records the
                    // folder the data now lives in.
                    SDCardHelper.setStorageChosen(internalToSD);
                    title.setText(R.string.storage_dialog_title);
                    reInitText.setText(R.string.storage_moving_success);
                    okButton.setText(getString(R.string.storage_dialog_ok));
                    okButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            dialog.dismiss();
                            if (internalToSD) {
                                newPathInterface.ready(sdCardPath, true);
                            } else {
                                newPathInterface.ready(internalPath, false);
                            }
                        }
                    });
                } else {
                    title.setText(R.string.storage_dialog_title);
                    reInitText.setText(R.string.storage_moving_failed);
                    okButton.setText(getString(R.string.storage_dialog_ok));
                    okButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            dialog.dismiss();
                            if (internalToSD) {
                                newPathInterface.ready(internalPath, false);
                            } else {
                                newPathInterface.ready(sdCardPath, true);
                            }
                        }
                    });
                }

                dialog.setContentView(content);
                dialog.show();
            } else {
                title.setText(R.string.storage_dialog_title);
                reInitText.setText(R.string.storage_moving_canceled_message);
                okButton.setText(getString(R.string.storage_dialog_ok));
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (internalToSD) {
                            newPathInterface.ready(internalPath, false);
                        } else {
                            newPathInterface.ready(sdCardPath, true);
                        }
                    }
                });


                dialog.setContentView(content);
                dialog.show();
            }

        }
        /**
         * Runs on the worker thread. The first publishProgress makes the UI thread build and show
         * the progress dialog. The source is deleted only after a full, uncancelled copy, and the
         * result is the outcome of that delete, so a copy that worked but was not fully deleted
         * still counts as a failure.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            Boolean result = false;
            publishProgress();
            try {
                if(internalToSD)
                    result = copyDirectoryOneLocationToAnotherLocation(new File(internalPath), new File(sdCardPath));
                else
                    result = copyDirectoryOneLocationToAnotherLocation(new File(sdCardPath), new File(internalPath));
                publishProgress();
            } catch (Exception e) {
                e.getStackTrace();
                return false;
            }
            if(!isCancelled && result) {
                try {
                    if(internalToSD)
                        result = deleteRecursive(new File(internalPath));
                    else
                        result = deleteRecursive(new File(sdCardPath));
                } catch (Exception e) {
                    return false;
                }
            } else {
                return false;
            }

            return result;
        }



        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if(percentDialog != null)
                if(percentDialog.isShowing())
                    percentDialog.dismiss();

            // The cast holds because every path in doInBackground returns a Boolean.
            movingResult = (Boolean) o;
            itsReady = true;
            showResultDialog();


        }

        /**
         * Runs on the UI thread for every publishProgress, whether from the copy or from the
         * dialog buttons. The UI is built lazily on the first call, so fromSize is known before
         * any percent is computed.
         */
        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);

            if(!isUIelementsInited) {
                isUIelementsInited = initProgressUI();
            }


            if(!isCancelled) {
                // The cancel prompt replaces the progress dialog. The visibility check keeps a
                // repeated tap from showing the fragment twice.
                if(cancelClicked) {
                    if(!cancelDialog.isVisible()) {
                        if(percentDialog.isShowing()) percentDialog.dismiss();
                        FragmentManager fragmentManager = (getActivity() != null ? GTApplication.this : getInstance())
                                .getActivity().getSupportFragmentManager();

                        cancelDialog.show(fragmentManager, "");
                    }
                } else {
                    // Measures the destination: the SD path when moving to the card and the
                    // internal path otherwise. For example, 100 MB copied out of a 400 MB source
                    // gives 100 / 400 * 100 = 25 percent.
                    File pathPointer = new File(internalPath);
                    long currentSize = getFolderSize(pathPointer);
                    if (internalToSD)
                        currentSize = getFolderSize( new File(sdCardPath));
                    // With fromSize 0 the quotient is NaN or infinite. NaN converts to 0 and keeps
                    // the dialog up, while infinity converts to Integer.MAX_VALUE and hides it.
                    int percent = Double.valueOf(currentSize / (double) fromSize * 100).intValue();

                    // The dialog is shown only for values from 0 to 99; 100 or more hides it, and
                    // onPostExecute then shows the outcome.
                    if(percent >= 0 && percent < 100) {
                        if (!percentDialog.isShowing())
                            percentDialog.show();

                        mProgressView.animProgress(percent);
                        mProgressView.invalidate();
                    } else if (percentDialog.isShowing()) {
                        percentDialog.dismiss();
                    }
                }
            } else {
                if(percentDialog.isShowing()) percentDialog.dismiss();
            }
        }




    }
    /**
     * Callback that receives the folder chosen as the data path and whether that folder is on the
     * SD card.
     */
    public interface NewPath {
        public void ready(String path, boolean isOnSD);
    }






	public GTApplication() {
		
	}

    /**
     * mInstance is set right after super.onCreate so getInstance works for everything below. The
     * location mode comes from secure settings, and a failed read keeps the default 0. Registering
     * with ComputerUpdateHelper goes last, after the data path is set.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        SizeAdjustHelper.adjustSize(getBaseContext());
        
        Bugsnag.start(this);

        try {
        	setLocationMode(Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE));
        } catch (Exception e) {}

        setDataPath();

        setAskForBluetooth(true);
        ComputerUpdateHelper.addUpdatable(this);

    }

    /**
     * Sizes are recomputed because a configuration change, such as rotation, can change the screen
     * metrics used.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        SizeAdjustHelper.adjustSize(getBaseContext());
    }
    
    @Override
    protected ProjectBase setProjectInstance() {
    	return new Project();
    }
    
    @Override
    protected BTSettingsBase setBTSettingsInstance() {
        return new BTSettings();
    }
    
    @Override
    protected boolean isMultiDexApplication() {
    	return  ProjectBase.getInstance().isMultiDexApplication();
    }
    
    /**
     * Each new activity has its own window, so an earlier keyguard-disable request is applied to
     * it again here.
     */
    @Override
    public void setActivity(LocationServiceActivity activity) {
    	super.setActivity(activity);
    	
    	if(activity != null) {
    		log("new Activity: ",  activity.toString());

            if(mDisableAndroidOSKeyguard){
                GTApplication.getInstance().disableAndroidOSKeyguard();
            }

    	}
    }

    /**
     * Has an effect only for the one project type checked. The request is stored before the flags
     * are set, so it survives while no activity exists and setActivity applies it later.
     */
    public void disableAndroidOSKeyguard(){
        if(ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
            mDisableAndroidOSKeyguard = true;
            if (getActivity() != null) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }
    }

    /**
     * Clears the stored request and removes both window flags from the current activity, if there
     * is one.
     */
    public void enableAndroidOSKeyguard(){
        if(ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
            mDisableAndroidOSKeyguard = false;
            if (getActivity() != null) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }
    }


    
    /**
     * Casts the base class instance, so it assumes this class is the registered application.
     */
    public static GTApplication getInstance() {
    	return (GTApplication) getAppInstance();
    }
    
    private void setDataPath() {
        // An existing gtmap folder switches to the debug data path and turns on debug mode.
        // Otherwise the path is the gtmap folder under the app files directory.
        if(DataPathHelper.getInstance().isGtMapFolderExist()) {
            DataPathHelper.getInstance().setDebugDataPath();
            setDebugMode(true);
        } else {
            DataPathHelper.getInstance().setDataPath(getFilesDir().getAbsolutePath() + "/gtmap");
        }
    }
    
    /**
     * Same hard shutdown as killApp, but force-stop uses this app's own package name from the
     * context. System.exit(0) ends the process, so the finish call after it is not reached.
     */
    public void exitApp() {
    	
    	ActivityCompat.finishAffinity(getInstance().getActivity());
        Runtime rt = Runtime.getRuntime();
        try {
            rt.exec("am force-stop " + getApplicationContext().getPackageName() );
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        System.exit(0); 
        
        getInstance().getActivity().finish();
    }

    public boolean isInDebugMode() {
    	return mIsInDebugMode;
    }
    
    public void setDebugMode(boolean isDebug) {
    	mIsInDebugMode = isDebug;
    }

    /**
     * False until onCreate sets it to true; stored here for callers to read.
     */
    private boolean mAskForBluetooth = false;
    public void setAskForBluetooth(boolean askForBT) {
        mAskForBluetooth = askForBT;
    }
    public boolean getAskForBluetooth() {
        return mAskForBluetooth;
    }

    
    private void log(String pre, String info) {
    	if (mIsEnableLog) 
			Log.d(TAG, pre + " - " + info);
    }
    
    /**
     * Appends "timestamp - info : checkpoint" as one line, only while the debug folder exists.
     * Each day gets its own FileLog_ file named by GTUtils.getTimeDay(). The file is created if
     * missing and the writer is opened and closed per call, so no handle stays open. IO errors are
     * only printed.
     */
    public static void logLine(String info, String checkpoint) {
    	if(DataPathHelper.getInstance().isDebugFolderExist()){
    		
    		String logText = GTUtils.getTimeStamp() + " - " + info + " : " + checkpoint;
    		File logFile = new File(DataPathHelper.getInstance().getDataPath() + String.format("/Debug/FileLog_%s", GTUtils.getTimeDay()));
	
	        // create logFile
	        if (!logFile.exists())
	        {
	           try
	           {
	              logFile.createNewFile();
	           } 
	           catch (IOException e)
	           {
	              e.printStackTrace();
	           }
	        }
	        
	        // write the log line
	        try
	        {
	           // true to append to the end of the file
	           BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true)); 
	           buf.append(logText);
	           buf.newLine();
	           buf.close();
	        }
	        catch (IOException e)
	        {
	           e.printStackTrace();
	        }
    	} 
    }


    public String getUserAgent() {
        return mUserAgent;
    }

    public void setUserAgent(String pUserAgent) {
        this.mUserAgent = pUserAgent;
    }
	
	/**
	 * Keeps 0 when reading the secure setting in onCreate fails.
	 */
	private int mLocationMode = 0;
    public void setLocationMode(int mode) {
        mLocationMode = mode;
    }
    public int getLocationMode() {
    	return mLocationMode;
    }

    /**
     * No update is reported while the startup flow is still pending (System.NeedStartup is
     * "true"); otherwise an update to either document is enough.
     */
    public boolean hasEulaUpdate() {
        if(GTMapViewer.getInstance().getSetting("System.NeedStartup").equals("true")) {
            return false;
        }

        if(hasTermsOfUseUpdate() || hasPrivacyPolicyUpdate()) {
            return true;
        }

        return false;
    }

    /**
     * An empty published version means nothing to compare and gives false. An empty accepted
     * version means never accepted and gives true. Otherwise both strings drop their first three
     * characters and the rest is parsed as yyyyMMdd. True only when the published date is strictly
     * later, so equal dates give false.
     */
    public boolean hasTermsOfUseUpdate() {
        String termsOfUseVersionString = GTMapViewer.getInstance().getTermsOfUseVersion();
        if (termsOfUseVersionString.length() == 0) {
            return false;
        }

        String termsOfUseAcceptedVersionString = GTMapViewer.getInstance().getSetting("AcceptedTermsOfUseVersion");
        if (termsOfUseAcceptedVersionString.length() == 0) {
            return true;
        }

        String format = "yyyyMMdd";
        Date termsOfUseVersion = GTUtils.getDateFromString(termsOfUseVersionString.substring(3), format);
        Date termsOfUseAcceptedVersion = GTUtils.getDateFromString(termsOfUseAcceptedVersionString.substring(3), format);

        return termsOfUseVersion.after(termsOfUseAcceptedVersion);
    }

    /**
     * Same comparison as the terms-of-use check, using the privacy policy version and its accepted
     * setting.
     */
    public boolean hasPrivacyPolicyUpdate() {
        String privacyPolicyVersionString = GTMapViewer.getInstance().getPrivacyPolicyVersion();
        if (privacyPolicyVersionString.length() == 0) {
            return false;
        }

        String privacyPolicyAcceptedVersionString = GTMapViewer.getInstance().getSetting("AcceptedPrivacyPolicyVersion");
        if (privacyPolicyAcceptedVersionString.length() == 0) {
            return true;
        }

        String format = "yyyyMMdd";
        Date privacyPolicyVersion = GTUtils.getDateFromString(privacyPolicyVersionString.substring(3), format);
        Date privacyPolicyAcceptedVersion = GTUtils.getDateFromString(privacyPolicyAcceptedVersionString.substring(3), format);

        return privacyPolicyVersion.after(privacyPolicyAcceptedVersion);
    }

	@Deprecated
    public void setNeedImport(boolean needImport) {
		mNeedImport = needImport;
	}
	
	@Deprecated
    public boolean getNeedImport() {
		return mNeedImport;
	}
	
	@Deprecated
    public void setImportUri(Uri importUri) {
		mImportUri = importUri;
	}
	
	@Deprecated
    public Uri getImportUri() {
		return mImportUri;
	}
	
	public boolean isWebAdjusted() {
		return mIsWebAdjusted;
	}
	
	public void setWebAdjusted(boolean isWebAdjusted) {
		mIsWebAdjusted = isWebAdjusted;
	}

    /**
     * Starts the network and battery receivers. setupWeb adds this class as a network listener
     * separately.
     */
    public void initReceivers() {
        NetworkStateReceiver.getInstance().startReceiver();
        BatteryInfoReceiver.getInstance().startReceiver();
    }

    /**
     * Reports Wi-Fi only when the network type equals TYPE_WIFI, and passes isConnected on
     * unchanged.
     */
    @Override
    public void onChange(boolean isConnected, int networkType, boolean isConnectedToTheCloud) {
        GTMapViewer.getInstance().webSetWifiState(networkType == ConnectivityManager.TYPE_WIFI);
        GTMapViewer.getInstance().webConnectionAlive(isConnected);
    }

    /**
     * The warning may be raised off the UI thread, so the popup is posted to the main looper.
     * Reason 254 maps to ShorterRouteToDestination, 255 to BatteryTooLowDialog, and any other
     * value to LowerAssistDialog; the raw reason goes to the popup as well.
     */
    @Override
    public void showAssistLevelWarning(final int assistLevelWarningReason) {
        Handler handler = new Handler(GTApplication.getInstance().getMainLooper());
        handler.post(new Runnable() {
            public void run() {

                WarningDialogType warningDialogType;
                WarningPopup warningPopup = new WarningPopup();
                if (assistLevelWarningReason == 254) {
                    warningDialogType = WarningDialogType.ShorterRouteToDestination;
                } else if (assistLevelWarningReason == 255) {
                    warningDialogType = WarningDialogType.BatteryTooLowDialog;
                } else {
                    warningDialogType = WarningDialogType.LowerAssistDialog;
                }

                warningPopup.displayPopUp(warningDialogType, assistLevelWarningReason);
            }
        });
    }

    /**
     * Does nothing without a current activity. Otherwise it runs on that activity's UI thread, and
     * mShowDialog stops a second dialog while one is open. mShowDialog is cleared before show and
     * set again only by the OK button.
     */
    public void setLicenseError() {
        if(ApplicationBase.getAppInstance().getActivity() != null) {
            ApplicationBase.getAppInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mShowDialog) {
                        GTDialog dialog = new GTDialog();
                        dialog.setTitle(GTMapViewer.getInstance().getLocalization("popup_license_error"));
                        dialog.setMessage(GTMapViewer.getInstance().getLocalization("popup_license_error_long"));
                        dialog.setNeutralButton(GTMapViewer.getInstance().getLocalization("tripmanager_okay"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mShowDialog = true;

                            }
                        });
                        dialog.setCancelable(false);
                        mShowDialog = false;
                        dialog.show(getActivity().getSupportFragmentManager(), "licenseError");

                    }
                }
            });
        }
    }

    /**
     * Runs its body only on the first call. The agent is always set up. For the project type
     * checked here the phone ID and user ID are skipped. The network listener is added before the
     * flag is set, so it is registered once.
     */
    public void setupWeb() {
        if(!isWebAdjusted()) {
            setupAgent();
            if (!ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
                setupPhoneIDForWeb();
                GTMapViewer.getInstance().webSetUserID("UNKNOWNUSERID");
            }
            NetworkStateReceiver.getInstance().addListener(this);
            setWebAdjusted(true);
        }
    }

    /**
     * Builds the agent as a product prefix, the Android release, the lowercased ISO3 language, the
     * device name in parentheses, the product name with the app versionName, and after ";" the
     * language from getLanguageCode. The string is stored and passed to GTMapViewer.
     */
    private void setupAgent() {

        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = packageInfo.versionName;
        String userAgent;
        switch (ProjectBase.getInstance().getProjectType()){
            case CONTI_APP:
                userAgent = "GPST/CONTINENTAL Android/" + Build.VERSION.RELEASE + ";" +
                                UnitHelper.getModifiedISO3Language().toLowerCase(Locale.getDefault()) +
                                " (" + ApplicationHelper.getInstance().getDeviceName() + ")" +
                                " Continental/" + versionName + ";" +getLanguageCode();
                log("Conti-Agent", userAgent);

                break;
            case TAHUNA_APP:
                userAgent = "GPST/TAHUNA Android/" + Build.VERSION.RELEASE + ";" +
                        UnitHelper.getModifiedISO3Language().toLowerCase(Locale.getDefault()) +
                        " (" + ApplicationHelper.getInstance().getDeviceName() + ")" +
                        " Tahuna/" + versionName + ";" +getLanguageCode();
                log("Tahuna-Agent", userAgent);
                break;
            case FISCHER_APP:
                userAgent = "GPST/FISCHER Android/" + Build.VERSION.RELEASE + ";" +
                        UnitHelper.getModifiedISO3Language().toLowerCase(Locale.getDefault()) +
                        " (" + ApplicationHelper.getInstance().getDeviceName() + ")" +
                        " Fischer/" + versionName + ";" +getLanguageCode();
                log("Fischer-Agent", userAgent);
                break;
            default:
                userAgent = "GPST/TRANZX Android/" + Build.VERSION.RELEASE + ";" +
                        UnitHelper.getModifiedISO3Language().toLowerCase(Locale.getDefault()) +
                        " (" + ApplicationHelper.getInstance().getDeviceName() + ")" +
                        " Tranzx/" + versionName + ";" +getLanguageCode();
                log("Tranzx-Agent", userAgent);
                break;
        }
        setUserAgent(userAgent);
        GTMapViewer.getInstance().webSetupAgent(getUserAgent());
    }

    /**
     * With phone language turned off, System.Language is parsed as an index into getLanguages();
     * for example "2" picks the third entry, and a non-numeric value throws NumberFormatException.
     * Otherwise the phone's ISO3 language is used. The result is lowercased.
     */
    private String getLanguageCode() {
        String languageCode = "";
        if(GTMapViewer.getInstance().getSetting("System.UsePhoneLanguage").equals("false")) {
            languageCode = GTMapViewer.getInstance().getLanguages()[Integer.parseInt(GTMapViewer.getInstance().getSetting("System.Language"))];
        } else {
            languageCode = UnitHelper.getModifiedISO3Language();
        }
        return languageCode.toLowerCase(Locale.getDefault());
    }

    /**
     * Derives a stable phone ID from two sources, so the same device id and key always give the
     * same UUID string.
     */
    private void setupPhoneIDForWeb(){
        String cleanIMEI = "";
        if(!ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP) && ProjectBase.getInstance().getSharedPreference().getString("Permission", "SelectedCountyCode", "").length() == 0
                // getDeviceId() throws for apps from Android 10 on: there the key is used too.
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            TelephonyManager telephonyManager = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            cleanIMEI += telephonyManager.getDeviceId();
        } else {
            // The key is cut to its first 36 characters; for example, a 40-character key loses its
            // last 4.
            String advKey = AccountHelper.initAdvKey(GTApplication.getInstance().getApplicationContext());
            if(advKey.length() > 36) {
                advKey = advKey.substring(0, 36);
            }
            cleanIMEI = advKey;
        }


        String deviceID = "" + ApplicationHelper.getInstance().getDeviceId(ApplicationBase.getAppInstance().getApplicationContext());

        // Each String hash is an int widened to long; the device id hash becomes the high half of
        // the UUID.
        long msb = deviceID.hashCode();
        long lsb = cleanIMEI.hashCode();

        // The key hash is shifted up by 32 bits and then combined by OR with a fixed int literal,
        // which Java widens to long before the OR.
        lsb <<= 32;
        lsb |= -1861353340;

        UUID uuid = new UUID(msb, lsb);
        String phoneID = uuid.toString();

        GTMapViewer.getInstance().webSetPhoneID(phoneID);
    }

	/**
	 * The pressure sensor always starts with the location service, but the compass starts only
	 * while the app is in the foreground.
	 */
	@Override
	public void startLocationService() {
		super.startLocationService();
		
		startPressureSensor();
		
		if(appIsInForeground()) {
			startCompass();
		}
	}
	
	/**
	 * Only the pressure sensor is stopped here.
	 */
	@Override
	public void stopLocationService() {
		super.stopLocationService();
		
		stopPressureSensor();
	}
	
	

	/**
	 * The helpers below forward to SmartphoneActivity only when the given activity is one; for
	 * null or any other activity they do nothing.
	 */
	public void takePicture(Activity activity, boolean isDetailedView) {
		if(activity != null && activity instanceof SmartphoneActivity) {
			((SmartphoneActivity) activity).takePicture(isDetailedView);
		}
	}

	public void startQR(Activity activity) {
		if(activity != null && activity instanceof SmartphoneActivity) {
			((SmartphoneActivity) activity).startQR();
		}
	}
	
	public void requestIncomingCall(Activity activity) {
		if(activity != null && activity instanceof SmartphoneActivity) {
			((SmartphoneActivity) activity).requestIncomingCall();
		}
	}
	
	public void requestReceiveSms(Activity activity) {
		if(activity != null && activity instanceof SmartphoneActivity) {
			((SmartphoneActivity) activity).requestReceiveSms();
		}
	}
	
	public void requestCamera(Activity activity) {
        if(activity != null && activity instanceof SmartphoneActivity) {
            ((SmartphoneActivity) activity).requestCamera();
        }
    }


	
	/**
	 * Asks for call and SMS permission once, on API 23 or later. The configured flag is set to
	 * "true" before the request, so the request is not repeated. Only the exact value "false"
	 * triggers it.
	 */
	public void checkSmartphoneNotifications(Activity activity) {
		if(activity != null && activity instanceof SmartphoneActivity  && Build.VERSION.SDK_INT >= 23) {
			if(GTMapViewer.getInstance().getSetting("SmartPhoneNotification.Configured").equals("false")) {
				GTMapViewer.getInstance().setSetting("SmartPhoneNotification.Configured", "true");
				((SmartphoneActivity) activity).requestCallSms();				
			}
		}
	}
	
	/**
	 * Copies the first asset whose name starts with the project's services prefix into
	 * servicesFolder, unless a file with that exact name is already there. Before copying, older
	 * files named prefix + ".v" are deleted. servicesFolder is joined to the name without a
	 * separator, so it must end with one: for "/x/" and asset "S.v3", target "/x/S.v3" replaces an
	 * old "/x/S.v2".
	 */
	public void copyServices(String servicesFolder) {
        AssetManager assetManager = getAssets();

        String[] files;
        boolean isStartForConti = Project.getInstance().isCurrentProject(ProjectType.CONTI_APP);
        try {
            String serviceName;
            if(isStartForConti){
                serviceName = "ContinentalServices" ;
            }else {
                serviceName = "FischerServices" ;
            }
            // Listing the asset root with "" returns the top-level asset names; an IOException
            // here is only printed and nothing is copied.
            files = assetManager.list("");
            for (String filename : files) {
                if(filename.startsWith(serviceName)) {
                    File targetService = new File(servicesFolder + filename);
                    if (!targetService.exists()) {
                        final String FILE_NAME = serviceName;
                        File file = new File(servicesFolder);
                        if (file.exists()) {
                            File[] listFiles = file.listFiles(new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {

                                    return name.startsWith(FILE_NAME + ".v");
                                }
                            });

                            for (int i = 0; i < listFiles.length; i++) {
                                listFiles[i].delete();
                            }
                        }
                        AssetsHelper.getInstance().copyFromAssets(ApplicationBase.getAppInstance().getApplicationContext(), servicesFolder, filename);
                    }
                    // The loop stops at the first matching asset, whether it was copied or already
                    // there.
                    break;
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always false for this application.
     */
    @Override
    public boolean useAccountSolution() {
        return false;
    }
}
