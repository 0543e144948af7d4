package com.lanvedex.mapviewer;

import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;

/**
 * ApplicationBase for the map viewer tests, without the app's project and Bluetooth settings.
 */
public class TestMapApplication extends ApplicationBase {
    @Override
    public void onCreate() {
        mInstance = this;
        super.onCreate();
    }

    @Override
    protected boolean isMultiDexApplication() {
        return false;
    }

    @Override
    protected BTSettingsBase setBTSettingsInstance() {
        return null;
    }

    @Override
    protected ProjectBase setProjectInstance() {
        return null;
    }
}
