/*
 * Watches the device pressure sensor and reports meaningful changes. The constructor only records
 * whether a pressure sensor exists; start registers this object with SensorManager once, and stop
 * unregisters it. Each reading passes through onSensorChanged, which forwards changes of at least
 * 0.03 to the registered listeners and to the engine's pressure value. Listener add, remove and
 * notify share the object's lock.
 */
package com.lanvedex.mapviewer.androidbase.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.interfaces.PressureChangeListener;

import java.util.Collection;
import java.util.HashSet;

public class PressureSensorHelper implements SensorEventListener {

    private static PressureSensorHelper mInstance;

    /**
     * Starts at Float.MAX_VALUE so the first reading always differs enough to be reported.
     */
    private float mLastValue = Float.MAX_VALUE;
    /**
     * False until start has actually registered with a pressure sensor, unlike mIsUsablePressure,
     * which only says one exists.
     */
    private boolean mHasBarometer = false;
    private boolean mIsUsablePressure = false;
    private boolean mStarted = false;

    private Collection<PressureChangeListener> mPressureChangeListeners = new HashSet<>();

    private PressureSensorHelper(){
        SensorManager mSensorManager = (SensorManager) ApplicationBase.getAppInstance()
                .getApplicationContext().getSystemService(Context.SENSOR_SERVICE);

        if (mSensorManager != null) {
            Sensor mPressureSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);

            if (mPressureSensor != null) {
                mIsUsablePressure = true;
            }
        }
    }

    public static PressureSensorHelper getInstance(){
        if(mInstance == null){
            mInstance = new PressureSensorHelper();
        }

        return mInstance;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float val = event.values[0];

        // The baseline moves only when a value is reported, so slow drift still triggers once it
        // adds up: from 1013.20, a reading of 1013.22 is skipped, and a later 1013.24 is sent.
        if(Math.abs(val - mLastValue) >= 0.03) {
            notifyPressureChangeListeners(val);
            mLastValue = val;
        }
    }

    public void start(){
        // mStarted makes repeated start calls do nothing while the listener is registered.
        if (mIsUsablePressure && !mStarted) {
            SensorManager mSensorManager = (SensorManager) ApplicationBase.getAppInstance().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);

            if (mSensorManager != null) {
                Sensor mPressureSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);

                if (mPressureSensor != null) {
                    mHasBarometer = true;
                    mSensorManager.registerListener(this, mPressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
                    mStarted = true;
                }
            }
        }
    }

    public void stop(){
        if (mIsUsablePressure && mStarted) {
            SensorManager mSensorManager = (SensorManager) ApplicationBase.getAppInstance().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);

            if (mSensorManager != null) {
                // Unregisters this listener from every sensor it listens to, which lets a later
                // start register again.
                mSensorManager.unregisterListener(this);
                mStarted = false;
            }
        }
    }

    public boolean hasBarometer(){
        return mHasBarometer;
    }


    public synchronized void addPressureChangeListener(PressureChangeListener observer) {
        if (!mPressureChangeListeners.contains(observer)) {
            mPressureChangeListeners.add(observer);
        }
    }

    public synchronized void removePressureChangeListener(PressureChangeListener observer) {
        if (mPressureChangeListeners.contains(observer)) {
            mPressureChangeListeners.remove(observer);
        }
    }

    /**
     * Runs under the object's lock, so listener changes from other threads wait until the engine
     * update finishes.
     */
    private synchronized void notifyPressureChangeListeners(float value) {
        for (PressureChangeListener observer : mPressureChangeListeners) {
            observer.onPressureValueChanged(value);
        }
        GTMapViewer.getInstance().updatePressureValue(value);
    }
}
