/*
 * Holds the views of the sensor-log screen: a RelativeLayout root and five typed child views, kept
 * in final fields so callers never look them up again. Both inflate methods build the view tree
 * and then hand it to bind, and code that already has the tree can call bind directly. bind finds
 * each child by id in a fixed order. It either returns a binding whose fields are all set or
 * throws a NullPointerException that names the first id it could not find.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;

public final class ActivitySensorLogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etSpeed;

  @NonNull
  public final SmartphoneMapView mapview;

  @NonNull
  public final SeekBar seekLog;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvStartStop;

  /**
   * Private, so every instance comes from bind, which has already checked each argument against
   * null.
   */
  private ActivitySensorLogBinding(@NonNull RelativeLayout rootView, @NonNull EditText etSpeed,
      @NonNull SmartphoneMapView mapview, @NonNull SeekBar seekLog, @NonNull TextView textView,
      @NonNull TextView tvStartStop) {
    this.rootView = rootView;
    this.etSpeed = etSpeed;
    this.mapview = mapview;
    this.seekLog = seekLog;
    this.textView = textView;
    this.tvStartStop = tvStartStop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySensorLogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_* attributes are not turned into layout params, so a
    // caller that adds the view later must set them itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySensorLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so the root gets matching layout params. Attaching
    // happens separately below, so attachToParent true with a null parent fails at parent.addView.
    View root = inflater.inflate(R.layout.activity_sensor_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySensorLogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in 'id'.
    int id;
    missingId: {
      id = R.id.et_speed;
      // findViewById searches rootView and its descendants and casts the result to the declared
      // type. A view with this id but a different class throws ClassCastException here instead of
      // breaking out.
      EditText etSpeed = rootView.findViewById(id);
      if (etSpeed == null) {
        break missingId;
      }

      id = R.id.mapview;
      SmartphoneMapView mapview = rootView.findViewById(id);
      if (mapview == null) {
        break missingId;
      }

      id = R.id.seek_log;
      SeekBar seekLog = rootView.findViewById(id);
      if (seekLog == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tv_start_stop;
      TextView tvStartStop = rootView.findViewById(id);
      if (tvStartStop == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a RelativeLayout. Any other root type fails
      // with ClassCastException, not the missing-view exception.
      return new ActivitySensorLogBinding((RelativeLayout) rootView, etSpeed, mapview, seekLog,
          textView, tvStartStop);
    }
    // getResourceName turns the numeric id into a readable name. For example, if et_speed and
    // mapview are found but seek_log is not, id still holds R.id.seek_log and the message ends
    // with com.lanvedex.smartphoneapps:id/seek_log.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
