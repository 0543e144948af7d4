/*
 * Holds one tire sensor reading: pressure, temperature and battery percentage.
 */
package com.lanvedex.mapviewer.jni;

public class TirePressureSensor {

    private float mPressure;
    private int mTemperature;
    private int mBatteryPercent;

    public TirePressureSensor() {
    }

    public TirePressureSensor(float pressure, int temperature, int batteryPercent) {
        // The constructor divides pressure by 1000, so a raw 2500 is stored as 2.5. setPressure
        // stores its argument without dividing, so values passed there must already be scaled.
        mPressure = pressure / 1000.0f;
        mTemperature = temperature;
        mBatteryPercent = batteryPercent;
    }

    public float getPressure() {
        return mPressure;
    }

    public int getTemperature() {
        return mTemperature;
    }

    public int getBatteryPercent() {
        return mBatteryPercent;
    }

    public void setPressure(float pressure) {
        this.mPressure = pressure;
    }

    public void setTemperature(int temperature) {
        this.mTemperature = temperature;
    }

    public void setBatteryPercent(int batteryPercent) {
        this.mBatteryPercent = batteryPercent;
    }
}
