/*
 * Drives the route preview screen on top of a shared base class: it hides the action bar while
 * shown, starts navigation from the go button and clears the map's trip state when the view goes
 * away. mOrientationChanging is set when instance state is saved and cleared again when the view
 * is created or resumed. While it is set, onDestroyView skips the trip and route cleanup, so a
 * recreated screen keeps its planned route. Route planning failures appear in a custom dialog, and
 * every way of closing it leads back to the previous screen. On the first navigation ever, a
 * one-time warning is shown before the base class starts navigating.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.dialog.GTDialog;
import com.lanvedex.smartphoneapps.dialog.GTListDialog;
import com.lanvedex.smartphoneapps.handler.GTSharedPreferences;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.view.selectorview.GTSelectorGTTextLayout;

public class GoScreenFragment extends GoScreenFragmentBase {
    private ImageView mGoButton;
    /**
     * True between onSaveInstanceState and the next onCreateView or onResume.
     */
    boolean mOrientationChanging = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Greyscale is switched off on every view teardown, including recreation.
        GTMapViewer.getInstance().setMapToGreyScale(false);
        if (!mOrientationChanging) {
            // The trip is closed only when navigation never started; once navigation has started,
            // the trip stays open and only the planned route is dropped.
            if (isNavigationStarted == false) {
                GTMapViewer.getInstance().tripClearMap(0);
                GTMapViewer.getInstance().tripClose();
            }
            GTMapViewer.getInstance().clearPlannedRoute();
        }

        // The redraw is posted so the map reflects the cleared state.
        mapView.postInvalidate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mOrientationChanging = false;

        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();

        // The bar is hidden only here; onPause shows it again and clears its icon, so the bar is
        // back whenever this screen pauses.
        if(actionBar != null && actionBar.isShowing())
            actionBar.hide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mOrientationChanging = false;
        View goScreen = super.onCreateView(inflater, container, savedInstanceState);

        mGoButton = (ImageView) goScreen.findViewById(R.id.go_button);
        mGoButton.setImageDrawable(SkinHelper.createStateListDrawableByColor(getContext(), R.drawable.map_go, R.attr.colorAttr_button_pressed, R.attr.colorAttr_separatorDark));
        // The go button stays disabled until the plan state reaches 4 with a planned route;
        // enableGoButton turns it on later.
        mGoButton.setEnabled(mRoutePlanState >= 4 && hasPlannedRoute());
        mGoButton.setOnClickListener(view -> {
            doNavigation();
        });

        return goScreen;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Set before the base call so any teardown following this save keeps the trip and route.
        mOrientationChanging = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause()
    {
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setIcon(null);
            actionBar.show();
        }

        super.onPause();
    }

    @Override
    protected void setNavigateModeSelectorButton(View rootView, int resourceId) {
        ((ImageView) rootView.findViewById(R.id.btn_navigation_mode_selector)).setImageDrawable(SkinHelper.createStateListDrawableByColor(getContext(), resourceId,
                                                                                                                                    R.attr.colorAttr_button_pressed,
                                                                                                                                    R.attr.colorAttr_separatorDark));
    }

    @Override
    protected void setNavigationModeDialog(GTListDialog navModeDialog)
    {
        navModeDialog.useRoundedLayout(true);
    }

    @Override
    protected void initRadioSelector(View goScreen)
    {
        mSelectorFooter = (GTSelectorGTTextLayout) goScreen.findViewById(R.id.routing_threeselector);
        mSelectorFooter.setOnItemClickListener(this::onFooterItemClicked);
    }

    /**
     * Opens route planning Failed Dialog. It's a custom made dialog which gives error description to user.
     *
     * @param text Description about why route planning failed.
     */
    @Override
    public void showRoutePlanningFailedDialog(String text) {
        // The dialog is shown before its texts are filled; setting them afterwards still updates
        // the visible views.
        final Dialog errorDialog = new Dialog(getActivity(), R.style.WhiteDimDialog);
        View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.route_planning_failed_dialog, null);
        errorDialog.setContentView(dialogLayout);
        errorDialog.show();
        ((TextView)dialogLayout.findViewById(R.id.popup_header_text)).setText(GTMapViewer.getInstance().getLocalization("init_sequence_alert"));
        ((ImageView)dialogLayout.findViewById(R.id.popup_alert_icon)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.route_planning_failed));
        ((TextView)dialogLayout.findViewById(R.id.popup_main_text)).setText(GTMapViewer.getInstance().getLocalization(text));
        // OK, a tap on the layout and the back key all go through routePlanningFailedCancel, whose
        // cancel fires the cancel listener and so returns to the previous screen; touching outside
        // cancels the same way.
        dialogLayout.findViewById(R.id.ok_button).setOnClickListener(v -> routePlanningFailedCancel(errorDialog));
        errorDialog.setCanceledOnTouchOutside(true);
        errorDialog.setOnCancelListener(dialogInterface -> backToPreviousScreen());
        dialogLayout.setOnClickListener(v -> routePlanningFailedCancel(errorDialog));
        errorDialog.setOnKeyListener((dialogInterface, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_BACK)
                routePlanningFailedCancel(errorDialog);
            // Every key is consumed, so keys other than back do nothing while the dialog is open.
            return true;
        });
        ((TextView)dialogLayout.findViewById(R.id.debug_location)).setText(String.format("%f %f", mDestination.getLat(), mDestination.getLon()));
    }

    @Override
    protected void zoomToPlannedRoute() {
        mapView.zoomToPlannedRoute();
    }

    private void routePlanningFailedCancel(Dialog dialog) {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    protected void customizeRoutePlanningDialog(Dialog loadingDialog) {
        ((TextView)loadingDialog.findViewById(R.id.debug_location)).setText(String.format("%f %f", mDestination.getLat(), mDestination.getLon()));
        // A transparent window background lets only the loading layout's own drawing show.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void enableGoButton() {
        // Also enables the mode selector when the activity's view tree contains it; without that
        // view the lookup returns null and the step is skipped.
        mGoButton.setEnabled(true);
        // enabling navigation mode selector button
        if(getActivity().findViewById(R.id.btn_navigation_mode_selector) != null)
            getActivity().findViewById(R.id.btn_navigation_mode_selector).setEnabled(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The menu item reference is dropped here and recreated in onCreateOptionsMenu.
        mMenuItem = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mMenuItem = null;
        // Adds the go action with item id 15, always shown in the bar with a white icon.
        mMenuItem = menu.add(0, 15, 0, GTMapViewer.getInstance().getLocalization("menu_item_go"));
        mMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mMenuItem.setIcon(SkinHelper.getDrawableWithColor(getContext(), R.drawable.actionbar_go, R.color.color_white));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void cancelRoutePlanning() {
        super.cancelRoutePlanning();
        // Cancelling route planning leaves this screen.
        backToPreviousScreen();
    }

    @Override
    protected synchronized void doNavigation() {
        // The flag is cleared before the dialog is shown, so the warning appears once even if it
        // is never acknowledged. The dialog does not block, so super.doNavigation runs right after
        // show.
        if (GTSharedPreferences.getInstance().getBoolean("Navigation", "IsFirstNavigation", true)) {
            GTSharedPreferences.getInstance().putBoolean("Navigation", "IsFirstNavigation", false);
            new GTDialog().setTitle(GTMapViewer.getInstance().getLocalization("warning_text"))
                    .setMessage(GTMapViewer.getInstance().getLocalization("first_navigation_warning"))
                    .setPositiveButton(GTMapViewer.getInstance().getLocalization("tripmanager_okay"), (dialogInterface, i) -> dialogInterface.cancel())
                    .show(getFragmentManager(), "WarningDialog");
        }

        super.doNavigation();
    }

    /**
     * Both hooks answer true to the base class without any check.
     */
    @Override
    protected boolean calculateTrackStartPos() { return true; }

    @Override
    protected boolean checkGPSState() { return true; }
}
