/*
 * Checks how PermissionUtils builds a request array from PermissionItem objects and updates them
 * from a request's results. At first both items are asked for; after both are denied, only the
 * storage item is asked again; once that one is granted, nothing is left.
 */
package com.lanvedex.mapviewer.androidbase.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void deniedPermissionsAreAskedForUntilTheUserAnswered() {
        Application context = RuntimeEnvironment.getApplication();
        PermissionItem location = new PermissionItem(context, Manifest.permission.ACCESS_FINE_LOCATION, false, false);
        PermissionItem storage = new PermissionItem(context, Manifest.permission.READ_EXTERNAL_STORAGE, true, false);
        List<PermissionItem> items = Arrays.asList(location, storage);

        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE},
                PermissionUtils.getPermissionArray(items));

        // The two arrays are paired by index, as in a permission-result callback, so each name
        // takes the result at its own position.
        PermissionUtils.updatePermissionList(items, new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // the optional one is not asked again once refused; the required one is
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, PermissionUtils.getPermissionArray(items));
        storage.setPermissionState(PackageManager.PERMISSION_GRANTED);
        // When nothing is left to ask, the result is null rather than an empty array.
        assertNull(PermissionUtils.getPermissionArray(items));
    }
}
