/*
 * Turns device sensor readings into a smoothed compass heading in degrees and pushes it to
 * registered observers, and runs a motion-based calibration flow with a dialog. The first
 * registerObserver call picks and registers sensors through startCompass, and removing the last
 * observer unregisters them through stopCompass. Each sensor event updates the shared gravity,
 * geomagnetic or rotation-matrix state, remaps the axes to the current screen rotation, derives an
 * azimuth, averages it over recent readings and notifies observers. While startCalibration's
 * dialog is up, the same events accumulate per-axis rotation until enough movement ends
 * calibration, and dismissing the dialog tells every observer that calibration finished.
 */
package com.lanvedex.smartphoneapps.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Only one instance is handed out at a time through getInstance, and the sensor framework calls it
 * back for each registered sensor.
 */
public class CompassHelper implements SensorEventListener{

    private SensorManager mSensorManager;

    /**
     * Axis constants passed to SensorManager.remapCoordinateSystem, set from the display rotation
     * on every event so the azimuth follows the screen's top edge.
     */
    private int mAxisX;
    private int mAxisY;

    /**
     * Low-pass filtered sensor vectors kept between events, since one event carries only one
     * sensor's values; null until that sensor first reports.
     */
    private float[] mGravity;
    private float[] mGeomagnetic;
    /**
     * Set only from rotation-vector events; once non-null it is used in place of the gravity and
     * geomagnetic pair.
     */
    private float[] mRotationMatrix;

    /**
     * Last heading sent to observers, used to ignore changes of one degree or less.
     */
    private float mCurrentDegree;

    private Dialog dialog;

    private boolean mHasAccelerometerAndMagnetometer = false;
    /**
     * Calibration is needed after an unreliable accuracy report and is in progress while
     * startCalibration's dialog is active; both are cleared on success, cancel or dismiss.
     */
    private boolean mNeedToCalibrate = false;
    private boolean mCalibrateInProgress = false;

    /**
     * Up to five recent azimuths, newest first, averaged to steady the reported heading.
     */
    private ArrayList<Float> mAverageDegree = new ArrayList<Float>();

    public interface CompassObserver {
        void onDirectionChanged(float degree);
        void calibrationNeeded();
        void calibrationFinished();
    }

    private ArrayList<CompassObserver> mCompassObservers = new ArrayList<CompassObserver>();

    /**
     * Held weakly, so once no caller keeps the helper alive it can be collected and the next
     * getInstance call builds a new one with no observers.
     */
    private static WeakReference<CompassHelper> mWeakCompassHelperRef = null;
    public static CompassHelper getInstance() {
        CompassHelper instance = mWeakCompassHelperRef == null ? null : mWeakCompassHelperRef.get();
        if(instance == null) {
            instance = new CompassHelper();
            mWeakCompassHelperRef = new WeakReference<CompassHelper>(instance);
        }

        return instance;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Events are ignored unless startCompass found both an accelerometer and a magnetometer;
        // the gyroscope and game-rotation cases fall through without changing state.
        if(mHasAccelerometerAndMagnetometer) {
            switch(event.sensor.getType()) {
                case Sensor.TYPE_GYROSCOPE_UNCALIBRATED:
                    break;
                case Sensor.TYPE_GAME_ROTATION_VECTOR:
                    break;
                case Sensor.TYPE_ACCELEROMETER:
                    mGravity = lowPass(event.values.clone(), mGravity);
                    break;
                case Sensor.TYPE_GYROSCOPE:
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    mGeomagnetic = lowPass(event.values.clone(), mGeomagnetic);
                    break;
                case Sensor.TYPE_GRAVITY:
                    mGravity = lowPass(event.values.clone(), mGravity);
                    break;
                case Sensor.TYPE_ROTATION_VECTOR:
                    mRotationMatrix = new float[9];
                    SensorManager.getRotationMatrixFromVector(mRotationMatrix, event.values.clone() );
                    break;
                default: break;
            }


            // The display rotation is read on each event, so turning the device takes effect on
            // the next reading.
            WindowManager wm = (WindowManager)ApplicationBase.getAppInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
            int rotation = wm.getDefaultDisplay().getRotation();
            handleScreenRotation(rotation);

            float[] orientation = null;
            // The rotation-vector matrix is preferred; the gravity plus geomagnetic path runs only
            // when no rotation vector has been seen and both vectors exist.
            if(mRotationMatrix != null) {
                float[] R1 = new float[9];
                orientation = new float[3];
                SensorManager.remapCoordinateSystem(mRotationMatrix, mAxisX, mAxisY, R1);
                SensorManager.getOrientation(R1, orientation);
            }
            else if (mGravity != null && mGeomagnetic != null) {
                float[] R = new float[9];
                float[] I = new float[9];
                orientation = new float[3];

                SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
                float[] R1 = new float[9];
                SensorManager.remapCoordinateSystem(R, mAxisX, mAxisY, R1);
                SensorManager.getOrientation(R1, orientation);
            }

            if(orientation != null) {
                // Radians to degrees wrapped into 0 to 360, e.g. an orientation of -90 degrees
                // becomes (-90 + 360) % 360 = 270.
                float azimuth = (float) ((Math.toDegrees(orientation[0]) + 360) % 360);

                if(mCalibrateInProgress) {
                    int count = 0;
                    for(int i = 0; i < 3; i++) {
                        // The first pass compares against the zero values of a newly made array,
                        // so the first step can add up to 180 degrees.
                        float delta = (float) Math.abs(((Math.toDegrees(orientation[i]) + 360) % 360) - mCalibrateCounterTmp[i]);
                        // The shortest angular step is added so wrapping does not count as a large
                        // turn, e.g. a raw difference of 350 counts as min(350, 10) = 10 degrees.
                        mCalibrateCounter[i] += Math.min(delta, 360 - delta);
                        // Calibration succeeds once a second axis passes 3000 accumulated degrees
                        // in the same event; success clears both flags, closes the dialog,
                        // vibrates and shows a message, and break skips the remaining axis.
                        if(mCalibrateCounter[i] > 3000) {
                            count++;
                            if(count > 1) {
                                mNeedToCalibrate = false;
                                mCalibrateInProgress = false;
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.cancel();
                                }
                                ((Vibrator) GTApplication.getInstance().getApplicationContext().getSystemService(android.content.Context.VIBRATOR_SERVICE)).vibrate(500);
                                Toast.makeText(GTApplication.getInstance().getApplicationContext(), GTMapViewer.getInstance().getLocalization("dashboard_calibration_success"), Toast.LENGTH_LONG).show();
                                break;
                            }
                        }
                        mCalibrateCounterTmp[i] = (float) (Math.toDegrees(orientation[i]) + 360) % 360f;
                    }
                }

                // Only changes above one degree reach observers.
                if(Math.abs(azimuth - mCurrentDegree) > 1) {

                    float sensorAccuracy = Math.abs(mCurrentDegree - azimuth);

                    // A jump above 180 degrees, such as 359 to 1, would average to a heading near
                    // 180, so the history is dropped and restarts from the new reading.
                    if(sensorAccuracy > 180) {
                        mAverageDegree.clear();
                    }

                    // Newest first, trimmed to five, e.g. readings 10, 12 and 14 average to 12.
                    mAverageDegree.add(0, azimuth);
                    if(mAverageDegree.size() > 5) {
                        mAverageDegree.remove(mAverageDegree.size() - 1);
                    }

                    azimuth = calculateAverage(mAverageDegree);

                    mCurrentDegree = azimuth;
                    directionChanged(azimuth);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Observers get calibrationNeeded only on the change from not needed to needed, so
        // repeated unreliable reports do not repeat the notification.
        if(accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
            if(!mNeedToCalibrate) {
                for(CompassObserver observer : mCompassObservers) {
                    observer.calibrationNeeded();
                }
            }

            mNeedToCalibrate = true;
        }
    }

    private float tiltCompensationHeading(float hx, float hy, float hz, float pitch, float roll) {
        final double Bxh = hx * Math.cos(pitch) + hz * Math.sin(pitch);
        final double Byh = hx * Math.sin(roll) * Math.sin(pitch) + hy * Math.cos(roll) - hz * Math.sin(roll) * Math.cos(pitch);

        return (float) (Math.atan2(Byh, Bxh) - Math.PI / 2);
    }

    /**
     * Exponential smoothing where each call moves the stored value 2% toward the new one, e.g.
     * stored 10 and input 20 give 10 + 0.02 * 10 = 10.2. The first call returns the input array
     * itself as the starting state, and the stored array is updated in place after that.
     */
    private float[] lowPass( float[] input, float[] output ) {
        final float ALPHA = 0.02f; // lower = more smoothing, higher = less smoothing
        if ( output == null ) return input;

        for ( int i=0; i<input.length; i++ ) {
            output[i] = output[i] + ALPHA * (input[i] - output[i]);
        }
        return output;
    }

    /**
     * Maps the display rotation to remap axes; a value outside the four cases keeps the previous
     * axes.
     */
    private void handleScreenRotation (int rotation) {
        switch(rotation) {
            case Surface.ROTATION_0:
                mAxisX = SensorManager.AXIS_X;
                mAxisY = SensorManager.AXIS_Y;
                break;
            case Surface.ROTATION_90:
                mAxisX = SensorManager.AXIS_Y;
                mAxisY = SensorManager.AXIS_MINUS_X;
                break;
            case Surface.ROTATION_180:
                mAxisX = SensorManager.AXIS_MINUS_X;
                mAxisY = SensorManager.AXIS_MINUS_Y;
                break;
            case Surface.ROTATION_270:
                mAxisX = SensorManager.AXIS_MINUS_Y;
                mAxisY = SensorManager.AXIS_X;
                break;
        }
    }

    /**
     * Returns 0 for an empty list, otherwise the arithmetic mean.
     */
    private float calculateAverage(ArrayList<Float> values){
        float sum = 0;
        if(!values.isEmpty()){
            for (Float value : values) {
                sum += value;
            }
            sum = sum / values.size();
        }
        return sum;
    }

    /**
     * Per-axis accumulated rotation and the previous per-axis angle, both reset to zeros by
     * startCalibration.
     */
    private float[] mCalibrateCounter;
    private float[] mCalibrateCounterTmp;
    public void startCalibration(Activity activity) {

        // A null activity leaves every state unchanged and shows nothing.
        if(activity != null) {
            mCalibrateCounter = new float[3];
            mCalibrateCounterTmp = new float[3];
            mCalibrateInProgress = true;

            dialog = new Dialog(activity);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.dashboard_compass_calibration, null);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.show();

            TextView tvTitle = (TextView) view.findViewById(R.id.popupTitleText);
            tvTitle.setText(GTMapViewer.getInstance().getLocalization("dashboard_calibration_dialog_title"));

            TextView tvMessage = (TextView) view.findViewById(R.id.popupMessageText);
            tvMessage.setText(GTMapViewer.getInstance().getLocalization("dashboard_calibration_dialog_content"));

            Button button = (Button) view.findViewById(R.id.popUpButton);
            button.setText(GTMapViewer.getInstance().getLocalization("tripmanager_cancel"));

            // Cancel stops calibration without success; cancel() also dismisses the dialog, so the
            // dismiss listener below runs as well.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNeedToCalibrate = false;
                    mCalibrateInProgress = false;
                    dialog.cancel();
                }
            });

            // Runs on every close, whether from success in onSensorChanged, the cancel button or
            // another dismissal, so observers always get calibrationFinished.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mNeedToCalibrate = false;
                    mCalibrateInProgress = false;
                    for (CompassObserver compassObserver : mCompassObservers) {
                        compassObserver.calibrationFinished();
                    }
                }
            });

            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Touching outside cannot close the dialog; it ends only through the button or through
            // calibration success.
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    private void startCompass() {
        GTApplication activity = GTApplication.getInstance();

        mSensorManager = (SensorManager) activity.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // The helper counts as active only when both an accelerometer and a magnetometer exist,
        // even when it then registers the rotation vector instead.
        if(accelerometer != null && magnetometer != null) {
            if(mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null){
                mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_GAME);
            }else {
                // Without a rotation vector, filtered gravity comes from the gravity sensor if
                // present, otherwise from the raw accelerometer, and is always paired with the
                // magnetometer.
                if (mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) == null) {
                    mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
                } else {
                    mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_GAME);
                }
                mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
            }
            mHasAccelerometerAndMagnetometer = true;
        }else {
            mHasAccelerometerAndMagnetometer = false;
        }
    }

    /**
     * Relies on mSensorManager having been set by startCompass; unregisterObserver reaches this
     * only after an observer was added through registerObserver, which starts the compass first.
     */
    private void stopCompass() {
        mHasAccelerometerAndMagnetometer = false;
        mSensorManager.unregisterListener(this);
    }

    private void directionChanged(float degree) {
        for(CompassObserver observer : mCompassObservers) {
            observer.onDirectionChanged(degree);
        }
    }

    public void registerObserver(CompassObserver p_observer) {
        // Sensors start when the first observer arrives.
        if(mCompassObservers.size() == 0) {
            startCompass();
        }

        if(!mCompassObservers.contains(p_observer)) {
            mCompassObservers.add(p_observer);
            // An observer added while calibration is pending is told at once, because the
            // onAccuracyChanged notification has already gone out.
            if(mNeedToCalibrate) {
                p_observer.calibrationNeeded();
            }
        }
    }

    public void unregisterObserver(CompassObserver p_observer) {
        if(mCompassObservers.contains(p_observer)) {
            mCompassObservers.remove(p_observer);

            // Sensors stop when the last observer leaves; removing an observer that was never
            // added changes nothing.
            if(mCompassObservers.size() == 0) {
                stopCompass();
            }
        }
    }
}
