/*
 * Mutable record of one activity's statistics: file path, date, start, total and active time
 * strings, distance, speeds, heart rate and cadence, plus an expanded flag. Every field has a
 * getter and a setter. Callers can therefore build an empty instance and fill it, or pass all
 * values to the full constructor. Neither constructor sets the expanded flag, so it starts false.
 */
package com.lanvedex.mapviewer.jni;

public class TeasiCoreStatistic {

    private int mId;
    private String mFilePath;
    private String mDate;
    private String mStartTime;
    private String mTotalTime;
    private String mActiveTime;
    private double mDistance;
    private double mMaxSpeed;
    private int mMaximumHeartRate;
    private int mAverageHeartRate;
    private int mMaximumCadence;
    private int mAverageCadence;
    private double mAverageSpeed;
    /**
     * Not set by either constructor; it starts false and changes only through setExpanded.
     */
    private boolean isExpanded;

    /**
     * The five strings start as "" so that reading them right away gives an empty string rather
     * than null; id and the numeric fields keep Java's default of 0.
     */
    public TeasiCoreStatistic() {
        mFilePath = "";
        mDate = "";
        mStartTime = "";
        mTotalTime = "";
        mActiveTime = "";
    }

    /**
     * The argument order differs from the field order: avgSpeed comes before distance and
     * maxSpeed, and heart rates come before cadences. Swapping two doubles or two ints here still
     * compiles.
     */
    public TeasiCoreStatistic(int id, String filePath, String date, String startTime, String totalTime, String activeTime,
                              double avgSpeed, double distance, double maxSpeed, int maximusHeartRate, int averageHeartRate
            , int maximumCadence, int averageCadence) {
        mId = id;
        mFilePath = filePath;
        mDate = date;
        mStartTime = startTime;
        mTotalTime = totalTime;
        mActiveTime = activeTime;
        mAverageSpeed = avgSpeed;
        mDistance = distance;
        mMaxSpeed = maxSpeed;
        mMaximumHeartRate = maximusHeartRate;
        mAverageHeartRate = averageHeartRate;
        mMaximumCadence = maximumCadence;
        mAverageCadence = averageCadence;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public String getTotalTime() {
        return mTotalTime;
    }

    public void setTotalTime(String totalTime) {
        mTotalTime = totalTime;
    }

    public String getActiveTime() {
        return mActiveTime;
    }

    public void setActiveTime(String activeTime) {
        mActiveTime = activeTime;
    }

    public double getDistance() {
        return mDistance;
    }

    public void setDistance(double distance) {
        mDistance = distance;
    }

    public double getMaxSpeed() {
        return mMaxSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        mMaxSpeed = maxSpeed;
    }

    /**
     * This accessor pair reads and writes mMaximumHeartRate, despite the different spelling in the
     * method names.
     */
    public int getMaximusHeartRate() {
        return mMaximumHeartRate;
    }

    public void setMaximusHeartRate(int maximusHeartRate) {
        mMaximumHeartRate = maximusHeartRate;
    }

    public int getAverageHeartRate() {
        return mAverageHeartRate;
    }

    public void setAverageHeartRate(int averageHeartRate) {
        mAverageHeartRate = averageHeartRate;
    }

    public int getMaximumCadence() {
        return mMaximumCadence;
    }

    public void setMaximumCadence(int maximumCadence) {
        mMaximumCadence = maximumCadence;
    }

    public int getAverageCadence() {
        return mAverageCadence;
    }

    public void setAverageCadence(int averageCadence) {
        mAverageCadence = averageCadence;
    }

    public double getAverageSpeed() {
        return mAverageSpeed;
    }

    public void setAverageSpeed(double averageSpeed) {
        mAverageSpeed = averageSpeed;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
