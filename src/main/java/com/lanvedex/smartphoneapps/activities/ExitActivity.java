/*
 * Shuts the app down as soon as this activity is created: it finishes every activity in the task's
 * affinity, runs an `am force-stop` shell command on the app package, then ends the process with
 * `System.exit(0)`.
 */
package com.lanvedex.smartphoneapps.activities;

import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.lanvedex.mapviewer.androidbase.activities.BaseActivity;

import java.io.IOException;

public class ExitActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.finishAffinity(this);
        final Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec("am force-stop com.lanvedex.smartphoneapps.tahuna");
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.exit(0);
        this.finish();
    }
}
