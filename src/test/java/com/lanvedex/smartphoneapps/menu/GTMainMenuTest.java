package com.lanvedex.smartphoneapps.menu;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.fragment.MapFragment;
import com.lanvedex.smartphoneapps.fragment.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GTMainMenuTest {

    @Test
    public void withoutAValidLicenceEverySelectionOpensSettings() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.activity_main);
        GTMainMenu menu = GTMainMenu.build(activity, new GridView(activity));

        // The engine stand-in refuses the licence check, as a licence server that refuses.
        menu.selectMenuItem(MapFragment.class);
        assertEquals(SettingsFragment.class, menu.getSelectedItem());
    }
}
