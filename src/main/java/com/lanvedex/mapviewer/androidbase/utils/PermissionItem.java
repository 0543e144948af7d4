/*
 * Holds one runtime permission's name, its grant state as read by PermissionChecker when the item
 * is built, and flags that PermissionUtils reads to decide whether to ask for it again. The state
 * is a snapshot: it changes only through setPermissionState, which
 * PermissionUtils.updatePermissionList calls with request results while also marking the item as
 * requested from the user.
 */
package com.lanvedex.mapviewer.androidbase.utils;

import android.content.Context;

import androidx.core.content.PermissionChecker;

public class PermissionItem {
  private String mPermissionName;
  private int mPermissionState;
  private boolean mIsRequired;
  private boolean mIsNeedShowRationale;
  private boolean mIsRequestedFromUser;

  /**
   * This short form marks the permission as required and worth a rationale; in both constructors
   * mIsRequestedFromUser starts false until a request result is recorded.
   */
  public PermissionItem(Context context, String permissionName) {
    mPermissionName = permissionName;
    // Read once here, so a permission granted or revoked later is not seen until
    // setPermissionState is called.
    mPermissionState = PermissionChecker.checkSelfPermission(context, permissionName);
    mIsRequired = true;
    mIsNeedShowRationale = true;
  }

  public PermissionItem(Context context, String permissionName, boolean isRequired, boolean isNeedShowRationale) {
    mPermissionName = permissionName;
    mPermissionState = PermissionChecker.checkSelfPermission(context, permissionName);
    mIsRequired = isRequired;
    mIsNeedShowRationale = isNeedShowRationale;
  }

  public String getPermissionName() {
    return mPermissionName;
  }

  public int getPermissionState() {
    return mPermissionState;
  }

  public void setPermissionState(int permissionState) {
    this.mPermissionState = permissionState;
  }

  public boolean isRequired() {
    return mIsRequired;
  }

  public void setIsRequired(boolean isRequired) {
    this.mIsRequired = isRequired;
  }

  public boolean isNeedShowRationale() {
    return mIsNeedShowRationale;
  }

  public void setNeedShowRationale(boolean isNeedShowRationale) {
    this.mIsNeedShowRationale = isNeedShowRationale;
  }

  public boolean getIsRequestedFromUser() {
    return mIsRequestedFromUser;
  }

  public void setIsRequestedFromUser(boolean isRequestedFromUser) {
    this.mIsRequestedFromUser = isRequestedFromUser;
  }
}
