/*
 * Shows a map update screen that embeds the maps settings content and adds two buttons. Continue
 * switches the main menu to the map screen, and Update starts the map update and switches to the
 * map screen only if that call reports success. For every project type but one, the action bar's
 * up arrow is hidden on create and restored on destroy, and its title is set on resume.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.MainActivityBase;
import com.lanvedex.smartphoneapps.fragment.content.SettingsMapsContent;

public class MapUpdateFragment extends BaseFragment
{
    /**
     * Built in onCreateView. Its view is placed inside this fragment's layout instead of being
     * added as a separate fragment.
     */
    SettingsMapsContent mMapDownloadFragment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The up arrow is hidden here and turned back on in onDestroy, and both use the same
        // project check so they always match.
        if(!ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            setActionBarDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.map_update_fragment, container,
                false);
        mMapDownloadFragment = new SettingsMapsContent(getActivity(), "");
        // Turns off updates started from the status bar while this screen handles the update
        // itself.
        mMapDownloadFragment.disableUpdateFromStatusBar();
        FrameLayout fl = (FrameLayout) view.findViewById(R.id.mapUpdateView);
        fl.addView(mMapDownloadFragment.getView());
        
        Button fetchbutton = (Button) view
                .findViewById(R.id.buttonContinue);
        fetchbutton.setText(GTMapViewer.getInstance().getLocalization(
                "training_continue"));
        
        fetchbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToApp();
            }
        });
        

        Button updatebutton = (Button) view
                .findViewById(R.id.buttonUpdate);
        updatebutton.setText(GTMapViewer.getInstance().getLocalization(
                "map_download_update"));
        updatebutton.setOnClickListener(new UpdatesButtonListener());

        return view;
    }

    @Override
    public void onDestroy() {
        if(!ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            setActionBarDisplayHomeAsUpEnabled(true);
        }
        super.onDestroy();
    }

    /**
     * Does nothing if the fragment has no activity or the activity has no support action bar. It
     * assumes the host is an AppCompatActivity.
     */
    private void setActionBarDisplayHomeAsUpEnabled(boolean value){
        if(getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if(actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(value);
            }
        }
    }

    /**
     * Navigates by selecting the map fragment in the main menu, which requires the host to be a
     * MainActivityBase.
     */
    private void goToApp() {
        ((MainActivityBase) getActivity()).getMainMenu().selectMenuItem(
                MapFragment.class);
    }

    class UpdatesButtonListener implements View.OnClickListener {

        public UpdatesButtonListener() {
            super();
        }

        @Override
        public void onClick(View v) {
            // On a false return the user stays on this screen.
            if (mMapDownloadFragment.updateMaps()) {
                goToApp();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if(!ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {

            if (getActivity() != null) {
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    // Runs on every resume, so the title is set again after another screen has
                    // changed it.
                    actionBar.setTitle(GTMapViewer.getInstance().getLocalization(("toolbar_map_update")));
                }
            }
        }
    }
}
