/*
 * Immutable holder for one workout step's target-zone flag, intensity, name and description,
 * created only from within this package.
 */
package com.lanvedex.mapviewer.jni;

public class SigmaWorkoutStep {
    private boolean mHasTargetZone;
    private int mIntensity;
    private String mName;
    private String mDescription;

    SigmaWorkoutStep(boolean hasTargetZone, int intensivity, String name, String description) {
        mHasTargetZone = hasTargetZone;
        mIntensity = intensivity;
        mName = name;
        mDescription = description;
    }

    /**
     * Returns the description field under a different accessor name.
     */
    public String getPhaseDescString() {
        return mDescription;
    }

    public boolean hasTargetZone() {
        return mHasTargetZone;
    }

    public String getName() {
        return mName;
    }

    public int getIntensity() {
        return mIntensity;
    }
}
