package com.lanvedex.smartphoneapps.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.activities.LocationServiceActivity;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.jni.InitSequenceInfo;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivity;
import com.lanvedex.smartphoneapps.activities.MainActivityBase;
import com.lanvedex.smartphoneapps.dialog.GTDialog;
import com.lanvedex.smartphoneapps.dialog.GTOutlinedTextDialog;
import com.lanvedex.smartphoneapps.dialog.GTSimpleChoiceDialogWhitContentText;
import com.lanvedex.smartphoneapps.fragment.MapFragment;
import com.lanvedex.smartphoneapps.receiver.NetworkStateReceiver;

/**
 * <p>
 * Helper for license
 *
 */
public class LicenseHelper{

    /**
     * Only REGISTRATION_FAILED and REGISTRATION_SUCCEDED are compared in the shown code; the
     * status switch below uses bare numbers rather than these constants.
     */
    private static final int NO_NETWORK_CONNECTION = 2;
    private static final int NO_ACTIVE_EBIKE = 3;
    private static final int REGISTRATION_FAILED = -1;
    public static final int REGISTRATION_SUCCEDED = 1;
    private static final int REGISTRATION_NOT_STARTED_YET = 0;
    /**
     * Lazily created singleton with no synchronization; getInstance is expected to be called from
     * one thread.
     */
    private static LicenseHelper mInstance = null;
    public boolean mNetAvailable = false;
    private GTSimpleChoiceDialogWhitContentText mNewBikeDetectedPopup;
    private GTDialog mLimitReachedDialog;

    private GTOutlinedTextDialog invalidIdDialog;

    private LicenseHelper() {
    }

    /**
     * Get instance
     *
     * @return the single LicenseHelper instance
     */
    public static LicenseHelper getInstance() {

        // The first call creates the instance; later calls return the same object.
        if (mInstance == null) {
            mInstance = new LicenseHelper();
        }
        return mInstance;
    }

    /**
     * Check registration result of online registration on a background thread, if successful return otherwise show a dialog with the reason.
     *
     * @param withSendOnlineBikeRegistrationFingerprint passed to the online registration request
     */
    public void checkRegistrationResultInMain(final boolean withSendOnlineBikeRegistrationFingerprint) {

        // The web registration call blocks, so it runs off the UI thread; everything after it
        // executes on this background thread too.
        Thread registrationThread = new Thread(() -> {

            //send to server message to start new online registration request and get result
            int registrationResult = GTMapViewer.getInstance().webDoRegister(withSendOnlineBikeRegistrationFingerprint);

            // The new bike popup is dismissed before any outcome is handled, so a retry never
            // leaves a stale copy on screen.
            removeNewBikeDetectedPopup();

            // Any result other than -1 counts as not failed; only a result of 1 clears the flags,
            // other non-failed values do nothing.
            if (registrationResult != REGISTRATION_FAILED) {

                //if registration suceeded reset the need for web check and invalid bike flag
                if (registrationResult == REGISTRATION_SUCCEDED) {
                    // A successful registration clears the pending web check for the last
                    // connected bike.
                    LEVManager.getInstance().setLastConnectedBikeNeedWebCheck(false);

                    // The invalid flag is reset only when it was set; the switch to the map screen
                    // happens only in that case.
                    if (LEVManager.getInstance().isLastConnectedBikeIsInvalid()) {
                        LEVManager.getInstance().setLastConnectedBikeIsInvalid(false);

                        // Only a MainActivityBase has the main menu, so any other current activity
                        // is left as it is.
                        LocationServiceActivity activity = GTApplication.getInstance().getActivity();
                        if (activity instanceof MainActivityBase) {
                            ((MainActivityBase) activity).getMainMenu().selectMenuItem(MapFragment.class);
                        }
                    }
                }

            } else {

                //if online registration failed, check why
                int registrationStatus = GTMapViewer.getInstance().webGetRegisterStatus();

                // Status values outside 2 to 6 are ignored, and no dialog is shown for them.
                switch (registrationStatus) {

                    //2 = registration limit reached
                    case 2: {
                        //show a popup telling the user to disconnect existing bike and start this one
                        showLimitReachedPopup();
                        break;
                    }
                    //3 = registration limit reached
                    case 3: {

                        //show a popup telling the user to disconnect existing bike and start this one
                        showLimitReachedPopup();
                        break;
                    }

                    //4 = invalid bike ID
                    case 4: {
                        // The popup posts its own UI work and disconnects again there, so the
                        // bikes are disconnected twice on this path.
                        showInvalidBikeIdPopup();
                        BleManager.getInstance().disconnectEbikes();
                        // Marking the bike invalid and switching menus happen on the UI thread
                        // because menu selection touches views.
                        GTApplication.getInstance().getActivity().runOnUiThread(() -> {

                            LEVManager.getInstance().setLastConnectedBikeIsInvalid(true);
                            LocationServiceActivity activity = GTApplication.getInstance().getActivity();
                            if (activity instanceof MainActivityBase) {
                                ((MainActivityBase) activity).getMainMenu().selectMenuItem(MapFragment.class);
                            }
                        });

                        break;
                    }

                    // Statuses 5 and 6 share one path, and the saved last server connect time
                    // decides between the popup and the init sequence.
                    case 5:
                    case 6: {

                        //check if user has already been on init sequence to activate the bike or his waiting for the first time
                        String lastConnectionDate = GTMapViewer.getInstance().getSetting("LastBikeConnectServerDateTime");

                        // Any value other than this epoch default means an activation has already
                        // been tried; getSetting must not return null here.
                        if (!lastConnectionDate.equals("1970-01-01_00-00-00")) {
                            //already an activation tried with this bike, offer the bike activation again
                            showNewBikeDetectedPopup(true);

                        } else {
                            //user is here for the first time to activatre the bike, go to init sequence for registration
                            goToTurnOnBikeInitSequence(true);
                        }

                        break;
                    }
                }
            }
        });
        registrationThread.start();
    }

    /**
     * isFirstRegistration picks both the positive button label and its action: init sequence if
     * true, retry of the web registration if false.
     */
    public void showNewBikeDetectedPopup(boolean isFirstRegistration) {


        // Any previous popup is dismissed first, so at most one copy is visible.
        removeNewBikeDetectedPopup();

        mNewBikeDetectedPopup = new GTSimpleChoiceDialogWhitContentText();
        mNewBikeDetectedPopup.setPositiveButton(GTMapViewer.getInstance().getLocalization(isFirstRegistration ? "bike_activation" : "init_sequence_try_again"), v -> {
            if (isFirstRegistration) {
                goToTurnOnBikeInitSequence(true);
            } else {
                // Without a network the popup is simply shown again, so the user stays on it until
                // a connection exists.
                if (NetworkStateReceiver.getInstance().hasNetwork()) {
                    // The registration state is reset before a new registration is started, and
                    // the fingerprint is not resent on this retry.
                    GTMapViewer.getInstance().webResetRegister();
                    checkRegistrationResultInMain(false);
                } else {
                    showNewBikeDetectedPopup(isFirstRegistration);
                }
            }
        }).setNegativeButton(GTMapViewer.getInstance()
                .getLocalization("disconnect_bike"), v -> BleManager.getInstance()
                .disconnectEbikes())
                .setMessage(GTMapViewer.getInstance()
                        .getLocalization("new_bike_detected_content"))
                .show(ApplicationBase.getAppInstance().getActivity().getSupportFragmentManager(), null);

    }

    /**
     * Remove new bike detected popup from user screen
     */
    private void removeNewBikeDetectedPopup() {

        //remove the visible popup if there is one
        if (mNewBikeDetectedPopup != null && mNewBikeDetectedPopup.isVisible()) {
            // Only a visible popup is dismissed; the reference is kept, so
            // isNewBikeDetectedPopupShowing reads the same instance.
            mNewBikeDetectedPopup.dismiss();
        }
    }

    /**
     * Get bool value is popup showing
     *
     * @return true, false
     */
    public boolean isNewBikeDetectedPopupShowing() {
        return mNewBikeDetectedPopup != null && mNewBikeDetectedPopup.isVisible();
    }

    /**
     * Shows popup msg that active bike limit was reached on account
     */
    private void showLimitReachedPopup() {
        // With no current activity the limit popup is silently not shown.
        Activity activity = ApplicationBase.getAppInstance().getActivity();
        if (activity != null) {

            activity.runOnUiThread(() -> {
                // A new dialog is built only when none exists or the old one is neither visible
                // nor added, which prevents duplicate dialogs from repeated failures.
                if (mLimitReachedDialog == null || (!mLimitReachedDialog.isVisible() && !mLimitReachedDialog.isAdded())) {

                    mLimitReachedDialog = getLimitReachedPopup();
                    mLimitReachedDialog.setPositiveButton(GTMapViewer.getInstance().getLocalization("messagebox_yes"), (dialog, which) -> {

                        // "Yes" clears the invalid flag, resets the server registration and
                        // retries with the fingerprint sent.
                        LEVManager.getInstance().setLastConnectedBikeIsInvalid(false);

                        GTMapViewer.getInstance().webResetRegister();

                        checkRegistrationResultInMain(true);

                    }).setNegativeButton(GTMapViewer.getInstance().getLocalization("messagebox_no"), (dialog, which) -> {

                        // On "No", the FISCHER_APP project disconnects the bike, while other
                        // projects keep the connection, mark the bike invalid and go to the map.
                        if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
                            BleManager.getInstance().disconnectEbikes();

                        } else {
                            LEVManager.getInstance().setLastConnectedBikeIsInvalid(true);
                            LocationServiceActivity act = GTApplication.getInstance().getActivity();
                            if (act instanceof MainActivityBase) {
                                ((MainActivityBase) act).getMainMenu().selectMenuItem(MapFragment.class);
                            }
                        }

                    });
                    mLimitReachedDialog.show(GTApplication.getInstance().getActivity().getSupportFragmentManager(), "limitReachedDialog");
                }
            });


        }
    }

    /**
     * Show invalid bike ID popup
     */
    public void showInvalidBikeIdPopup() {
        Activity activity = ApplicationBase.getAppInstance().getActivity();
        if (activity != null) {

            // The dialog and the disconnect run on the UI thread because this method is also
            // called from the registration thread.
            activity.runOnUiThread(() -> {

                BleManager.getInstance().disconnectEbikes();
                if (GTApplication.getInstance().getActivity() != null) {
                    // A new dialog replaces the old one only when the old one is not visible, so
                    // repeated calls do not stack dialogs.
                    if (invalidIdDialog == null || !invalidIdDialog.isVisible()) {
                        //set message content depending on the ID
                        String bikeId = GTMapViewer.getInstance().getEbikeId();
                        String dialogContent;
                        invalidIdDialog = new GTOutlinedTextDialog();
                        invalidIdDialog.setTitle(GTMapViewer.getInstance().getLocalization("popup_invalid_bike_id"));
                        // A non-empty ID gets the long text, with literal "\n" sequences turned
                        // into line breaks; an empty ID gets the short text plus a newline.
                        dialogContent = bikeId.length() > 0 ? GTMapViewer.getInstance().getLocalization("popup_invalid_bike_id_long").replace("\\n", "\n") : GTMapViewer.getInstance().getLocalization("popup_invalid_bike_id_short") + "\n";

                        invalidIdDialog.setMessage(dialogContent);
                        invalidIdDialog.setOutlinedText(bikeId.length() > 0 ? bikeId : GTMapViewer.getInstance().getLocalization("bike_id_not_found"));
                        // The reference is cleared on cancel so the next call always builds a
                        // fresh dialog.
                        invalidIdDialog.setOnCancelListener(dialog -> invalidIdDialog = null);
                        invalidIdDialog.show(GTApplication.getInstance().getActivity().getSupportFragmentManager(), "invalidBikeId");
                    }
                }
            });
        }
    }

    public GTDialog getLimitReachedPopup() {

        String dialogContent;
        GTDialog popUp = new GTDialog();

        //set the title depending on the language
        popUp.setTitle(GTMapViewer.getInstance().getLocalization("popup_limit_reached"));

        //set message content, turning escaped line breaks into real ones
        dialogContent = GTMapViewer.getInstance().getLocalization("popup_limit_reached_long").replace("\\n", "\n");


        popUp.setMessage(dialogContent);

        // The dialog cannot be cancelled, so the user has to pick Yes or No.
        popUp.setCancelable(false);

        return popUp;
    }

    /**
     * Linkify string to include Span text. For using in web view or something else.
     *
     * @param strWithOtherTags string with links
     * @param span             clickable span.
     * @param linkifyOpenTag   Open tag to identify link text.
     * @param linkifyCloseTag  End tag to identify link text.
     * @param spanColor        color of the link text
     * @return Linkified span
     * @throws StringIndexOutOfBoundsException
     */
    public Spannable linkifyPrivacy(String strWithOtherTags, ClickableSpan span, String linkifyOpenTag, String linkifyCloseTag, int spanColor) throws StringIndexOutOfBoundsException {
        //a single-character open tag may occur several times, so count the number of links
        int linksCount = 1;
        // A multi-character open tag is counted as exactly one link, because only a
        // single-character tag is counted here.
        if (linkifyOpenTag.length() == 1) {
            // For example "a#b# c#d#" with tag "#" counts 4, twice the real link count, since open
            // and close are the same character; later iterations then find no tag.
            linksCount = 0;
            for (int i = 0; i < strWithOtherTags.length(); i++) {
                if (strWithOtherTags.charAt(i) == linkifyOpenTag.charAt(0)) {
                    linksCount += 1;
                }
            }
        }
        //replace the given tags by the internal linkify tags
        String str = strWithOtherTags.replace(linkifyOpenTag, "<linkify>");
        // If the close tag equals the open tag, every occurrence was already turned into <linkify>
        // on the line above, so this replace changes nothing.
        str = str.replace(linkifyCloseTag, "</linkify>");
        return linkifyPrivacy(str, span, spanColor, linksCount);
    }

    /**
     * Linkify string to include Span text. For using in web view or something else.
     *
     * @param spanText   Part of text to include Span.
     * @param span       clickable span.
     * @param spanColor  color of the link text
     * @return Linkified span or null if the text has no link tags
     * @throws StringIndexOutOfBoundsException
     */
    public Spannable linkifyPrivacy(String spanText, ClickableSpan span, int spanColor) throws StringIndexOutOfBoundsException {
        // This overload makes only the first tagged span clickable.
        return linkifyPrivacy(spanText, span, spanColor, 1);
    }

    /**
     * Linkify string to include Span text. For using in web view or something else.
     *
     * @param spanText      Part of text to include Span.
     * @param span          clickable span.
     * @param spanColor     color of the link text
     * @param numberOfLinks Number of links for making span-able in string.
     * @return Linkified span or null if the text has no link tags
     * @throws StringIndexOutOfBoundsException
     */
    public Spannable linkifyPrivacy(String spanText, ClickableSpan span, int spanColor, int numberOfLinks) throws StringIndexOutOfBoundsException {
        // Null, empty or untagged text returns null rather than a plain Spannable, so callers must
        // handle null.
        if (spanText != null && !spanText.isEmpty()) {
            if (spanText.contains("<linkify>") && spanText.contains("</linkify>")) {
                // The displayed text has every tag stripped; each loop pass removes one tag pair
                // from spanText so its indices match the stripped text.
                SpannableString spannableString = new SpannableString(spanText.replace("<linkify>", "").replace("</linkify>", ""));
                for (int i = 0; i < numberOfLinks; i++) {
                    // The +9 skips the length of "<linkify>", so when no tag remains indexOf gives
                    // -1 and open is 8, which passes the check.
                    int open = spanText.indexOf("<linkify>") + 9;
                    int close = spanText.indexOf("</linkify>");
                    if (open >= 0 && close < spanText.length()) {
                        String subString = spanText.substring(open, close);
                        // The +10 skips the length of "</linkify>".
                        String withoutTags = spanText.substring(0, spanText.indexOf("<linkify>")) + subString + spanText.substring(spanText.indexOf("</linkify>") + 10);
                        spanText = withoutTags;
                        // Spans are placed at the first occurrence of the link text, so link text
                        // that also appears earlier in the string gets the span at the wrong
                        // place.
                        spannableString.setSpan(new ForegroundColorSpan(spanColor), spanText.indexOf(subString), spanText.indexOf(subString) + subString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new UnderlineSpan(), spanText.indexOf(subString), spanText.indexOf(subString) + subString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Spannable keeps one range per span object, so later links get their
                        // own ClickableSpan that forwards to the given span.
                        ClickableSpan linkSpan = i == 0 ? span : new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                span.onClick(widget);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                span.updateDrawState(ds);
                            }
                        };
                        spannableString.setSpan(linkSpan, spanText.indexOf(subString), spanText.indexOf(subString) + subString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                return spannableString;
            }
        }
        return null;
    }

    /**
     * Go to turn on bike initialization sequence
     *
     * @param skipPopupCheck whether the init sequence should skip the turn on bike step
     */
    public void goToTurnOnBikeInitSequence(boolean skipPopupCheck) {

        InitSequenceInfo info = new InitSequenceInfo();

        // The connection type goes to the init sequence; any non-Wi-Fi network counts as mobile.
        if (NetworkStateReceiver.getInstance().hasNetwork()) {
            if (NetworkStateReceiver.getInstance().getNetworkType() == ConnectivityManager.TYPE_WIFI) {
                info.setConnectionType(InitSequenceActivity.INTRENET_CONNENCTION_WI_FI);
            } else {
                info.setConnectionType(InitSequenceActivity.INTRENET_CONNENCTION_MOBILE);

            }
        } else {
            info.setConnectionType(InitSequenceActivity.NOT_HAS_INTRENET_CONNENCTION);
        }
        info.setFirstStart(false);
        info.setMapState(InitSequenceActivity.HAS_LATEST_MAP);

        Intent initSequenceIntent = new Intent(GTApplication.getInstance().getActivity(), InitSequenceActivity.class);
        // These flags start the init sequence for the bike step only and not as a first start.
        initSequenceIntent.putExtra("INIT_INFO", info.getFlags());
        initSequenceIntent.putExtra("INIT_ONLY_BIKE", true);
        initSequenceIntent.putExtra("INIT_SKIP_TURN_ON_BIKE", skipPopupCheck);
        GTApplication.getInstance().getActivity().startActivity(initSequenceIntent);
    }

    /**
     * Show need network connection dialog
     */
    public void showNeedNetworkConnectionDialog() {
        GTSimpleChoiceDialogWhitContentText needNetworkConnectionpopup = new GTSimpleChoiceDialogWhitContentText();
        needNetworkConnectionpopup.setPositiveButton(GTMapViewer.getInstance()
                .getLocalization("messagebox_ok"), v -> {
            // Confirming this dialog exits the whole app.
            GTApplication.getInstance().exitApp();
        })
                .setMessage(GTMapViewer.getInstance()
                        .getLocalization("connect_for_licence_validation"))
                .show(ApplicationBase.getAppInstance().getActivity().getSupportFragmentManager(), null);
    }
}
