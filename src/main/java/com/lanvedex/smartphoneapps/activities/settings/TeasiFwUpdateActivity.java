/*
 * Empty activity that adds nothing to its base class.
 */
package com.lanvedex.smartphoneapps.activities.settings;

import com.lanvedex.mapviewer.androidbase.activities.BaseActivity;

public class TeasiFwUpdateActivity extends BaseActivity {
}
