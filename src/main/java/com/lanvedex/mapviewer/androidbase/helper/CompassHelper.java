/*
 * Singleton that turns device sensor readings into a smoothed compass heading in degrees (0 to
 * 360) and passes it to registered CompassListener objects. startCompass registers this object
 * with the SensorManager: the rotation vector sensor if there is one, otherwise gravity (or the
 * accelerometer) together with the magnetometer. onSensorChanged stores the latest reading, remaps
 * it for the current screen rotation, derives the azimuth, averages it and notifies listeners;
 * stopCompass unregisters. Calibration runs alongside: onAccuracyChanged flags an unreliable
 * sensor, startCalibration resets the per-axis counters and shows a dialog, and onSensorChanged
 * ends calibration once the device has turned far enough.
 */
package com.lanvedex.mapviewer.androidbase.helper;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.Surface;
import android.widget.Toast;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.dialog.DialogBase;
import com.lanvedex.mapviewer.androidbase.interfaces.CompassListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class CompassHelper implements SensorEventListener {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static CompassHelper mInstance = null;

    private boolean mCompassIsRunning;

    /**
     * Despite its name, acts as the "listeners registered" flag: set by startCompass and cleared
     * by stopCompass. It gates onSensorChanged, setCompassListener, startCalibration and a second
     * startCompass call.
     */
    private boolean mHasAccelerometerAndMagnetometer = false;

    private int mAxisX;
    private int mAxisY;
    /**
     * Low-pass filtered gravity and magnetic readings; each stays null until the first event of
     * its type arrives.
     */
    private float[] mGravity;
    private float[] mGeomagnetic;
    /**
     * Rebuilt from each rotation vector event; once it is non-null, onSensorChanged uses it
     * instead of the gravity and magnetic pair.
     */
    private float[] mRotationMatrix;
    /**
     * Degrees of rotation added up per orientation angle during calibration; the Tmp array holds
     * each angle's previous value, from which the next change is measured.
     */
    private float[] mCalibrateCounter;
    private float[] mCalibrateCounterTmp;
    /**
     * Last heading sent to listeners; starts at 0.
     */
    private float mCurrentDegree;

    /**
     * Set on unreliable accuracy and cleared by cancelEvent or by a successful calibration, so
     * calibrationNeeded is sent only once until then.
     */
    private boolean mNeedToCalibrate = false;
    private boolean mCalibrateInProgress = false;
    private HashSet<CompassListener> mCompassListeners = new HashSet<>();
    /**
     * Recent headings, newest first, at most five.
     */
    private ArrayList<Float> mAverageDegree = new ArrayList<>();

    private SensorManager mSensorManager;
    /**
     * Fixed in the constructor: true only if both an accelerometer and a magnetometer exist.
     */
    private boolean mIsUsableCompass;
    private boolean mIsEnableLog = false;

    public static CompassHelper getInstance() {
        if (mInstance == null) {
            mInstance = new CompassHelper();
        }
        return mInstance;
    }

    private CompassHelper() {
        mSensorManager = (SensorManager)ApplicationBase.getAppInstance().getApplicationContext().getSystemService(ApplicationBase.getAppInstance().getApplicationContext().SENSOR_SERVICE);
        if ( mSensorManager != null ) {
            if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null &&
                    mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null ) {
                mIsUsableCompass = true;
            } else {
                mIsUsableCompass = false;
            }
        } else {
            mIsUsableCompass = false;
        }

        log("init CompassHelper" + " - mIsUsableCompass: " + mIsUsableCompass);
    }

    public void startCompass() {
        log("startCompass()");
        // Returns when the sensors are missing or the compass is already started, so a repeated
        // call does not register twice.
        if (!(mIsUsableCompass && !mHasAccelerometerAndMagnetometer)) return;

        mCompassIsRunning = true;

        mSensorManager = (SensorManager)ApplicationBase.getAppInstance().getApplicationContext().getSystemService(ApplicationBase.getAppInstance().getApplicationContext().SENSOR_SERVICE);
        if ( mSensorManager != null ) {
            if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null &&
                    mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null ) {
                // Prefer the fused rotation vector; otherwise combine gravity/accelerometer with the magnetometer
                if (mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null) {
                    log("registerListener");
                    mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_GAME);
                } else {
                    if (mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) == null) {
                        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                                SensorManager.SENSOR_DELAY_GAME);
                    } else {
                        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY),
                                SensorManager.SENSOR_DELAY_GAME);
                    }

                    log("registerListener");
                    mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                            SensorManager.SENSOR_DELAY_GAME);
                }

                // Marks the compass as started; stopCompass and setCompassListener depend on this
                // flag.
                mHasAccelerometerAndMagnetometer = true;
            } else {
                mHasAccelerometerAndMagnetometer = false;
            }
        }

    }

    public boolean isCompassIsRunning() { return mCompassIsRunning; }

    public void stopCompass() {
        log("stopCompass()");
        if (!(mIsUsableCompass && mHasAccelerometerAndMagnetometer)) return;

        mCompassIsRunning = false;
        mHasAccelerometerAndMagnetometer = false;
        // Removes every sensor registration held by this listener, whichever path startCompass
        // chose.
        mSensorManager.unregisterListener(this);
    }

    public void setCompassListener(CompassListener listener) {
        // Listeners added while the compass is stopped are silently dropped, so startCompass must
        // run first; the HashSet ignores a listener that is already present.
        if (!mHasAccelerometerAndMagnetometer) return;
        mCompassListeners.add(listener);
    }

    public void removeCompassListener(CompassListener listener) {
        if (mCompassListeners.contains(listener)) {
            mCompassListeners.remove(listener);
        }
    }

    private void notifyDirectionChanged(float degree) {
        log("notifyDirectionChanged()" + " - degree: " + degree);
        for(CompassListener listener : mCompassListeners) {
            listener.onDirectionChanged(degree);
        }
    }

    private void notifyCalibrationNeeded() {
        log("notifyCalibrationNeeded()");
        for(CompassListener listener : mCompassListeners) {
            listener.calibrationNeeded();
        }
    }

    private void notifyCalibrationFinished() {
        log("notifyCalibrationFinished()");
        for(CompassListener listener : mCompassListeners) {
            listener.calibrationFinished();
        }
    }


    /**
     * Needs a started compass; the fresh arrays reset all three counters and previous angles to 0
     * before the dialog is shown.
     */
    public void startCalibration(DialogBase dialog) {
        log("startCalibration()");
        if (!(mIsUsableCompass && mHasAccelerometerAndMagnetometer)) return;

        mCalibrateCounter = new float[3];
        mCalibrateCounterTmp = new float[3];
        mCalibrateInProgress = true;

        ApplicationBase.getAppInstance().showDialog(dialog);
    }

    public void cancelEvent() {
        log("cancelEvent()");
        // Clearing mNeedToCalibrate lets the next unreliable accuracy report notify listeners
        // again.
        mNeedToCalibrate = false;
        mCalibrateInProgress = false;
    }

    public void dismissEvent() {
        log("dismissEvent()");
        // Only notifies; the calibration flags stay as they are.
        notifyCalibrationFinished();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events that arrive after stopCompass are ignored.
        if (!mHasAccelerometerAndMagnetometer)
            return;

        switch (event.sensor.getType()) {
            case Sensor.TYPE_GRAVITY:
            case Sensor.TYPE_ACCELEROMETER:
                // The values are copied so the stored array is not the event's own buffer; lowPass
                // adopts the first copy as is.
                mGravity = lowPass(event.values.clone(), mGravity);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                mGeomagnetic = lowPass(event.values.clone(), mGeomagnetic);
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                mRotationMatrix = new float[9];
                SensorManager.getRotationMatrixFromVector(mRotationMatrix, event.values.clone());
                break;
        }

        // Display rotation is read on every event, so turning the screen takes effect on the next
        // reading.
        Activity currentActivity = ApplicationBase.getAppInstance().getActivity();
        int rotation = currentActivity.getWindowManager().getDefaultDisplay().getRotation();
        float azimuth = 0;
        float[] matrixValueList = null;


        // Must run before the remap calls below, which read mAxisX and mAxisY.
        handleScreenRotation(rotation);

        if (mRotationMatrix != null) {
            float[] rotationMatrix = new float[9];

            matrixValueList = new float[3];

            SensorManager.remapCoordinateSystem(mRotationMatrix, mAxisX, mAxisY, rotationMatrix);
            SensorManager.getOrientation(rotationMatrix, matrixValueList);

        } else if (mGravity != null && mGeomagnetic != null) {
            float[] rotationMatrix = new float[9];
            float[] inclinationMatrix = new float[9];

            matrixValueList = new float[3];

            // Builds the rotation matrix from the filtered gravity and magnetic vectors; the
            // inclination matrix is not used afterwards.
            SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, mGravity, mGeomagnetic);

            float[] outRotationMatrix = new float[9];

            SensorManager.remapCoordinateSystem(rotationMatrix, mAxisX, mAxisY, outRotationMatrix);
            SensorManager.getOrientation(outRotationMatrix, matrixValueList);
        }

        if (matrixValueList != null) {
            // getOrientation gives azimuth in radians from -π to π; adding 360 and taking the
            // remainder folds it into 0 to 360, e.g. -90° becomes 270 and 45° stays 45.
            azimuth = (float) (((Math.toDegrees(matrixValueList[0])) + 360) % 360);

            if ( mCalibrateInProgress) {
                // Calibration succeeds once the device has been rotated enough around at least two axes
                int valueMoreThenLimit = 0;
                for (int axis = 0; axis < matrixValueList.length; axis++) {
                    // Adds up the change of each angle since the last event, taking the shorter way
                    // around the circle. On the first event the previous value is 0, so the
                    // counter starts with the angle's distance from 0.
                    float delta = (float) Math.abs(((Math.toDegrees(matrixValueList[axis]) + 360) % 360) - mCalibrateCounterTmp[axis]);
                    // Taking the shorter way keeps wrap-around small: previous 350, now 10 gives
                    // delta 340, and min(340, 20) adds 20.
                    mCalibrateCounter[axis] += Math.min(delta, 360 - delta);
                    // 3000 degrees is a bit more than eight full turns about that axis.
                    if (mCalibrateCounter[axis] > 3000) {
                        valueMoreThenLimit++;
                        // The second angle past the limit ends calibration: the dialog gets a
                        // CANCEL event, the device vibrates and a success toast is shown.
                        if (valueMoreThenLimit > 1) {
                            mNeedToCalibrate = false;
                            mCalibrateInProgress = false;
                            ApplicationBase.getAppInstance().runDialogEvent( DialogHelper.DIALOG_NAME_COMPASS_CALIBRATION ,DialogHelper.GTDialogInterfaceEvent.CANCEL);

                            ((Vibrator) ApplicationBase.getAppInstance().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
                            Toast.makeText(ApplicationBase.getAppInstance().getApplicationContext(), GTMapViewer.getInstance().getLocalization("dashboard_calibration_success"), Toast.LENGTH_LONG).show();
                            break;
                        }
                    }

                    // Saved as the previous angle for the next event's delta.
                    mCalibrateCounterTmp[axis] = (float) (Math.toDegrees(matrixValueList[axis]) + 360) % 360;
                }
            }


            float degree = azimuth;
            // Changes of 1 degree or less from the last sent heading are ignored, which holds back
            // jitter and notifications.
            if (Math.abs(degree - mCurrentDegree) > 1) {
                // A jump across north would ruin the mean: averaging 359 and 1 gives 180. Clearing
                // the history avoids this.
                if (Math.abs(mCurrentDegree - degree) > 180) {
                    mAverageDegree.clear();
                }

                // Newest at the front; once more than five entries are held, the oldest at the end
                // is dropped.
                mAverageDegree.add(0, Float.valueOf(degree));
                if (mAverageDegree.size() > 5) {
                    mAverageDegree.remove(mAverageDegree.size() - 1);
                }

                degree = calculateAverage(mAverageDegree);

                mCurrentDegree = degree;

                notifyDirectionChanged(mCurrentDegree);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        log("onAccuracyChanged()");
        // Only SENSOR_STATUS_UNRELIABLE counts; listeners hear about it once until the flag is
        // cleared.
        if ( accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE ) {
            if ( !mNeedToCalibrate ) {
                notifyCalibrationNeeded();
            }

            mNeedToCalibrate = true;
        }
    }

    private float tiltCompensationHeading(float m1, float m2, float m3, float pitch, float roll){
            return (float) (Math.atan2((m1*Math.sin(roll)*Math.sin(pitch) + m2*Math.cos(roll) - m3*Math.sin(roll)*Math.cos(pitch)),(m1*Math.cos(pitch) + m3*Math.sin(pitch))) - Math.PI/2);
    }

    /**
     * Exponential filter with factor 0.02 that updates output in place, e.g. stored 10 and input
     * 20 gives 10.2. With no previous array, the input array itself becomes the stored state.
     */
    private float[] lowPass(float[] input, float[] output) {
        if (output == null) return input;

        for (int i = 0; i < input.length; i++) {
            output[i] = output[i] + 0.02f * (input[i] - output[i]);
        }
        return output;
    }

    /**
     * Picks remapping axes so the azimuth follows the top of the screen; any other value keeps the
     * previous axes.
     */
    private void handleScreenRotation(int screenRotation) {
        switch (screenRotation) {
            case Surface.ROTATION_90: {
                mAxisX = SensorManager.AXIS_Y;
                mAxisY = SensorManager.AXIS_MINUS_X;
                break;
            }
            case Surface.ROTATION_180: {
                mAxisX = SensorManager.AXIS_MINUS_X;
                mAxisY = SensorManager.AXIS_MINUS_Y;
                break;
            }
            case Surface.ROTATION_270: {
                mAxisX = SensorManager.AXIS_MINUS_Y;
                mAxisY = SensorManager.AXIS_X;
                break;
            }
            case Surface.ROTATION_0: {
                mAxisX = SensorManager.AXIS_X;
                mAxisY = SensorManager.AXIS_Y;
                break;
            }
        }
    }

    /**
     * Plain arithmetic mean; an empty list gives 0.
     */
    private float calculateAverage(ArrayList<Float> values) {
        float sum = 0;
        if (!values.isEmpty()) {
            Iterator<Float> iterator = values.iterator();

            while(iterator.hasNext()) {
                Float f = iterator.next();
                sum += f.floatValue();
            }

            sum /= (float)values.size();
        }

        return sum;
    }

    private void log(String message) {
        // Logging is off, because mIsEnableLog starts false and nothing in this class sets it.
        if (mIsEnableLog) Log.i("CompassHelper", message);
    }
}
