/*
 * Checks Android runtime permissions for an activity and either asks the system for the missing
 * ones or, when nothing needs asking, calls the activity's onRequestPermissionsResult itself with
 * the current states, so callers handle both paths in one callback. A second group works on
 * PermissionItem lists: getPermissionArray picks the names to request, updatePermissionList writes
 * the results back, and needToRecheckPermissions and needStoragePermission inspect the list
 * afterwards. The private checkPermission overload can report PERMISSION_SHOULD_SHOW_RATIONALE
 * instead of denied, letting the caller explain before asking.
 */
package com.lanvedex.mapviewer.androidbase.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

  /**
   * Sentinel state next to PERMISSION_GRANTED (0) and PERMISSION_DENIED (-1); a permission in this
   * state is not requested and is passed through in grantResults.
   */
  public static final int PERMISSION_SHOULD_SHOW_RATIONALE = -2;

  /** Requests the denied permissions; if none is denied, the results are delivered
   * directly to the activity's onRequestPermissionsResult.
   */
  public static void checkPermissions(Activity context, int requestCode, String... permissions) {
    List<String> permissionsList = new ArrayList<>();
    int[] grantResults = new int[permissions.length];

    // grantResults keeps each state at the same index as its permission, so the direct callback
    // lines up with the permissions array.
    for (int i=0; i < permissions.length; i++) {
      int permissionCheck = checkPermission(context, permissions[i]);
      if (permissionCheck == PackageManager.PERMISSION_DENIED) {
        permissionsList.add(permissions[i]);
      }
      grantResults[i] = permissionCheck;
    }

    // Only the denied subset goes to the system, so its callback carries that subset rather than
    // every permission passed in.
    if (!permissionsList.isEmpty()) {
      //need check permission
      ActivityCompat.requestPermissions(
              context,
              permissionsList.toArray(new String[permissionsList.size()]),
              requestCode);
    } else {
      //already have permission
      context.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

  }

  /**
   * Returns true when no request was sent: below API M nothing is checked or called back,
   * otherwise all permissions were granted or in the rationale state; false only after a request
   * went out.
   */
  public static boolean checkPermissions(Activity context, int requestCode, boolean ignoreShouldShowRationale, String... permissions) {
    boolean result = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      List<String> permissionsList = new ArrayList<>();
      int[] grantResults = new int[permissions.length];

      for (int i=0; i < permissions.length; i++) {
        int permissionCheck = checkPermission(context, permissions[i], ignoreShouldShowRationale);
        if (permissionCheck == PackageManager.PERMISSION_DENIED) {
          permissionsList.add(permissions[i]);
        }
        // For example, A granted and B needing a rationale sends no request and calls back with
        // {0, -2}, returning true.
        grantResults[i] = permissionCheck;
      }

      if (!permissionsList.isEmpty()) {
        //need check permission
        ActivityCompat.requestPermissions(
                context,
                permissionsList.toArray(new String[permissionsList.size()]),
                requestCode);
        result = false;
      } else {
        //already have permission
        context.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
    }
    return result;
  }

  /**
   * Single-permission form; a permission in the rationale state is called back directly with -2
   * and the method returns true.
   */
  public static boolean checkPermission(Activity context, String permission, int requestCode, boolean ignoreShouldShowRationale) {
    boolean result = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      int permissionCheck = checkPermission(context, permission, ignoreShouldShowRationale);

      if (permissionCheck == PackageManager.PERMISSION_DENIED) {
        //need check permission
        ActivityCompat.requestPermissions(
                context,
                new String[] {permission},
                requestCode);
        result = false;
      } else {
        //already have permission
        context.onRequestPermissionsResult(requestCode, new String[] {permission}, new int[] {permissionCheck});
      }
    }
    return result;
  }

  /**
   * A non-granted permission becomes -2 only when the system says a rationale should be shown and
   * the caller did not ask to ignore that; otherwise it is reported denied, and a granted state
   * passes through unchanged.
   */
  private static int checkPermission(Activity context, String permission, boolean ignoreShouldShowRationale) {
    int permissionCheck = ContextCompat.checkSelfPermission(context, permission);

    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)
              && !ignoreShouldShowRationale) {
        //should show rationale
        permissionCheck = PERMISSION_SHOULD_SHOW_RATIONALE;
      } else {
        //request the permission
        permissionCheck = PackageManager.PERMISSION_DENIED;
      }
    }

    return permissionCheck;
  }

  /**
   * Raw state with no rationale mapping, so the first checkPermissions requests every permission
   * that is not granted.
   */
  private static int checkPermission(Activity context, String permission) {
    return ContextCompat.checkSelfPermission(context, permission);
  }

  /**
   * Returns null for a null list or when nothing qualifies, never an empty array.
   */
  public static String[] getPermissionArray(List<PermissionItem> permissionItemList) {
    String[] permissionArray;
    List<String> listToRequest = null;

    if (permissionItemList != null) {
      //collect denied permissions not yet asked for, or required ones
      listToRequest = new ArrayList<>();
      for (PermissionItem item : permissionItemList) {
        // An item qualifies when it is denied and either has never been asked for or is required,
        // so an optional permission the user already refused is skipped while a required one is
        // asked every time.
        if (item.getPermissionState() == PackageManager.PERMISSION_DENIED
                && (!item.getIsRequestedFromUser() || item.isRequired())) {
          listToRequest.add(item.getPermissionName());
        }
      }

      if (listToRequest.size() > 0) {
        permissionArray = new String[listToRequest.size()];
        listToRequest.toArray(permissionArray);
        return permissionArray;
      }
    }
    return null;
  }

  /**
   * grantResults must be at least as long as permissions and paired by index; every list item with
   * a matching name is updated, so duplicate items all change.
   */
  public static void updatePermissionList(List<PermissionItem> permissionItemList, String[] permissions, int[] grantResults) {
    if (permissionItemList != null && permissions != null) {
      for (int i = 0; i < permissions.length; i++) {
        for (PermissionItem item : permissionItemList) {
          if (item.getPermissionName().equals(permissions[i])) {
            //update state
            item.setPermissionState(grantResults[i]);
            item.setIsRequestedFromUser(true);
          }
        }
      }
    }
  }

  /**
   * Looks only at the required flag, not the grant state: one required item, granted or not, gives
   * true.
   */
  public static boolean needToRecheckPermissions(List<PermissionItem> permissionItemList) {
    for (PermissionItem item : permissionItemList) {
      if (item.isRequired()) {
        // at least one permission is required
        return true;
      }
    }
    return false;
  }

  public static boolean isPermissionGranted(Context context, String permission) {
    return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
  }

  /** Whether the application is ignoring battery optimizations. */
  public static boolean isApplicationWhielistedByBatteryUsage(Context context) {
    String packageName = context.getPackageName();
    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    return pm.isIgnoringBatteryOptimizations(packageName);
  }

  public static boolean needStoragePermission(List<PermissionItem> permissionItemList) {
    if(permissionItemList == null){
      return false;
    }
    for (PermissionItem item : permissionItemList) {
      // Same selection rule as getPermissionArray, limited to WRITE_EXTERNAL_STORAGE, so this is
      // true exactly when that array would contain it.
      if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(item.getPermissionName())
              && item.getPermissionState() == PackageManager.PERMISSION_DENIED
              && (!item.getIsRequestedFromUser() || item.isRequired())) {
        return true;
      }
    }
    return false;
  }
}
